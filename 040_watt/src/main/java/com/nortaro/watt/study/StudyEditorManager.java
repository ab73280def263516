/*
 * Keeps one StudyEditor per open study and routes study events to it. Editors register themselves
 * and are removed on close; listener registration and event firing look up the editor by study and
 * go through its event dispatcher. Before dispatching, fireStudyEvent updates the editor's
 * needs-analysis and dirty flags from the event type, and after an analysis completes it follows
 * up by selecting the study's first plate.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.log4j.SDSLevel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.QCSummaryDataChangedEvent;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class StudyEditorManager {
    private static StudyEditorManager inst = null;

    private static final Logger LOGGER = Logger.getLogger(StudyEditorManager.class);

    private HashMap<IStudy, StudyEditor> editorMap = new HashMap<IStudy, StudyEditor>();

    /**
     * Any direct construction replaces the instance returned by instance(), and with it the map of
     * open editors.
     */
    public StudyEditorManager() {
        inst = StudyEditorManager.this;
    }

    static public StudyEditorManager instance() {
        if (inst == null) {
            inst = new StudyEditorManager();
        }

        return inst;
    }

    public void registerStudyEditor(StudyEditor editor) {
        editorMap.put(editor.getStudy(), editor);
        LOGGER.log(SDSLevel.WORKFLOW, "Opened Study <" + editor.getStudy().getName() + ">.");
    }

    /**
     * Removes the entry only when it still maps to this very editor, so closing an editor that
     * another has replaced leaves the newer one registered; the log line is written either way.
     */
    public void closeStudyEditor(StudyEditor editor) {
        if (editorMap.get(editor.getStudy()) == editor) {
            editorMap.remove(editor.getStudy());
        }
        LOGGER.log(SDSLevel.WORKFLOW, "Closed Study <" + editor.getStudy().getName() + ">.");
    }

    /**
     * With no editor registered for the study the listener is not added anywhere and nothing
     * reports it.
     */
    public void registerStudyEventListener(IStudy study, IStudyEventListener listener) {
        StudyEditor editor = editorMap.get(study);
        if (editor != null) {
            editor.getEventDispatcher().addListener(listener);
        }
    }

    public void removeStudyEventListener(IStudy study, IStudyEventListener listener) {
        StudyEditor editor = editorMap.get(study);
        if (editor != null) {
            editor.getEventDispatcher().removeListener(listener);
        }
    }

    public void fireStudyEvent(IStudy study, EventObject event) {
        // Update the editor's analysis and dirty state before dispatching the event.
        // Compare settings, filter and QC summary changes do not mark the study dirty.
        StudyEditor editor = editorMap.get(study);
        if (editor != null) {
            if (event instanceof AnalysisCompletedEvent) {
                editor.setNeedsAnalysis(false);
            } else if (event instanceof AnalysisDirtyEvent) {
                editor.setNeedsAnalysis(true);
            }

            // Every other event marks the study dirty, including AnalysisCompletedEvent and
            // AnalysisDirtyEvent.
            if ((!(event instanceof CompareSettingsEvent)) && (!(event instanceof StudyFilterChangedEvent)) && (!(event instanceof QCSummaryDataChangedEvent))) {
                editor.setIsDirty(true);
            }
            editor.getEventDispatcher().fireEvent(event);

            // Runs after listeners have handled the completion event: plates are sorted and an
            // ExperimentSelectedEvent for the first one is fired; with no plates nothing follows.
            if (event instanceof AnalysisCompletedEvent) {
                List<MetaPlate> plates = new ArrayList<MetaPlate>(((WattStudy)study).getMetaMap().values());
                if (plates.size() == 0) {
                    return;
                }
                
                Collections.sort(plates);
                
                List<MetaPlate> rows = new ArrayList<>();

                rows.addAll(plates);
                String plateName = rows.get(0).getPlateName();
                IExperiment experiment = rows.get(0).getExperiment();
                
                HashSet<String> experiments = new HashSet<String>();
                // The plate name is both the only member of the selection set and the name passed
                // to the event.
                experiments.add(plateName);
                ExperimentSelectedEvent experimentSelected = 
                    new ExperimentSelectedEvent(this, experiment, experiments, plateName);
                editor.getEventDispatcher().fireEvent(experimentSelected);
            }
        }
    }

    public StudyEditor getEditor(IStudy study) {
        return editorMap.get(study);
    }

    /**
     * Compares the string form of each study's persistence ID with studyName ignoring case,
     * skipping studies without one; returns null when none match, and if several match, whichever
     * the HashMap yields first.
     */
    public StudyEditor getEditorFor(String studyName) {
        StudyEditor editor = null;
        Iterator<IStudy> itr = editorMap.keySet().iterator();
        while (itr.hasNext()) {
            IStudy study = itr.next();
            if ((study.getPersistenceId() != null)
                && (study.getPersistenceId().getID().toString().equalsIgnoreCase(studyName))) {
                editor = editorMap.get(study);
                break;
            }
        }
        return editor;
    }
}

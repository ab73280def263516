/*
 * Extends the default well editor with a detector-task panel for the well being edited. Each call
 * to getEditorComponent discards the previous panel, builds a new one from the well's
 * DETECTOR_TASK value and puts it first in the editor. stopEditing reads the panel's rows back
 * into a task list and sends the plate a new detector-task map that holds that list at the well's
 * index. Key listeners added to the editor are also registered on the panel's combos and fields.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;

public class TargetBasedWellEditor extends DefaultWellEditor {

    private static final long serialVersionUID = -1801023357833785456L;

    private ProbeWellEditorPanel probePanel;

	private Vector<String> detectorTasks;

    public TargetBasedWellEditor(IExperiment experiment,
    		GridSelectionModel selectionModel, Vector<String> detectorTasks) {
        super(experiment, selectionModel);
        this.detectorTasks = detectorTasks;
    }

    protected void initialize() {
        super.initialize();
        // When the editor is shown, focus moves to the first row's detector combo.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                getProbePanel().grabFocus();
            }
        });
    }

    private ProbeWellEditorPanel getProbePanel() {
        if (probePanel == null) {
            // Built lazily from the DETECTOR_TASK value the inherited well holds at that moment; a
            // null value gives a single blank row.
            DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
            probePanel = new ProbeWellEditorPanel(getExperiment(),taskList, this.detectorTasks);
        }
        return probePanel;
    }
        
    public Component getDefaultFocusComponent() {
        return getProbePanel().getDefaultFocusComponent();
    }

    public Component getEditorComponent(int row, int column, Rectangle rectangle, Action closeAction) {
        DefaultWellEditor c = (DefaultWellEditor)super.getEditorComponent(row, column, rectangle, closeAction);
        c.setPreferredSize(null);
        probePanel = null; // trash the probe panel on each invocation
        c.add(getProbePanel(), 0);
        c.setRelativePreferredSize(rectangle);
        return c;
    }
    
    public void stopEditing() {
        // The superclass finishes first. The list then comes from the current panel's rows, so
        // rows left on the placeholder detector are not stored.
        super.stopEditing();
        int index = well.getIndex();
        IPlate plate = getExperiment().getPlate();
        DetectorTaskList taskList = getProbePanel().getDetectorTaskList();
        if (taskList != null) {
            // recreate the map from scratch and replace the existing map
            DetectorTaskMap newDtMap = (DetectorTaskMap)DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
            newDtMap.setMaxBinCount(plate.getBinCount());
            newDtMap.setDetectorTaskList(index, taskList);
            plate.updateFeatureMap(newDtMap);
            // re-set the selection after the edit operation
            getGridSelectionModel().setSelectedCoordinates(getSelectedCoordinates());
        }
    }
    
    // key listeners are also registered on the probe panel's components
    public synchronized void addKeyListener(KeyListener l) {
  	  super.addKeyListener(l);     
  	  // Each row contributes its detector combo, task combo and quantity field, so keys pressed in
  	  // them reach the same listener as the editor itself.
  	  List<JComponent> panelComponentList = getProbePanel().getPanelComponents();
  	  Iterator iter = panelComponentList.iterator();
  	  while (iter.hasNext()) {
  		  JComponent component = (JComponent) iter.next();
  	      component.addKeyListener(l);
  	  }
    }
    public synchronized void removeKeyListener(KeyListener l) {
  	  // Undoes addKeyListener over the same three components per row of the current panel.
  	  super.removeKeyListener(l);
  	  List<JComponent> panelComponentList = getProbePanel().getPanelComponents();
  	  Iterator iter = panelComponentList.iterator();
  	  while (iter.hasNext()) {
  		  JComponent component = (JComponent) iter.next();
  	      component.removeKeyListener(l);
  	  }
    }
    
}

/*
 * Feeds study results to a gene-expression chart data source and keeps its probe and sample
 * display lists in step with either the current session results or a chosen set of replicates.
 * Each change to hiding, replicate choice or analysis results rebuilds in the same order: init,
 * then createDataset, then a DATASET_CHANGED_EVENT to chart listeners. The source listens to study
 * events once built; calibrator changes are passed to setCalibrator. Sources built with
 * updatePlotType true broadcast orientation and scale changes as PlotTypeChangedEvent and copy
 * them from one another.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.genexp.AbstractGexDataSource;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.PlotTypeChangedEvent;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.RQAnalysisSession;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GexPlotDataSource extends AbstractGexDataSource implements IStudyEventListener {
    
    WattStudy mStudy;
    // default value is false
    protected boolean mHideUnselectedReplicates = false;
    
    protected boolean mUpdatePlotType = false;
    
    /**
     * Used by init only while hiding is on.
     */
    Set<IStudyResult> mDisplayReplicates = new HashSet<IStudyResult>();
    
    /**
     * updatePlotType - when true, when this plot changes the plot type, 
     *               then any other GexPlotDataSource that are created with updatePlotType = true 
     *               will also be changed
     * @param study
     * @param updatePlotType
     */
    public GexPlotDataSource ( WattStudy study, boolean updatePlotType) {
        mStudy = study;
        mUpdatePlotType = updatePlotType;
        // The display lists exist before anything reads them; they are filled later by init.
        this.displayProbes = new ArrayList<String>();
        this.displaySamples = new ArrayList<String>();
        updateDataSource();
        // Registered after the first load, so study events only reach a source that already has
        // its results, calibrator and color map.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }
    
    public void setHideUnselectedReplicates(boolean hide) {
        mHideUnselectedReplicates = hide;
        
        // The dataset is rebuilt from the refreshed lists before listeners are told, so they never
        // see the old dataset under the new setting.
        this.init();
        createDataset();
        fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
        
    }

    public void setSelectedReplicates(Set<IStudyResult> replicates) {
        if ( replicates == null ) {
            throw new IllegalArgumentException();
        }
        // The set is stored as given, so later changes by the caller take effect at the next init;
        // it affects the plot only while hiding is on.
        mDisplayReplicates = replicates;
        this.init();
        this.createDataset();
        this.fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
    }
    
    public boolean isUnselectedReplicatesHidden() {
        return mHideUnselectedReplicates;
    }
    
    /**
     * Drops display entries that no longer occur in the results and appends new ones, keeping the
     * order of survivors; e.g. probes [A, B] with results having B and C become [B, C]. Null or
     * empty results leave both lists as they are.
     */
    protected void consolidateProbeSampleLists() {
        if ( this.mResultList == null || this.mResultList.size() == 0 ) {
            return;
        }
        HashSet<String> sampleSet = new HashSet<String>();
        HashSet<String> probeSet = new HashSet<String>();
        for ( IStudyResult result : this.mResultList) {
            sampleSet.add(result.getSampleName());
            probeSet.add(result.getProbeName());
        }
        
        ArrayList<String> tempProbes = new ArrayList<String>( );
        ArrayList<String> tempSamples = new ArrayList<String>();
        // Iteration runs over copies because entries are removed from the live lists inside the
        // loops.
        tempProbes.addAll(this.displayProbes);
        tempSamples.addAll(this.displaySamples );
        
        for ( String sample : tempSamples ) {
            if ( sampleSet.contains(sample)) {
                continue;
            }
            this.displaySamples.remove(sample);
        }
        
        for (String probe : tempProbes) {
            if ( probeSet.contains(probe)) {
                continue;
            }
            this.displayProbes.remove(probe);
        }
        
        for(String newSample : sampleSet) {
            if ( !this.displaySamples.contains(newSample)) {
                this.displaySamples.add(newSample);
            }
        }
        
        for (String newProbe : probeSet) {
            if ( ! this.displayProbes.contains(newProbe)) {
                this.displayProbes.add(newProbe);
            }
        }
    }

    
    @Override
    protected void init() {
        ArrayList<IStudyResult> results = new ArrayList<IStudyResult>(); 
        
        // With hiding on, only the chosen replicates are plotted. Probe and sample lists follow
        // first-seen order. Otherwise the full session results are used, and the lists keep their
        // order through consolidateProbeSampleLists.
        if ( mHideUnselectedReplicates && mDisplayReplicates != null ) {
            displayProbes.clear();
            displaySamples.clear();
            results.addAll(mDisplayReplicates);
            // The result list becomes a fresh copy of the chosen replicates, not the session's
            // list.
            mResultList = results;
            for(IStudyResult result : results) {
                String probeName = result.getProbeName();
                String sampleName = result.getSampleName();
                if ( !displayProbes.contains(probeName)) {
                    displayProbes.add(probeName);
                }
                if ( !displaySamples.contains(sampleName)) {
                    displaySamples.add(sampleName);
                }
            }
        } else {
            RQAnalysisSession analysisSession = (RQAnalysisSession)mStudy.getCurrentSession();
            mResultList = analysisSession.getResults().getStudyResults();
            consolidateProbeSampleLists();
        }
    }

    /**
     * Reloads session results, the calibrator name from the analysis protocol and the study's
     * color map; called at construction and after each completed analysis.
     */
    protected void updateDataSource() {
        RQAnalysisSession analysisSession = (RQAnalysisSession)mStudy.getCurrentSession();
        mResultList = analysisSession.getResults().getStudyResults();
        mCalibrator  = AnalysisProtocolUtil.getCalibratorName (mStudy.getAnalysisProtocol());
        this.colorMap = mStudy.getColorMap();
    }

    protected Map<String, Color> getColorMaps(){
        return mStudy.getColorMap();
    }
    
    public void handleEvent(EventObject event) throws GenericEventException {
        if ( event instanceof AnalysisDirtyEvent ) {
            AnalysisDirtyEvent studyEvent = (AnalysisDirtyEvent) event;
            // CALIBRAOR_CHANGED carries the new calibrator name as its string value.
            if ( studyEvent.getEventType() == AnalysisDirtyEvent.CALIBRAOR_CHANGED ) {
                String calibrator = studyEvent.getNewStringValue();
                setCalibrator(calibrator);
            } 
        } else if ( event instanceof AnalysisCompletedEvent ) {
            
            updateDataSource();
            // The old dataset is discarded before the refreshed results are turned into a new one.
            mDataset = null;
            this.init();
            this.createDataset();
            fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
        } else if ( event instanceof PlotTypeChangedEvent && mUpdatePlotType ) {
            Object source = event.getSource();
            // A source ignores its own broadcast; the super setters copy the values without the
            // overrides below, so copying fires no further PlotTypeChangedEvent and sources do not
            // echo each other.
            if ( source instanceof GexPlotDataSource && !source.equals(this)) {
                super.setIsHorzontal(((GexPlotDataSource)source).getIsHorzontal());
                super.setPlotScale(((GexPlotDataSource)source).getPlotScale());
                
            }
        }
        
    }
    
    @Override
    public void setIsHorzontal(boolean isHorz) {
        // The value is applied first and then broadcast, so receivers reading it from this source
        // get the new value.
        super.setIsHorzontal(isHorz);
        if ( this.mUpdatePlotType ) {
            StudyEditorManager.instance().fireStudyEvent(mStudy, new PlotTypeChangedEvent(this));
        }
    }
    
    @Override
     public void setPlotScale(int type) {
        // Same pattern as setIsHorzontal: apply, then broadcast only when plot type sharing is on.
        super.setPlotScale(type);
        if (  this.mUpdatePlotType) {
            StudyEditorManager.instance().fireStudyEvent(mStudy, new PlotTypeChangedEvent(this));
        }
    }
}

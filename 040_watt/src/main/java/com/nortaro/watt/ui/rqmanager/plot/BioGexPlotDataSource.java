/*
 * Feeds the gene-expression chart with biological-replicate results from a study. The constructor
 * loads results, calibrator and colors from the study, then registers for study events. A
 * completed analysis reloads everything and rebuilds the dataset, while a calibrator-change event
 * only passes the new calibrator on. A hide flag and a set of selected replicates decide in init
 * whether the chart shows only those replicates or all bio results. Changing either one re-runs
 * init, createDataset and a dataset-changed notification, in that order.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.genexp.AbstractGexDataSource;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BioGexPlotDataSource extends AbstractGexDataSource implements IStudyEventListener {

	public BioGexPlotDataSource(WattStudy study) {
		super();
		mStudy = study;
		// The display lists are created here because init only clears them and never allocates
		// them.
		displayProbes = new ArrayList<String>();
		displaySamples = new ArrayList<String>();

		updateDataSource();
		
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}
	
	/*
	 * @param hide  whether the data of unselected replicates is hidden
	 */
	public void setHideUnselectedReplicates(boolean hide){
		mHideUnselectedReplicates = hide;
		init();
		createDataset();
		fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	}
	
	/**
	 * Null is rejected, but an empty set is allowed. With hiding on, an empty set leaves no
	 * results, probes or samples to draw.
	 */
	public void setSelectedReplicates(Set<IStudyResult> replicates){
		if(replicates == null){
			throw new IllegalArgumentException();
		}
		mDisplayReplicates = replicates;
		init();
		createDataset();
		fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	}
	
	public boolean isUnselectedReplicatesHidden(){
		return mHideUnselectedReplicates;
	}
	
	 /**
     * Create display probe and sample list based on resultList
     */
	@Override
    protected void init(){
        
        displayProbes.clear();
        displaySamples.clear();
        
        // Filtering applies only when hiding is on. The selection is copied into a new list so
        // mResultList does not share the set object. Both display lists keep first-seen order
        // without duplicates. For example, (P1,S1), (P2,S1), (P1,S2) give probes P1, P2 and
        // samples S1, S2.
        if(mHideUnselectedReplicates && mDisplayReplicates != null){
        	ArrayList<IStudyResult> results = new ArrayList<IStudyResult>();
        	results.addAll(mDisplayReplicates);
        	mResultList = results;
        	 
        	 for (IStudyResult result : results){
                 String probeName = result.getProbeName();
                 String sampleName = result.getSampleName();
                 
                 if(!displayProbes.contains(probeName))
                     displayProbes.add(probeName);
                 
                 if(!displaySamples.contains(sampleName))
                     displaySamples.add(sampleName);
             }
        }
        else{
        	// Otherwise all bio results are used, and the base class builds the display lists.
        	mResultList = mStudy.getBioResults();
        	super.init();
        }
       
    }
		
	protected void updateDataSource()
	{
		mResultList = mStudy.getBioResults();
		mCalibrator = AnalysisProtocolUtil.getBioCalibratorName(mStudy.getAnalysisProtocol());

		colorMap = mStudy.getColorMap();
	}
	
	/**
	 * Each call writes every replicate's color into the study's own color map under the replicate
	 * name, overwriting any entry with that name. It returns that same map object.
	 */
	@Override
	protected Map<String,Color> getColorMaps(){
		//add color from BioReplicates
		Collection<BiologicalReplicate> mBioReplicates = mStudy.getBiologicalReplicates();
		for (BiologicalReplicate bioReplicate : mBioReplicates){
			mStudy.getColorMap().put(bioReplicate.getName(), bioReplicate.getColor());
		}
		return mStudy.getColorMap();
	}
	

	@Override
	public void handleEvent(EventObject evt) throws GenericEventException
	{
		if (evt instanceof AnalysisDirtyEvent)
		{
			AnalysisDirtyEvent studyEvent = (AnalysisDirtyEvent) evt;
			
			switch (studyEvent.getEventType())
			{
			case AnalysisDirtyEvent.CALIBRAOR_CHANGED:
				String calibrator = studyEvent.getNewStringValue();
				setCalibrator(calibrator);
				break;
			}

		}
		else if(evt instanceof AnalysisCompletedEvent)
		{
			// Study data and calibrator are reloaded first, so the rebuilt dataset reflects the
			// finished analysis.
			updateDataSource();
			mDataset = null;
			init();
			createDataset();
			
			fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);

		}
	}

	double theMin = Double.POSITIVE_INFINITY;
	double theMax = Double.NEGATIVE_INFINITY;

	WattStudy mStudy;
	/**
	 * False by default, so a new instance shows all bio results until hiding is switched on.
	 */
	boolean mHideUnselectedReplicates = false;
	Set<IStudyResult> mDisplayReplicates = new HashSet<IStudyResult>();
	Set<BiologicalReplicate> mDisplayBioReplicates = new HashSet<BiologicalReplicate>();
	
	
	
}

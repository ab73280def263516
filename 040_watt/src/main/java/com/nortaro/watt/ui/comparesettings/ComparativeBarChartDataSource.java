/*
 * Supplies one bar series of the comparative chart from a single settings object. The constructor
 * loads the result list, calibrator name and color map from that object's session and protocol,
 * then registers for study events. A CompareSettingsEvent reloads those fields, rebuilds the
 * dataset and notifies chart listeners. An AnalysisDirtyEvent of the calibrator-changed type only
 * switches the calibrator.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.genexp.AbstractGexDataSource;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.RQAnalysisSession;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.awt.Color;
import java.util.EventObject;
import java.util.Map;

public class ComparativeBarChartDataSource extends AbstractGexDataSource implements IStudyEventListener
{
	WattStudy mStudy;
	CompareSettingsObject mCompareSettings;
	
	public ComparativeBarChartDataSource(WattStudy study, CompareSettingsObject cso)
	{
		super();

		this.mStudy = study;
		this.mCompareSettings = cso;
		
		// Fields are loaded before registration, so the data source is already filled when its
		// first event arrives.
		updateDataSource();
		
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}

	protected void updateDataSource()
	{
		// The cast needs the session to be an RQAnalysisSession; any other session type throws
		// ClassCastException here.
		RQAnalysisSession analysisSession = (RQAnalysisSession)mCompareSettings.getSession();
		mResultList = analysisSession.getResults().getStudyResults();	  // calibrated results, just for this session and protocol
		mCalibrator = AnalysisProtocolUtil.getCalibratorName(mCompareSettings.getAnalysisProtocol());
		colorMap = mStudy.getColorMap();		     
	}

	@Override
	protected Map<String, Color> getColorMaps()
	{
		return mStudy.getColorMap();
	}

	@Override
	public void handleEvent(EventObject event) throws GenericEventException
	{
		if (event instanceof AnalysisDirtyEvent)
		{
			AnalysisDirtyEvent studyEvent = (AnalysisDirtyEvent)event;
			if (studyEvent.getEventType() == AnalysisDirtyEvent.CALIBRAOR_CHANGED)
			{
				String calibrator = studyEvent.getNewStringValue();
				setCalibrator(calibrator);
			}
		}
		
		else if (event instanceof CompareSettingsEvent)
		{
			// Reloading comes first so that the rebuild reads the new result list and calibrator,
			// not the old ones.
			updateDataSource();
			mDataset = null;
			init();
			createDataset();

			// Listeners are told only after createDataset, so a redraw sees the rebuilt dataset.
			fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
		}	
	}

	protected Map<String, Color> getColorMapsForBioGroup()
	{
		return null;
	}

	public void createDatasetForBioGroup()
	{	
	}
}

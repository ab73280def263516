/*
 * Holds two settings objects and an index that picks the current one; the other is the comparison.
 * Both start with a new AnalysisProtocol built from the study's protocol and with the study's
 * current session. When an analysis completes on the study, the current object takes a clone of
 * the study's protocol and the current session. For event type 0, the comparison object takes them
 * too. A CompareSettingsEvent then tells the chart data sources to rebuild.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Holds the current and the comparison analysis settings of a study.
 */
public class CompareSettingsManager implements IStudyEventListener
{
	protected IStudy mStudy;
	protected ArrayList<CompareSettingsObject> mSettingsObjects;
	/**
	 * Must stay 0 or 1; both getters and the flip depend on this, and any other value makes get
	 * throw IndexOutOfBoundsException.
	 */
	protected int mCurrentAnalysisSettingIndex = 0;
	protected boolean mEditing = false;
	
	public CompareSettingsManager(IStudy study)
	{
		mStudy = study;
		mSettingsObjects = new ArrayList<CompareSettingsObject>();
		WattStudy ws = (WattStudy) mStudy;
		for(int i=0; i< 2; i++)
		{
			AnalysisProtocol protocol = new AnalysisProtocol(ws.getAnalysisProtocol());
			CompareSettingsObject cso = new CompareSettingsObject();
			cso.setName("analysis Settings " + Integer.toString(i));
			cso.setAnalysisProtocol(protocol);
			cso.setSession(study.getCurrentSession());
			mSettingsObjects.add(cso);
		}
		
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}
	
	public void setCurrentAnalysisSettingIndex(int index)
	{
		mCurrentAnalysisSettingIndex = index;
	}

	public void flipCurrentAnalysisSettingWithComparison()
	{
		// 1 minus the index maps 0 to 1 and 1 to 0.
		mCurrentAnalysisSettingIndex= 1-mCurrentAnalysisSettingIndex;
	}
	
	public CompareSettingsObject getCurrentAnalysisSetting()
	{
		return mSettingsObjects.get(mCurrentAnalysisSettingIndex);
	}
	public CompareSettingsObject getComparisonAnalysisSetting()
	{
		return mSettingsObjects.get(1-mCurrentAnalysisSettingIndex);
	}
	
	public boolean isCurrentAnalysisSettingIndex(int index)
	{
		return index == mCurrentAnalysisSettingIndex;
	}
	
	public ArrayList<CompareSettingsObject> getSettingsObjects()
	{
		return mSettingsObjects;
	}
	
	@Override
	public void handleEvent(EventObject event) throws GenericEventException 
	{
		if(event instanceof AnalysisCompletedEvent)
		{
			CompareSettingsObject curSettingsObject = getCurrentAnalysisSetting();
			WattStudy ws = (WattStudy)mStudy;
			IAnalysisProtocol currentProtocol = ws.getAnalysisProtocol();
			// With no protocol, neither object changes and no event is fired.
			if(currentProtocol == null)
				return;
			AnalysisProtocol curProtocol = (AnalysisProtocol)CompareSettingsUtilities.cloneAnalysisProtocol(currentProtocol);
			curSettingsObject.setAnalysisProtocol(curProtocol);
			curSettingsObject.setSession(mStudy.getCurrentSession());
			// event type 0 also resets the comparison settings to the current protocol
			if(((AnalysisCompletedEvent)event).getEventType() == 0)
			{
				CompareSettingsObject compSettingsObject = getComparisonAnalysisSetting();
				AnalysisProtocol compProtocol = (AnalysisProtocol)CompareSettingsUtilities.cloneAnalysisProtocol(currentProtocol);
				compSettingsObject.setAnalysisProtocol(compProtocol);
				compSettingsObject.setSession(mStudy.getCurrentSession());
			}
			// This fires on every completed analysis that has a protocol, whatever its event type.
			StudyEditorManager.instance().fireStudyEvent(mStudy, new CompareSettingsEvent(this, CompareSettingsEvent.COMPARE_SETTINGS_OBJECT_UPDATED));
		}
	}
}

/*
 * A mutable holder that pairs an analysis protocol with its session and a display name;
 * CompareSettingsManager keeps two of them, and the chart data sources read their session and
 * protocol.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;

public class CompareSettingsObject
{
	protected IAnalysisProtocol mProtocol;
	protected IStudyAnalysisSession mSession;
	protected String mName;
	
	public String getName()
	{
		return mName;
	}
	public void setName(String name )
	{
		mName = name;
	}
	public IAnalysisProtocol getAnalysisProtocol()
	{
		return mProtocol;
	}
	public void setAnalysisProtocol(IAnalysisProtocol protocol)
	{
		mProtocol = protocol;
	}
	public IStudyAnalysisSession getSession()
	{
		return mSession;
	}
	public void setSession(IStudyAnalysisSession session)
	{
		mSession = session;
	}
	
}

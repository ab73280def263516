/*
 * Holds the amplification-plot report settings: a fixed flag saying whether amplification data
 * exists, and three plot toggles that start off and change only through their setters.
 */
package com.nortaro.sds.platform.report;

/**
 * Simple implementation
 */
public class ReportConfigurationWithAmpPlot
		implements IReportConfigurationWithAmpPlot
{
	/**
	 * Set once in the constructor. The toggles can still be switched on without data, and
	 * ReportGeneratorAmpPlotHelper combines them with this flag using AND.
	 */
	private final boolean mHasAmplificationData;

	private boolean mShowAmpPlot_dRn = false;
	private boolean mShowAmpPlot_Rn = false;
	private boolean mShowAmpPlot_Ct = false;

	public ReportConfigurationWithAmpPlot(boolean hasAmpData)
	{
		mHasAmplificationData = hasAmpData;
	}

	public boolean hasAmplificationData()
	{
		return mHasAmplificationData;
	}

	public boolean isShowAmpPlot_dRn()
	{
		return mShowAmpPlot_dRn;
	}

	public void setShowAmpPlot_dRn(boolean show)
	{
		mShowAmpPlot_dRn = show;
	}

	public boolean isShowAmpPlot_Rn()
	{
		return mShowAmpPlot_Rn;
	}

	public void setShowAmpPlot_Rn(boolean show)
	{
		mShowAmpPlot_Rn = show;
	}

	public boolean isShowAmpPlot_Ct()
	{
		return mShowAmpPlot_Ct;
	}

	public void setShowAmpPlot_Ct(boolean show)
	{
		mShowAmpPlot_Ct = show;
	}
}

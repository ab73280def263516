package com.nortaro.sds.platform.report;

/**
 * Represents the interface for amplification plot configurations 
 * (dRn, Rn or Ct) selectable by the user for a report.
 */
public interface IReportConfigurationWithAmpPlot extends ReportConfiguration {

	public abstract boolean hasAmplificationData();

	/**
	 * Each plot kind (dRn, Rn and Ct) has its own independent show flag with a getter and setter.
	 */
	public abstract boolean isShowAmpPlot_dRn();

	public abstract void setShowAmpPlot_dRn(boolean showAmpPlot);

	public abstract boolean isShowAmpPlot_Rn();

	public abstract void setShowAmpPlot_Rn(boolean showAmpPlot);

	public abstract boolean isShowAmpPlot_Ct();

	public abstract void setShowAmpPlot_Ct(boolean showAmpPlot);
}

package com.nortaro.sds.platform.report;

import javax.swing.JPanel;

/**
 * Panel that PrintReportDialog puts in a scroll pane; it supplies the configuration to generate
 * from.
 */
public abstract class ReportConfigurationView extends JPanel
{
	/**
	 * Returns the ReportConfiguration that this view is editing. Will be used
	 * by calling code to realize the configuration into a Jasper Report.
	 * 
	 * @return The ReportConfiguration that this UI is configuring
	 */
	public abstract ReportConfiguration getReportConfiguration();
}

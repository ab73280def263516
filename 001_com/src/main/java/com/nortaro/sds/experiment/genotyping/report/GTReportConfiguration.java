package com.nortaro.sds.experiment.genotyping.report;

import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

/*
 * In which we control what elements of the report are written.
 */ 
public class GTReportConfiguration extends ReportConfigurationWithAmpPlot {

	/**
	 * Each flag controls one report section. The view's checkboxes are set from these flags when
	 * the view is built and write them back when toggled.
	 */
	private boolean showExperimentSummary;
	private boolean showClusterPlot;
	private boolean showPlateGrid;
	private boolean showQCSummary;
	private boolean showResultsTable;
	
	
	/**
	 * Every section starts enabled. hasAmpData is used only by the superclass.
	 */
	public GTReportConfiguration(boolean hasAmpData)
	{
		super(hasAmpData);
		showExperimentSummary = true;
		showClusterPlot = true;
		showPlateGrid = true;
		showQCSummary = true;
		showResultsTable = true;
	}
	
	/**
	 * @return the showExperimentSummary
	 */
	public boolean isShowExperimentSummary() {
		return showExperimentSummary;
	}
	/**
	 * @param showExperimentSummary the showExperimentSummary to set
	 */
	public void setShowExperimentSummary(boolean showExperimentSummary) {
		this.showExperimentSummary = showExperimentSummary;
	}
	
	/**
	 * @return the showPlateGrid
	 */
	public boolean isShowPlateGrid() {
		return showPlateGrid;
	}
	/**
	 * @param showPlateGrid the showPlateGrid to set
	 */
	public void setShowPlateGrid(boolean showPlateGrid) {
		this.showPlateGrid = showPlateGrid;
	}
	/**
	 * @return the showQCSummary
	 */
	public boolean isShowQCSummary() {
		return showQCSummary;
	}
	/**
	 * @param showQCSummary the showQCSummary to set
	 */
	public void setShowQCSummary(boolean showQCSummary) {
		this.showQCSummary = showQCSummary;
	}

	/**
	 * @return the showClusterPlot
	 */
	public boolean isShowClusterPlot() {
		return showClusterPlot;
	}

	/**
	 * @param showClusterPlot the showClusterPlot to set
	 */
	public void setShowClusterPlot(boolean showClusterPlot) {
		this.showClusterPlot = showClusterPlot;
	}

	/**
	 * @return the showResultsTable
	 */
	public boolean isShowResultsTable() {
		return showResultsTable;
	}

	/**
	 * @param showResultsTable the showResultsTable to set
	 */
	public void setShowResultsTable(boolean showResultsTable) {
		this.showResultsTable = showResultsTable;
	}

	
}

/*
 * Holds six on/off flags, one per melting-curve report section, and all of them start true, so a
 * fresh configuration prints every section. MCReportConfigurationView sets the flags from its
 * check boxes, and MCReportGenerator passes each flag to the report as a parameter. The generator
 * also uses most of the flags to decide which images and data sources it builds.
 */
package com.nortaro.sds.experiment.meltingcurve.report;

import com.nortaro.sds.platform.report.ReportConfiguration;

public class MCReportConfiguration implements ReportConfiguration {
	/**
	 * Show the Experiment Summary section
	 */
	private boolean showExperimentSummary = true;
	
	/**
	 * Show the Plate Layout section
	 */
	private boolean showPlateLayout = true;
	
	/**
	 * Show the Raw Disassociation Plot section
	 */
	private boolean showRawDisassociationPlot = true;
	
	/**
	 * Show the Derivative Disassociation Plot section
	 */
	private boolean showDerivativeDisassociationPlot = true;
	
	/**
	 * Show the Results Details section
	 */
	private boolean showResutlsDetails = true;
	
	/**
	 * Show the QC Summary section.
	 */
	private boolean showQCSummary = true;

	
	/**
	 * The generator renders the derivative plot image only when this is true.
	 */
	public boolean isShowDerivativeDisassociationPlot() {
		return showDerivativeDisassociationPlot;
	}

	public void setShowDerivativeDisassociationPlot(boolean showDerivativeDisassociationPlot) {
		this.showDerivativeDisassociationPlot = showDerivativeDisassociationPlot;
	}

	/**
	 * The experiment summary bean is added to the report whether or not this is true; the flag is
	 * only passed on as a parameter.
	 */
	public boolean isShowExperimentSummary() {
		return showExperimentSummary;
	}

	public void setShowExperimentSummary(boolean showExperimentSummary) {
		this.showExperimentSummary = showExperimentSummary;
	}

	/**
	 * The rotated plate layout image is built only when this is true.
	 */
	public boolean isShowPlateLayout() {
		return showPlateLayout;
	}

	public void setShowPlateLayout(boolean showPlateLayout) {
		this.showPlateLayout = showPlateLayout;
	}
	
	/**
	 * The QC summary data source is built only when this is true.
	 */
	public boolean isShowQCSummary() {
		return showQCSummary;
	}
	
	public void setShowQCSummary(boolean showQCSummary) {
		this.showQCSummary = showQCSummary;
	}

	/**
	 * The raw plot image is rendered only when this is true.
	 */
	public boolean isShowRawDisassociationPlot() {
		return showRawDisassociationPlot;
	}

	public void setShowRawDisassociationPlot(boolean showRawDisassociationPlot) {
		this.showRawDisassociationPlot = showRawDisassociationPlot;
	}
	
	/**
	 * Callers use this exact accessor name, and the generator passes its value under the parameter
	 * key showResultsDetails.
	 */
	public boolean isShowResutlsDetails() {
		return showResutlsDetails;
	}

	public void setShowResutlsDetails(boolean showResutlsDetails) {
		this.showResutlsDetails = showResutlsDetails;
	}
}

/*
 * Holds the genotyping PowerPoint export choices: whether the plate grid slide and the AD scatter
 * plot slide are produced, and whether the scatter plot option may be chosen at all. All three
 * flags start true.
 */
package com.nortaro.sds.experiment.genotyping.powerpoint;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

public class GTPowerPointConfiguration implements PowerPointConfiguration {

	/**
	 * Backs the ShowPlateGrid getter and setter despite its field name.
	 */
	private boolean showPlateSetup = true;
	private boolean showADScatterPlot = true;
	private boolean enableADScatterPlot = true;

	public void setShowPlateGrid(boolean show) {
		showPlateSetup = show;
	}

	public boolean isShowPlateGrid() {
		return showPlateSetup;
	}

	public boolean isShowADScatterPlot() {
		return showADScatterPlot;
	}

	public void setShowADScatterPlot(boolean showADScatterPlot) {
		this.showADScatterPlot = showADScatterPlot;
	}

	/**
	 * Controls whether or not AD scatter plot reporting can be chosen. Defaults to
	 * enabled.
	 */
	public boolean isEnableADScatterPlot() {
		return enableADScatterPlot;
	}

	public void setEnableADScatterPlot(boolean enableADScatterPlot) {
		this.enableADScatterPlot = enableADScatterPlot;
	}
}

/*
 * Mutable settings for the DDCt PowerPoint export, all starting true. The show flags choose which
 * slides the generator produces. The enable flags tell the configuration view whether each plot's
 * checkbox may be changed; the plate grid has a show flag but no enable flag.
 */
package com.nortaro.sds.experiment.gex.powerpoint.ddct;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

public class DDCtPowerPointConfiguration implements PowerPointConfiguration {

	private boolean showAmplificationPlot = true;
	private boolean showGeneExpressionPlot = true;
	private boolean showPlateGrid = true;

	/**
	 * The generator reads only the show flags, so an enable flag alone never adds or removes a
	 * slide.
	 */
	private boolean enableAmplificationPlot = true;
	private boolean enableGeneExpressionPlot = true;
	
	public boolean isShowAmplificationPlot() {
		return showAmplificationPlot;
	}

	public void setShowAmplificationPlot(boolean showAmplificationPlot) {
		this.showAmplificationPlot = showAmplificationPlot;
	}

	public boolean isShowGeneExpressionPlot() {
		return showGeneExpressionPlot;
	}

	public void setShowGeneExpressionPlot(boolean showGeneExpressionPlot) {
		this.showGeneExpressionPlot = showGeneExpressionPlot;
	}

	public boolean isShowPlateGrid() {
		return showPlateGrid;
	}

	public void setShowPlateGrid(boolean showPlateGrid) {
		this.showPlateGrid = showPlateGrid;
	}
	
	public boolean isEnableAmplificationPlot() {
		return enableAmplificationPlot;
	}

	public void setEnableAmplificationPlot(boolean enableAmplificationPlot) {
		this.enableAmplificationPlot = enableAmplificationPlot;
	}
	
	public boolean isEnableGeneExpressionPlot() {
		return enableGeneExpressionPlot;
	}

	public void setEnableGeneExpressionPlot(boolean enableGeneExpressionPlot) {
		this.enableGeneExpressionPlot = enableGeneExpressionPlot;
	}

}

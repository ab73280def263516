/*
 * Holds the user's choices for an RSC slide deck. The show flags decide which slides the generator
 * builds. The enable flags decide whether the view lets the user change the matching checkbox.
 * Every flag starts true. The toolkit turns the plot flags off before building the view when the
 * experiment is not finished.
 */
package com.nortaro.sds.experiment.gex.powerpoint.rsc;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

public class RSCPowerPointConfiguration implements PowerPointConfiguration {

  /**
   * The show flags are read by RSCPowerPointGenerator.generateSlides, one per slide group.
   */
  private boolean showAmplificationPlot;
  private boolean showStandardPlot;
  private boolean showPlateGrid;
  private boolean showGeneExpressionPlot;
  /**
   * The enable flags are read only by the view. The plate grid has no enable flag, so its checkbox
   * is never locked.
   */
  private boolean enableAmplificationPlot;
  private boolean enableStandardPlot;
  private boolean enableGeneExpressionPlot;

  /**
   * Defaults are all true, so an untouched configuration yields every slide group.
   */
  public RSCPowerPointConfiguration() {
    showAmplificationPlot = true;
    showStandardPlot = true;
    showPlateGrid = true;
    showGeneExpressionPlot = true;
    enableAmplificationPlot = true;
    enableStandardPlot = true;
    enableGeneExpressionPlot = true;
  }

  public boolean isShowAmplificationPlot() {
    return showAmplificationPlot;
  }

  public void setShowAmplificationPlot(boolean showAmplicationPlot) {
    this.showAmplificationPlot = showAmplicationPlot;
  }

  public boolean isShowPlateGrid() {
    return showPlateGrid;
  }

  public void setShowPlateGrid(boolean showPlateGrid) {
    this.showPlateGrid = showPlateGrid;
  }

  public boolean isShowStandardPlot() {
    return showStandardPlot;
  }

  public void setShowStandardPlot(boolean showStandardPlot) {
    this.showStandardPlot = showStandardPlot;
  }

  public boolean isEnableAmplificationPlot() {
    return enableAmplificationPlot;
  }

  public void setEnableAmplificationPlot(boolean enableAmplificationPlot) {
    this.enableAmplificationPlot = enableAmplificationPlot;
  }

  public boolean isEnableStandardPlot() {
    return this.enableStandardPlot;
  }

  public void setEnableStandardPlot(boolean enableStandardPlot) {
    this.enableStandardPlot = enableStandardPlot;
  }

  public boolean isEnableGeneExpressionPlot() {
    return this.enableGeneExpressionPlot;
  }

  public void setEnableGeneExpressionPlot(boolean enableGeneExpressionPlot) {
    this.enableGeneExpressionPlot = enableGeneExpressionPlot;
  }

  public boolean isShowGeneExpressionPlot() {
    return this.showGeneExpressionPlot;
  }

  public void setShowGeneExpressionPlot(boolean showGeneExpressionPlot) {
    this.showGeneExpressionPlot = showGeneExpressionPlot;
  }
}

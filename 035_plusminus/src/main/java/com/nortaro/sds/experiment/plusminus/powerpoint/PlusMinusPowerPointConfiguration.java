package com.nortaro.sds.experiment.plusminus.powerpoint;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

/**
 * This class contains configurable report data options for the PM Report.
 */
public class PlusMinusPowerPointConfiguration implements PowerPointConfiguration {

  /**
   * Backs both the plate grid getter and setter; both report sections are on by default.
   */
  private boolean showPlateSetup = true;
  private boolean showPlusMinusPlot = true;

  // Whether the plus/minus plot option can be selected.
  private boolean enablePlusMinusPlot = true;

  public void setShowPlateGrid(boolean show) {
    this.showPlateSetup = show;
  }

  public boolean isShowPlateGrid() {
    return this.showPlateSetup;
  }

  public boolean isShowPlusMinusPlot() {
    return showPlusMinusPlot;
  }

  public void setShowPlusMinusPlot(boolean showPlusMinusPlot) {
    this.showPlusMinusPlot = showPlusMinusPlot;
  }

  /**
   * Disabling does not clear showPlusMinusPlot, and the generator checks only that flag.
   */
  public boolean isEnablePlusMinusPlot() {
    return enablePlusMinusPlot;
  }

  public void setEnablePlusMinusPlot(boolean enablePlusMinusPlot) {
    this.enablePlusMinusPlot = enablePlusMinusPlot;
  }
}

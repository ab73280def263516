/*
 * A plot point that carries a well index and a tm value besides its x and y; both are fixed at
 * construction.
 */
package com.nortaro.sds.platform.swing.plot;

public class MCPlotData extends DefaultIPlotData {

  private int wellIndex;
  private float tmValue;

  public MCPlotData(float xValue, float yValue, int wellIndex, float tmValue) {
    super(xValue, yValue);
    this.wellIndex = wellIndex;
    this.tmValue = tmValue;
  }

  public float getTmValue() {
    return tmValue;
  }

  public int getWellIndex() {
    return wellIndex;
  }

}

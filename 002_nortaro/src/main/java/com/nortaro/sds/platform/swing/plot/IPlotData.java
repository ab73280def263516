package com.nortaro.sds.platform.swing.plot;

/**
 * Interface for raw data points.
 *
 */
public interface IPlotData {

  /**
   * A single point in world coordinates, changeable through the setters.
   */
  float getX();

  void setX(float value);

  float getY();

  void setY(float value);

}

package com.nortaro.sds.platform.swing.plot;

import java.awt.Graphics;

/**
 * Implement this interface in order to provide custom rendering of curve data into
 * a BGraph.
 */

public interface IPlotDataRenderer {

  /**
   * This method will be called if the client sets an IPlotDataRenderer as the
   * dataRenderer for a BGraph.
   */
  void drawData(BGrapher graph, IPlotData value,
                                          boolean isSelected, int curveIndex, int pointIndex, Graphics g);

}

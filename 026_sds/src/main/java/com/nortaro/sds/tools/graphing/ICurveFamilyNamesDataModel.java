/*
 * Extends the curve family model with per-layer names and a setter for curve visibility.
 */
package com.nortaro.sds.tools.graphing;

public interface ICurveFamilyNamesDataModel extends
        ICurveFamilyDataModel {
  public String getLayerName( int layerIndex );

  public void setCurveVisible( int curveIndex, boolean visibleValue );
}

/*
 * Adds per-layer visibility switches to the named curve family model.
 */
package com.nortaro.sds.platform.swing.plot;

public interface ICurveFamilyFilterModel extends ICurveFamilyNamesDataModel
{
    void setLayerVisible(int layerIndex, boolean isVisible);
    boolean isLayerVisible(int layerIndex);
}

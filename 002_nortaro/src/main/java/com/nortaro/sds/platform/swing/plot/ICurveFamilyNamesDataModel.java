/*
 * Extends the data model with settable curve visibility and layer names.
 */
package com.nortaro.sds.platform.swing.plot;

public interface ICurveFamilyNamesDataModel extends ICurveFamilyDataModel
{
    void setCurveVisible(int curveIndex, boolean isVisible);
    String getLayerName(int layerIndex);
}

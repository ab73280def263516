package com.nortaro.sds.platform.swing.plot;

import java.awt.Color;

/**
 * This interface defines the contract that must be supplied by objects that aim to
 * supply data to BGraph.
 *
 */
public interface ICurveFamilyDataModel {

  /// Selects the layer whose data is served.
  void setCurrentLayer(int l);

  void setCurveColor(int curveIndex, Color newColor);

  /**
   * Each curve index gets its own color.
   */
  Color getCurveColor(int curveIndex);

  int getCurveCount();

  /**
   * The four edges give the world bounds that points are mapped into.
   */
  float getCurveFamilyEdgeBottom();

  float getCurveFamilyEdgeLeft();

  float getCurveFamilyEdgeRight();

  float getCurveFamilyEdgeTop();

  String getCurveName(int curveIndex);

  Color getCurvePointColor(int curveIndex, int ptIndex);

  int getCurvePointCount(int curveIndex);

  boolean getCurvePointIgnore(int curveIndex, int ptIndex);

  float getCurvePointX(int curveIndex, int ptIndex);

  float getCurvePointY(int curveIndex, int ptIndex);

  boolean getCurveVisible(int curveIndex);

  int getLayersCount();

  String getTickCaptionX(float x);

  String getTickCaptionY(float y);

  /**
   * LinePlotDataRenderer reads the previous point through this method and dereferences it, so it
   * must be non-null for valid indices.
   */
  IPlotData getValueAt(int curveIndex, int pointIndex);


  void addCurveFamilyEventListener(ICurveFamilyEventListener listener);

  /**
   * Fires a curve family event..
   */
  void fireCurveFamilyEvent();

  void removeCurveFamilyEventListener(ICurveFamilyEventListener listener);

}

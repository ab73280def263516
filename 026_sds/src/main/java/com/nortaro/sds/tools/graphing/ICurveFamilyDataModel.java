package com.nortaro.sds.tools.graphing;

import java.awt.Color;

/**
 * Everything a curve-family graph draws: curves, points, colors, visibility, plot edges, tick
 * captions, and change notification to listeners.
 */
public interface ICurveFamilyDataModel {
  //-- ICurveFamilyDataModel Interface
  // Sets the current layer.
  public void setCurrentLayer( int layer );
  // Sets the color of a curve and fires an event.
  public void setCurveColor( int curveIndex, Color newColor );
  // Returns the color to use for the given curve.
  public Color getCurveColor( int curveIndex );
  // Returns the number of curves in the curve family.
  public int getCurveCount();
  // These functions specify where the edges of the curve family reside.
  public float getCurveFamilyEdgeBottom();
  public float getCurveFamilyEdgeLeft();
  public float getCurveFamilyEdgeRight();
  public float getCurveFamilyEdgeTop();
  // Gives the name of the curve at the given curve index.
  public String getCurveName( int curveIndex );
  // Returns the color to use to paint the individual point in the
  // specified curve at the specified point index.
  public Color getCurvePointColor( int curveIndex, int ptIndex );
  // These functions return the number of points in a particular curve,
  // the ignore status of a particular point in a particular curve,
  // and the x and y coordinates for a particular point on a
  // curve in the curve family.
  public int getCurvePointCount( int curveIndex );
  public boolean getCurvePointIgnore( int curveIndex, int ptIndex );
  public float getCurvePointX( int curveIndex, int ptIndex );
  public float getCurvePointY( int curveIndex, int ptIndex );
  // Returns true if the curve at the specified index should be drawn.
  public boolean getCurveVisible( int curveIndex );
  // Returns the number of layers that are present in this data model.
  public int getLayersCount();
  // These functions return the tick caption to draw for a particular x
  // or y position.
  public String getTickCaptionX( float x );
  /**
   * Implementations may rescale the value; TimePlotDataModel shows y divided by 10.
   */
  public String getTickCaptionY( float y );
  // Registers a listener for curve family events.
  public void addCurveFamilyEventListener(
          ICurveFamilyEventListener listener );

  // Notifies every registered curve family listener.
  public void fireCurveFamilyEvent();

  /**
   * Counterpart of addCurveFamilyEventListener; removes a listener registered there.
   */
  public void removeCurveFamilyEventListener(
          ICurveFamilyEventListener listener );

}

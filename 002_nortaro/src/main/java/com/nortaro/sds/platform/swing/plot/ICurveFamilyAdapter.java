/*
 * Supplies a default curve family model with no curves or points, a plot area from 0 to 1 on both
 * axes, one layer and every curve visible. Subclasses override the data getters they need.
 * Listeners are kept in a shared EventListenerList, and fireCurveFamilyEvent walks that list.
 * setCurveColor only triggers that notification and keeps no color, so getCurveColor keeps
 * answering from its eight-entry palette by curve index.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;

import javax.swing.event.EventListenerList;

/**
 * This is an adapter for ICurveFamilyDataModel.  it supplies a do-nothing implementation of all the
 * methods in this interface.
 *
 */

public class ICurveFamilyAdapter implements ICurveFamilyDataModel {

  /**
   * Palette read by getCurveColor; the declaration order matches the switch cases 0 to 7.
   */
  static final Color cColorRed          = new Color(225, 0, 0);
  static final Color cColorGreen        = new Color(0, 100, 0);
  static final Color cColorYellow       = new Color(255, 113, 0);
  static final Color cColorCyanish      = new Color(0, 170, 170);
  static final Color cColorMagenta      = new Color(255, 0, 150);
  static final Color cColorLiteBlueish  = new Color(100, 100, 255);
  static final Color cColorGreenish     = new Color(100, 180, 0);
  static final Color cColorDarkBlueish  = new Color(0, 40, 80);


  /**
   * Support for ICurveFamilyEventListeners
   */
  protected EventListenerList mListenerList = new EventListenerList();


  public void setCurrentLayer(int l) {  }

  /**
   * The new color is not stored; listeners are only told that the model changed.
   */
  public void setCurveColor(int curveIndex, Color newColor) {
    fireCurveFamilyEvent();
  }

  // Cycles through eight predefined colors by curve index.
  public Color getCurveColor(int curveIndex) {
    Color returnColor = Color.black;
    // The remainder picks a palette slot: index 10 gives 10 % 8 = 2, which is cColorYellow. A
    // negative index gives a negative remainder, such as -1, that matches no case, so the result
    // stays black.
    switch(curveIndex % 8) {
      case(0): {
        returnColor = cColorRed;
        break;
      }
      case(1): {
        returnColor = cColorGreen;
        break;
      }
      case(2): {
        returnColor = cColorYellow;
        break;
      }
      case(3): {
        returnColor = cColorCyanish;
        break;
      }
      case(4): {
        returnColor = cColorMagenta;
        break;
      }
      case(5): {
        returnColor = cColorLiteBlueish;
        break;
      }
      case(6): {
        returnColor = cColorGreenish;
        break;
      }
      case(7): {
        returnColor = cColorDarkBlueish;
        break;
      }
    }
    return returnColor;
  }

  public int getCurveCount() { return 0; }

  public float getCurveFamilyEdgeBottom() { return 0; }

  public float getCurveFamilyEdgeLeft() { return 0; }

  public float getCurveFamilyEdgeRight() { return 1; }

  public float getCurveFamilyEdgeTop() { return 1; }

  public String getCurveName(int curveIndex) {

    // Every index gets the same localized name.
    return I18nHelper.getMessage(ICurveFamilyAdapter.class, "ICurveFamilyAdapter.NAME");
  }

  /**
   * Each point takes its curve's color, so a whole curve draws in one color.
   */
  public Color getCurvePointColor(int curveIndex, int ptIndex) { return getCurveColor(curveIndex);  }

  public int getCurvePointCount(int curveIndex) { return 0; }

  public boolean getCurvePointIgnore(int curveIndex, int ptIndex) { return false; }

  public float getCurvePointX(int curveIndex, int ptIndex) { return 0; }

  public float getCurvePointY(int curveIndex, int ptIndex) { return 0; }

  public boolean getCurveVisible(int curveIndex) { return true; }

  public int getLayersCount() { return 1; }

  public String getTickCaptionX(float x) { return Float.toString(x); }

  public String getTickCaptionY(float y) { return Float.toString(y); }

  public IPlotData getValueAt(int curveIndex, int pointIndex) { return null; }

  public void addCurveFamilyEventListener(ICurveFamilyEventListener listener) {
    mListenerList.add(ICurveFamilyEventListener.class, listener);
  }

  /**
   * Fires a curve family event.
   */
  public void fireCurveFamilyEvent(){
    // Get the listener list
    ICurveFamilyEventListener[] listeners = mListenerList.getListeners(ICurveFamilyEventListener.class);
    CurveFamilyEvent event = new CurveFamilyEvent(this);
    // Listeners are called from the last one added back to the first, and all receive the same
    // event object. getListeners returns its own array, so adding or removing listeners during
    // dispatch does not change this loop.
    for (int i = listeners.length; i > 0; i--){
      (listeners[i-1]).handleCurveFamilyEvent(event);
    }

  }

  public void removeCurveFamilyEventListener(ICurveFamilyEventListener listener) {
    mListenerList.remove(ICurveFamilyEventListener.class, listener);
  }

}

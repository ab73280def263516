/*
 * Supplies a default ICurveFamilyDataModel that describes an empty family: no curves, no points,
 * one layer spanning 0 to 1 on both axes, and plain numeric tick captions. Subclasses override the
 * getters they need and inherit the palette and the listener handling. Add, remove and fire all
 * use the same Class key for listeners, filled lazily into the static
 * iCurveFamilyEventListenerClass, so a listener is only found again under that key.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Color;

import javax.swing.event.EventListenerList;

public class ICurveFamilyAdapter implements
        ICurveFamilyDataModel {
  /**
   * Eight-entry palette indexed by getCurveColor; reordering these changes which color each curve
   * index receives.
   */
  static final Color cColorRed = new Color( 225, 0, 0 );
  static final Color cColorGreen = new Color( 0, 100, 0 );
  static final Color cColorYellow = new Color( 255, 113, 0 );
  static final Color cColorCyanish = new Color( 0, 170, 170 );
  static final Color cColorMagenta = new Color( 255, 0, 150 );
  static final Color cColorLiteBlueish = new Color( 100, 100, 255 );
  static final Color cColorGreenish = new Color( 100, 180, 0 );
  static final Color cColorDarkBlueish = new Color( 0, 40, 80 );

  // Listeners registered for curve family events; subclasses may reuse it.
  protected EventListenerList mListenerList = new EventListenerList();

  //-- ICurveFamilyDataModel Functions
  public void setCurrentLayer( int layer ) {
  } // do nothing

  /**
   * The adapter stores no colors, so newColor is discarded and listeners are only told that
   * something changed; a subclass that keeps colors must store the value before firing.
   */
  public void setCurveColor( int curveIndex, Color newColor ) {
    fireCurveFamilyEvent();
  }

  // Cycles through eight fixed colors by curve index.
  public Color getCurveColor( int curveIndex ) {
    Color returnColor = Color.black;
    // Java's remainder keeps the sign of curveIndex, so index 9 maps to case 1 (green), while -3
    // stays -3, matches no case and leaves the black default.
    switch ( curveIndex % 8 ) {
      case 0:
        returnColor = cColorRed;
        break;
      case 1:
        returnColor = cColorGreen;
        break;
      case 2:
        returnColor = cColorYellow;
        break;
      case 3:
        returnColor = cColorCyanish;
        break;
      case 4:
        returnColor = cColorMagenta;
        break;
      case 5:
        returnColor = cColorLiteBlueish;
        break;
      case 6:
        returnColor = cColorGreenish;
        break;
      case 7:
        returnColor = cColorDarkBlueish;
        break;
    }
    return returnColor;
  }

  public int getCurveCount() {
    return 0;
  }

  public float getCurveFamilyEdgeBottom() {
    return 0.0f;
  }

  public float getCurveFamilyEdgeLeft() {
    return 0.0f;
  }

  public float getCurveFamilyEdgeRight() {
    return 1.0f;
  }

  public float getCurveFamilyEdgeTop() {
    return 1.0f;
  }

  public String getCurveName( int curveIndex ) {
    return "Curve";
  }

  /**
   * Points take their curve's color, so overriding getCurveColor also changes point colors unless
   * this method is overridden as well.
   */
  public Color getCurvePointColor( int curveIndex, int ptIndex ) {
    return getCurveColor( curveIndex );
  }

  public int getCurvePointCount( int curveIndex ) {
    return 0;
  }

  public boolean getCurvePointIgnore( int curveIndex, int ptIndex ) {
    return false;
  }

  public float getCurvePointX( int curveIndex, int ptIndex ) {
    return 0.0f;
  }

  public float getCurvePointY( int curveIndex, int ptIndex ) {
    return 0.0f;
  }

  public boolean getCurveVisible( int curveIndex ) {
    return true;
  }

  public int getLayersCount() {
    return 1;
  }

  public String getTickCaptionX( float x ) {
    return Float.toString( x );
  }

  public String getTickCaptionY( float y ) {
    return Float.toString( y );
  }

  //-- Event firing subsystem

  // Registers a listener for curve family events.
  public void addCurveFamilyEventListener(
          ICurveFamilyEventListener listener ) {
    // The conditional fills the static cache on first use; that Class object is the key
    // EventListenerList stores alongside the listener.
    mListenerList.add( iCurveFamilyEventListenerClass == null ?
            iCurveFamilyEventListenerClass =
                    classForName(
                            "com.nortaro.sds.tools.graphing." +
                                    "ICurveFamilyEventListener" ) :
            iCurveFamilyEventListenerClass, listener );
  }

  // Notifies every registered curve family listener, last added first.
  public void fireCurveFamilyEvent() {
    // Get the listener list array.
    Object[] listeners = mListenerList.getListenerList();
    // One event object, with this model as its source, is shared by every listener notified in
    // this pass.
    CurveFamilyEvent event = new CurveFamilyEvent( this );
    // Each entry in the array consists of a (class object, listener)
    // pair grouping. Only have the listeners that are of the
    // ICurveFamilyEventListener interface handle the event.
    for ( int counter = listeners.length - 2; counter >= 0;
          counter -= 2 ) {
      // The array holds class keys at even indices and listeners at odd ones, so only entries
      // registered under the listener interface key are cast and called.
      if ( listeners[ counter ] ==
              ( iCurveFamilyEventListenerClass == null ?
                      iCurveFamilyEventListenerClass =
                              classForName(
                                      "com.nortaro.sds.tools" +
                                              ".graphing.ICurveFamilyEventListener" ) :
                      iCurveFamilyEventListenerClass ) ) {
        ( ( ICurveFamilyEventListener ) listeners[ counter
                + 1 ] ).handleCurveFamilyEvent( event );
      }
    }
  }

  public void removeCurveFamilyEventListener(
          ICurveFamilyEventListener listener ) {
    // Removal must use the same key as registration, because EventListenerList only removes a pair
    // whose class and listener both match.
    mListenerList.remove( iCurveFamilyEventListenerClass == null ?
            iCurveFamilyEventListenerClass =
                    classForName(
                            "com.nortaro.sds.tools.graphing." +
                                    "ICurveFamilyEventListener" ) :
            iCurveFamilyEventListenerClass, listener );
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the lookup
   * can sit inside conditional expressions without a try block.
   */
  static java.lang.Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  //--
  static Class iCurveFamilyEventListenerClass;
}

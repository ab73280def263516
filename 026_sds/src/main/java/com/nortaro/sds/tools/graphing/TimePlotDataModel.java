/*
 * Holds a single red curve of temperature readings over time, drawn with black points.
 * addNewTimeRec appends readings in time order and widens the tracked minimum and maximum time and
 * temperature, and the edge getters pad those bounds. The edge setters overwrite the same bounds,
 * so a later reading outside them widens them again.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Color;
import java.util.ArrayList;

public class TimePlotDataModel extends
        ICurveFamilyAdapter {

  // List of time records
  private ArrayList mTimeRecVector = new ArrayList();
  private float mMaxTemp;
  private float mMaxTime;
  private float mMinTemp;
  private float mMinTime;
  private long lastTimeStamp;

  public TimePlotDataModel() {
    super();

    // These defaults span temperature 0 to 99 and time -1 to 10 until the first reading replaces
    // all four.
    mMaxTemp = 99;
    mMaxTime = 10;
    mMinTemp = 0;
    mMinTime = -1;
  }

  public void setCurrentLayer( int layer ) {
  } // do nothing

//-- ICurveFamilyDataModel Functions

  public Color getCurveColor( int curveIndex ) {
    return Color.red;
  }

  public int getCurveCount() {
    return 1;
  }

  public void setCurveFamilyEdgeBottom( float f ) {
    mMinTemp = f;
  }

  public float getCurveFamilyEdgeBottom() {
    // Bottom and top are each padded by 5, so readings from 200 to 300 give a vertical range of
    // 195 to 305.
    return mMinTemp - 5.0f;
  }

  public void setCurveFamilyEdgeLeft( float f ) {
    mMinTime = f;
  }

  public float getCurveFamilyEdgeLeft() {
    return mMinTime;
  }

  public void setCurveFamilyEdgeRight( float f ) {
    mMaxTime = f;
  }

  public float getCurveFamilyEdgeRight() {
    // Only the right edge gets padding, one time unit; the left edge is the earliest reading
    // itself.
    return mMaxTime + 1.0f;
  }

  public void setCurveFamilyEdgeTop( float f ) {
    mMaxTemp = f;
  }

  public float getCurveFamilyEdgeTop() {
    return mMaxTemp + 5.0f;
  }

  public Color getCurvePointColor( int curveIndex, int ptIndex ) {
    return Color.black;
  }

  public int getCurvePointCount( int curveIndex ) {
    return mTimeRecVector.size();
  }

  public float getCurvePointX( int curveIndex, int ptIndex ) {
    // ptIndex must lie within the recorded readings or ArrayList throws; curveIndex is ignored
    // because there is only one curve.
    return ( ( TimeRec ) mTimeRecVector.get( ptIndex ) ).mTimeStamp;
  }

  public float getCurvePointY( int curveIndex, int ptIndex ) {
    return ( ( TimeRec ) mTimeRecVector.get( ptIndex ) ).mTemperature;
  }

  public boolean getCurveVisible( int curveIndex ) {
    return true;
  }

  public int getLayersCount() {
    return 1;
  }

  public String getTickCaptionX( float x ) {
    /* x is a time stamp; on whole minutes the caption is shown as
    * hours:minutes
    */
    int timeStamp = Math.round( x / 2 );
    // Example: x = 7200 gives 3600, which is 1 hour, 0 minutes and 0 seconds, so the caption is
    // "1:00"; x = 600 gives 300 and "0:05"; x = 7230 gives 3615, which leaves 15 seconds, so the
    // caption is just "7230".
    int hours = timeStamp / 3600;
    int minutes = ( timeStamp - hours * 3600 ) / 60;
    int seconds = timeStamp - hours * 3600 -
            minutes * 60;

    if ( seconds == 0 )
      return "" + hours + ":" +
              ( minutes < 10 /*add a zero*/ ? "0" : "" ) + minutes;
    else
      return Integer.toString( Math.round( x ) );
  }

  /**
   * For example, a value of 253 is captioned "25.3".
   */
  public String getTickCaptionY( float y ) {
    // Divide by 10 to get temperature in correct units.
    return Float.toString( y / 10.0f );
  }

  //-- Class Functions
  public void addNewTimeRec( long timeStamp, int temperature ) {
    // A reading of 0 at time 0 is dropped, and so is any reading older than the last accepted one;
    // equal time stamps are still accepted.
    if ( timeStamp == 0 && temperature == 0 )
      return;
    if ( mTimeRecVector.size() > 0 && timeStamp < lastTimeStamp )
      return;

    TimeRec tr = new TimeRec( timeStamp, temperature );

    if ( mTimeRecVector.size() == 0 ) {
      mMinTime = tr.mTimeStamp;
      mMaxTime = tr.mTimeStamp;
      mMinTemp = tr.mTemperature;
      mMaxTemp = tr.mTemperature;
    } else {
      if ( tr.mTimeStamp < mMinTime )
        mMinTime = tr.mTimeStamp;
      if ( tr.mTimeStamp > mMaxTime )
        mMaxTime = tr.mTimeStamp;
      if ( tr.mTemperature < mMinTemp )
        mMinTemp = tr.mTemperature;
      if ( tr.mTemperature > mMaxTemp )
        mMaxTemp = tr.mTemperature;
    }

    mTimeRecVector.add( tr );
    lastTimeStamp = timeStamp;
  }

  //**** TimeRec class
  class TimeRec {
    public int mTemperature;
    public long mTimeStamp;

    //-- Constructors
    public TimeRec( long tmestmp, int tmpval ) {
      mTimeStamp = tmestmp;
      mTemperature = tmpval;
    }
  }
}

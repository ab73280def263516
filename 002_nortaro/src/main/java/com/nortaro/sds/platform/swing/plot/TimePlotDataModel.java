/*
 * Holds one curve of timestamp/temperature records appended in non-decreasing time order, tracking
 * minimum and maximum time and temperature as records arrive. The edge getters pad those bounds:
 * bottom minus 5, top plus 5, right plus 1, left as is. Curve, point-color and layer arguments are
 * ignored: there is one curve and one layer, and the colors are fixed. Tick captions halve X to
 * get seconds and show h:mm on whole minutes, and divide Y by 10.
 */
package com.nortaro.sds.platform.swing.plot;

import java.awt.Color;
import java.util.ArrayList;

public class TimePlotDataModel extends ICurveFamilyAdapter {
	class TimeRec {
		public long mTimeStamp;
		public int mTemperature;

		public TimeRec(long timeStamp, int temperature) {
			mTimeStamp = timeStamp;
			mTemperature = temperature;
		}
	}

	/**
	 * Raw list of TimeRec entries, in the order they were accepted.
	 */
	private ArrayList mTimeRecVector = new ArrayList();
	private float mMaxTemp = 99;
	private float mMaxTime = 10;
	private float mMinTemp = 0;
	private float mMinTime = -1;
	/**
	 * Timestamp of the last accepted record; read only once the list is non-empty.
	 */
	private long lastTimeStamp;

	public void setCurrentLayer(int layer) {
	}

	public Color getCurveColor(int curveIndex) {
		return Color.red;
	}

	public int getCurveCount() {
		return 1;
	}

	public void setCurveFamilyEdgeBottom(float bottom) {
		mMinTemp = bottom;
	}

	public float getCurveFamilyEdgeBottom() {
		return mMinTemp - 5;
	}

	public void setCurveFamilyEdgeLeft(float left) {
		mMinTime = left;
	}

	public float getCurveFamilyEdgeLeft() {
		return mMinTime;
	}

	public void setCurveFamilyEdgeRight(float right) {
		mMaxTime = right;
	}

	public float getCurveFamilyEdgeRight() {
		return mMaxTime + 1;
	}

	public void setCurveFamilyEdgeTop(float top) {
		mMaxTemp = top;
	}

	public float getCurveFamilyEdgeTop() {
		return mMaxTemp + 5;
	}

	public Color getCurvePointColor(int curveIndex, int ptIndex) {
		return Color.black;
	}

	public int getCurvePointCount(int curveIndex) {
		return mTimeRecVector.size();
	}

	public float getCurvePointX(int curveIndex, int ptIndex) {
		// The long timestamp widens to float, which holds integers exactly only up to 16,777,216.
		return ((TimeRec) mTimeRecVector.get(ptIndex)).mTimeStamp;
	}

	public float getCurvePointY(int curveIndex, int ptIndex) {
		return ((TimeRec) mTimeRecVector.get(ptIndex)).mTemperature;
	}

	public boolean getCurveVisible(int curveIndex) {
		return true;
	}

	public int getLayersCount() {
		return 1;
	}

	public String getTickCaptionX(float x) {
		// Example: x 7320 gives 3660 seconds, so hour 1, min 1, sec 0 and caption "1:01"; x 100
		// gives 50 seconds, sec is not 0, so the caption is "100".
		int secondCount = Math.round(x / 2);
		int hour = secondCount / 3600;
		int min = (secondCount - hour * 3600) / 60;
		int sec = secondCount - hour * 3600 - min * 60;

		if (sec == 0) {
			return "" + hour + ":" + ((min < 10) ? "0" : "") + min;
		} else {
			return Integer.toString(Math.round(x));
		}
	}

	public String getTickCaptionY(float y) {
		// Example: y 255 gives "25.5".
		return Float.toString(y / 10);
	}

	public void addNewTimeRec(long timeStamp, int temperature) {
		// A record whose timestamp and temperature are both zero is dropped.
		if (timeStamp == 0 && temperature == 0) {
			return;
		}

		if (mTimeRecVector.size() > 0) {
			// Records older than the last accepted one are dropped; an equal timestamp is
			// accepted.
			if (timeStamp < lastTimeStamp) {
				return;
			}
		}

		TimeRec tr = new TimeRec(timeStamp, temperature);
		// The first record resets all four bounds, replacing defaults or values from the edge
		// setters; later records only widen them, so temperatures 200 to 300 give edges 195 and
		// 305.
		if (mTimeRecVector.size() == 0) {
			mMinTime = tr.mTimeStamp;
			mMaxTime = tr.mTimeStamp;
			mMinTemp = tr.mTemperature;
			mMaxTemp = tr.mTemperature;
		} else {
			if (tr.mTimeStamp < mMinTime) {
				mMinTime = tr.mTimeStamp;
			}
			if (tr.mTimeStamp > mMaxTime) {
				mMaxTime = tr.mTimeStamp;
			}
			if (tr.mTemperature < mMinTemp) {
				mMinTemp = tr.mTemperature;
			}
			if (tr.mTemperature > mMaxTemp) {
				mMaxTemp = tr.mTemperature;
			}
		}
		mTimeRecVector.add(tr);

		lastTimeStamp = timeStamp;
	}

}

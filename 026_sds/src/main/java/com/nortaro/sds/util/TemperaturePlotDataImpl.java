package com.nortaro.sds.util;

import com.nortaro.sds.tools.graphing.CurveFamilyEvent;
import com.nortaro.sds.tools.graphing.ICurveFamilyEventListener;
import com.nortaro.sds.tools.graphing.ICurveFamilyNamesDataModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Temperature Data Model for Graphing Panel. Usage: Just add all the thermal
 * profiles required in the graph and feed the data.
 */
public class TemperaturePlotDataImpl implements ICurveFamilyNamesDataModel {

	/**
	 * Starting top of the plot in degrees; setTemperature only ever raises it.
	 */
	private int maxTemperature = 50;

	// Left is always 0
	private long lastAddedTime = 0;
	/**
	 * Starting right edge of the plot; setTemperature only ever raises it, and removing profiles
	 * never lowers either bound.
	 */
	private long maxTime = 7200;

	private ArrayList listeners;
	private ArrayList thermalProfiles;

	public TemperaturePlotDataImpl() {
		listeners = new ArrayList();
		thermalProfiles = new ArrayList();
	}

	public String getLayerName(int layerIndex) {
		return "";
	}

	public void setCurveVisible(int curveIndex, boolean visible) {
		// Curve indexes are list positions in insertion order; removing a profile shifts every
		// later index down by one. An index out of range throws IndexOutOfBoundsException.
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		tp.setVisible(visible);
		fireCurveFamilyEvent();
	}

	public void setCurrentLayer(int layer) {

	}

	public void setCurveColor(int curveIndex, Color newColor) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		tp.setColor(newColor);
		fireCurveFamilyEvent();
	}

	public Color getCurveColor(int curveIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.getColor();

	}

	public int getCurveCount() {
		return this.thermalProfiles.size();
	}

	public float getCurveFamilyEdgeBottom() {
		return 0;

	}

	public float getCurveFamilyEdgeLeft() {
		return 0;
	}

	/**
	 * Right = maxTime, which grows to the latest time + 100 once exceeded.
	 */
	public float getCurveFamilyEdgeRight() {
		return this.maxTime;
	}

	/**
	 * Top = maxTemperature, which grows to the highest temperature + 10 once exceeded.
	 */
	public float getCurveFamilyEdgeTop() {
		return this.maxTemperature;
	}

	public String getCurveName(int curveIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.getProfileName();
	}

	public Color getCurvePointColor(int curveIndex, int ptIndex) {
		return Color.BLACK;
	}

	public int getCurvePointCount(int curveIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.size();
	}

	public boolean getCurvePointIgnore(int curveIndex, int ptIndex) {
		return false;
	}

	public float getCurvePointX(int curveIndex, int ptIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.getTimeStamp(ptIndex);
	}

	public float getCurvePointY(int curveIndex, int ptIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.getTemperature(ptIndex);
	}

	public boolean getCurveVisible(int curveIndex) {
		ThermalProfile tp = (ThermalProfile) this.thermalProfiles.get(curveIndex);
		return tp.isVisible();
	}

	public int getLayersCount() {
		return 1;
	}

	/**
	 * Halves x and formats the result, taken as seconds, as hours and minutes (h:mm).
	 */
	public String getTickCaptionX(float x) {
		// Example: x=7500 gives halfsec 3750, hour 1, min 2, caption "1:02". Seconds are dropped
		// from the caption.
		int halfsec = (((int) x) / 2);
		int hour = halfsec / 3600;
		int min = (halfsec - (hour * 3600)) / 60;
		int sec = halfsec - (hour * 3600 + min * 60);

		String retValue = "" + hour + ':' + ((min < 10) ? "0" : "") + min;
		return retValue;
	}

	public String getTickCaptionY(float y) {
		return Float.toString(y);
	}

	public void addCurveFamilyEventListener(ICurveFamilyEventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Notifies all the listeners
	 */
	public void fireCurveFamilyEvent() {
		// The list is iterated directly, so a listener must not add or remove listeners from
		// inside handleCurveFamilyEvent, or the iterator throws ConcurrentModificationException.
		Iterator iterator = this.listeners.iterator();
		CurveFamilyEvent e = new CurveFamilyEvent(this);
		while (iterator.hasNext()) {
			ICurveFamilyEventListener listener = (ICurveFamilyEventListener) iterator.next();
			listener.handleCurveFamilyEvent(e);
		}
	}

	public void removeCurveFamilyEventListener(ICurveFamilyEventListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Removes the associated Thermal profile with the graph
	 * 
	 * @param profileName
	 *            Thermal Profile Name
	 */
	public void removeThermalProfile(String profileName) {
		// An unknown name gives null, so nothing is removed, nothing is thrown and no event is
		// fired.
		ThermalProfile tp = this.getThermalProfile(profileName);
		if (this.thermalProfiles.remove(tp)) {
			fireCurveFamilyEvent();
		}
	}

	public void addThermalProfile(String profileName) {

		this.addThermalProfile(profileName, Color.BLUE);
	}

	/**
	 * Adds a new Thermal profile with the graph
	 * 
	 * @param profileName
	 *            Name of the Profile Eg. "Sample Temperature".
	 * @param c
	 *            Color in which the profile will be plotted in the graph
	 * @throws IllegalArgumentException Profile name already exists
	 */
	public void addThermalProfile(String profileName, Color c) {
		ThermalProfile tp = new ThermalProfile(profileName);
		// contains uses ThermalProfile.equals, which compares names only, so duplicates are
		// detected by exact, case-sensitive name.
		if (!this.thermalProfiles.contains(tp)) {
			tp.setColor(c);
			this.thermalProfiles.add(tp);
			fireCurveFamilyEvent();
		} else {
			throw new IllegalArgumentException(profileName + " : Profile name already exists.");
		}
	}

	/**
	 * @param profileName
	 *            Name of the Profile. Eg. "Sample Temperature".
	 * @param temperature
	 *            Temperature value (int) to be stored.
	 * @param time
	 *            Time stamp. The last added time stamp is shared by all
	 *            profiles, even removed ones; a record with an earlier time
	 *            stamp is ignored.
	 * @throws IllegalArgumentException Profile name does not exist.
	 */
	public void setTemperature(String profileName, int temperature, long time) {

		ThermalProfile tp = this.getThermalProfile(profileName);
		if (tp != null) {
			// The time check is shared across profiles: after profile A records time 100, a
			// profile B record at time 50 is dropped without an error or event.
			if (lastAddedTime <= time) { // records with the same time as the last one are still accepted
				tp.addThermalRecord(temperature, time);
				// The top jumps to 10 above the new peak. Example: 95 with top 50 gives top 105; a
				// later 100 leaves it unchanged.
				if (temperature > maxTemperature) {
					maxTemperature = temperature + 10;
				}
				// Example: time 8000 with right edge 7200 gives right edge 8100.
				if (time > maxTime) {
					maxTime = time + 100;
				}
				fireCurveFamilyEvent();
				lastAddedTime = time;
			}
		} else {
			throw new IllegalArgumentException(profileName + " : Profile name does not exist.");
		}
	}

	/**
	 * @param profileName
	 *            Name of the Profile. Eg. "Sample Temperature".
	 * @param index
	 *            Index of the thermal record.
	 * @throws IllegalArgumentException Profile name does not exist.
	 */
	public int getTemperature(String profileName, int index) {
		ThermalProfile tp = this.getThermalProfile(profileName);
		if (tp != null) {
			return tp.getTemperature(index);
		} else {
			throw new IllegalArgumentException(profileName + " : Profile name does not exist.");
		}
	}

	/**
	 * flat out looping search through all thermal profiles for match on profileName
	 * 
	 * @param profileName
	 * @return null for not found
	 */
	private ThermalProfile getThermalProfile(String profileName) {
		Iterator tprofiles = thermalProfiles.iterator();
		while (tprofiles.hasNext()) {
			ThermalProfile tp = (ThermalProfile) (tprofiles.next());
			// profileName must not be null; equals is called on it, so null throws
			// NullPointerException.
			if (profileName.equals(tp.getProfileName())) {
				return tp;
			}
		}
		return null;
	}
}

/*
 * A mutable holder for one probe's threshold: its name, its display color, the threshold value and
 * whether the threshold is automatic. The no-arg constructor leaves the defaults: null, false and
 * 0.0.
 */
package com.nortaro.sds.platform.charting.common;

import java.awt.Color;

public class ThresholdProperty {

	public String probeName;
	public boolean isAuto;
	public double thresholdValue;
	public Color probeColor;

	public ThresholdProperty() {
	}

	public ThresholdProperty(String probeName, boolean isAuto, double thresholdVal, Color probeColor) {
		this.probeName = probeName;
		this.isAuto = isAuto;
		this.thresholdValue = thresholdVal;
		this.probeColor = probeColor;
	}
}

/*
 * Mutable pair of float x and y values implementing IPlotData, with plain getters and setters and
 * no validation.
 */
package com.nortaro.sds.platform.swing.plot;

public class DefaultIPlotData implements IPlotData {

	private float xValue;
	private float yValue;

	public DefaultIPlotData(float x, float y){
		xValue = x;
		yValue = y;
	}

	public float getX() {
		return xValue;
	}

	public void setX(float x) {
		xValue = x;
	}

	public float getY() {
		return yValue;
	}

	public void setY(float y) {
		yValue = y;
	}

}

package com.nortaro.sds.platform.swing.plot;

import java.awt.Color;

public interface ICurveDataModel {
	// these two methods are really unmanaged, but are included for
	// completeness
	public void setColor(Color newColor);
	public Color getColor();

	public String getName();
	/**
	 * Points are indexed from 0 to getPointCount() - 1.
	 */
	public int	getPointCount();
	public boolean getPointIgnore(int ptIndex);
	public float getPointX(int ptIndex);
	public float getPointY(int ptIndex);
	public boolean getVisible();
}

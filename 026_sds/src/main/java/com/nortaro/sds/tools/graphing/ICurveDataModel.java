package com.nortaro.sds.tools.graphing;

import java.awt.Color;

/**
 This is the data model for a single curve.
 */
public interface ICurveDataModel
{
	/**
	* This is user-visible name of the curve.
	* Returns Text of the curve name.
	*/
	public String	getName();

	/**
	* This is the number of points to be plotted
	* Returns the number of points
	*/
	public int	getPointCount();

	/**
	* Determine if the specified point should not be plotted
	* @param ptIndex Datapoint to return.
	* Returns True if the pointmust be ignored, False if it must be plotted.
	*/
	public boolean	getPointIgnore(int ptIndex);

	/**
	* Return the X value of the specified point.
	* @param ptIndex Datapoint to return.
	* Returns The X coordinate for the datapoint, in axis coordinate system
	*/
	public float	getPointX(int ptIndex);

	/**
	* Return the Y value of the specified point.
	* @param ptIndex Datapoint to return.
	* Returns The Y coordinate for the datapoint, in axis coordinate system
	*/
	public float	getPointY(int ptIndex);

	/**
	* Return if the specified curve should be plotted.
	* Returns True if the curve is visible.
	*/
	public boolean	getVisible();

	/**
	* Returns a graph-dependent color.
	*/
	public Color	getColor();

	/**
	* Set curve color - it can change dynamically.
	* @param theColor The curve color
	*/
	public void	setColor(Color theColor);
}

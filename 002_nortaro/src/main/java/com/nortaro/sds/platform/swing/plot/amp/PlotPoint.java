package com.nortaro.sds.platform.swing.plot.amp;

/*
 * Utility class - give an x and y coordinate following by handy methods to do stuff with these coordinates. Careful!
 * Calling instance of class needs a new object each time, therefore more memory allocation ? The x and y are public
 * for simplicity. This avoids making accessor methods for x and y. Also the performance of this class is not critical
 * because it is used to determine looping limits outside the point plotting loops.
 */
public class PlotPoint
{
	// These are public for simplicity - that's ok because screen drawing performance is not critically affected by
	// this change and we avoid the skunk-works of making getters and setters for x and y coordinates

	// It is possible to create a plot point with an x and y value or with no arguments at all.
	public float x = 0.0f;
	public float y = 0.0f;

	public PlotPoint(float inX, float inY)
	{
		x = inX;
		y = inY;
	}

	public PlotPoint(PlotPoint thePlotPoint)
	{
		x = thePlotPoint.x;
		y = thePlotPoint.y;
	}

	public PlotPoint()
	{
		x = 0.0f;
		y = 0.0f;
	}

	/**
	 * Returns radians from atan2, range -pi..pi, of this point relative to theJakeOrigin with each
	 * axis divided by theScaleFactor. A zero scale component yields infinity or NaN.
	 */
	public double getAngle(PlotPoint theJakeOrigin, PlotPoint theScaleFactor)
	{
		float xValue = 0.0f;
		float yValue = 0.0f;

		xValue = x / theScaleFactor.x;
		yValue = y / theScaleFactor.y;

		xValue = xValue - (theJakeOrigin.x / theScaleFactor.x);
		yValue = yValue - (theJakeOrigin.y / theScaleFactor.y);

		double theAngle = Math.atan2(yValue, xValue);
		double theAngleInDegrees = (theAngle * 360) / (2 * Math.PI);
		return theAngle;
	}

	/**
	 * Radians of the direction from theOffset to this point: (1,1) from (0,0) gives pi/4.
	 */
	public double getAngle(PlotPoint theOffset)
	{
		float xValue = 0.0f;
		float yValue = 0.0f;
		xValue = this.x - theOffset.x;
		yValue = this.y - theOffset.y;

		double theAngle = Math.atan2(yValue, xValue);
		double theAngleInDegrees = (theAngle * 360) / (2 * Math.PI);
		return theAngle;
	}

	public double getAngle()
	{
		float xValue = this.x;
		float yValue = this.y;

		double theAngle = Math.atan2(yValue, xValue);
		double theAngleInDegrees = (theAngle * 360) / (2 * Math.PI); // The degree value is defunct.

		return theAngle;
	}

	// Calculates an "equalized vector" from the origin point specified by the user
	public double getVector(PlotPoint theOrigin, PlotPoint theScaleFactor)
	{
		double xVal = (this.x - theOrigin.x) / theScaleFactor.x;
		double yVal = (this.y - theOrigin.y) / theScaleFactor.y;
		return Math.sqrt((xVal * xVal) + (yVal * yVal));
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	// Geometric addition of two points not really points
	public static PlotPoint add(PlotPoint theFirstPoint, PlotPoint theSecondPoint)
	{
		// Returns a new point; neither argument is changed.
		return new PlotPoint(theFirstPoint.x + theSecondPoint.x, theFirstPoint.y + theSecondPoint.y);
	}

	// Geometric average of two points not really points
	public static PlotPoint average(PlotPoint theFirstPoint, PlotPoint theSecondPoint)
	{
		return new PlotPoint((theFirstPoint.x + theSecondPoint.x) / 2,
				(theFirstPoint.y + theSecondPoint.y) / 2);
	}

	// Distance between two points with each axis scaled by the given data extent
	public static double axisEqualizedDistance(PlotPoint theRelativePoint, PlotPoint theReferencePoint, PlotPoint theDataExtent)
	{
		double x = (theReferencePoint.x - theRelativePoint.x) / theDataExtent.x;
		double y = (theReferencePoint.y - theRelativePoint.y) / theDataExtent.y;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * First minus second, returned as a new point.
	 */
	public static PlotPoint subtract(PlotPoint theFirstPoint, PlotPoint theSecondPoint)
	{
		return new PlotPoint(theFirstPoint.x - theSecondPoint.x, theFirstPoint.y
				- theSecondPoint.y);
	}

	public void setX(float value)
	{
		x = value;
	}

	public void setY(float value)
	{
		y = value;
	}
}

package com.nortaro.sds.tools.graphing;

import java.awt.Color;
import java.util.Vector;

/**
 * Curve Holder is a simple class to hold the curve details
 */
public class CurveHolder implements ICurveDataModel
{
	public CurveHolder()
	{
	}

	/**
	 * Throws an IllegalArgumentException if either array is null.
	 */
	public CurveHolder(float[] xArray, float[] yArray)
	{
		if (xArray == null)
			throw new IllegalArgumentException("CurveHolder: null xArray");

		if (yArray == null)
			throw new IllegalArgumentException("CurveHolder: null yArray");

		if (xArray.length != yArray.length)
			throw new IllegalArgumentException("CurveHolder: xArray and yArray size mismatch");

		mXArray = xArray;
		mYArray = yArray;
	}

	/**
	* Add a point to the curve
	*/
	public void addPoint(float x, float y)
	{
		// save it in the vector in unflattened mode
		mPoints.addElement(new CurvePoint(x, y));
	}

	public Color getColor()
	{
		return mColor;
	}

	/**
	* Set the curve color
	*/
	public void setColor(Color newColor)
	{
		mColor = newColor;
	}


	/**
	* copy data to arrays, no longer part of vector in memory.
	*/
	public void flatten()
	{
		// Replaces any existing arrays with the vector contents and drops the vector. Calling
		// addPoint or flatten again afterwards throws NullPointerException.
		CurvePoint cp;

		int count = mPoints.size();

		// allocate & populate arrays from the vector
		mXArray = new float[count];
		mYArray = new float[count];
		for (int i = 0; i < count; i++)
		{
			cp = (CurvePoint)mPoints.elementAt(i);
			mXArray[i] = cp.mX;
			mYArray[i] = cp.mY;
		}
		mPoints = null;
	}

	/**
	 * Returns the name of the curve.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Set the name of the curve.
	 */
	public void setName(String newName)
	{
		mName = newName;
	}
/*
** ICurveDataModel Interface support methods
*/
	public int getPointCount()
	{
		// Zero until flatten runs or the array constructor is used.
		return mXArray == null ? 0 : mXArray.length;
	}

	public boolean getPointIgnore(int ptIndex)
	{
		return false;
	}


	public float getPointX(int ptIndex)
	{
		// Only the array's own bounds are checked. Before flatten, the arrays are null.
		return mXArray[ptIndex];
	}

	public float getPointY(int ptIndex)
	{
		return mYArray[ptIndex];
	}

	public boolean getVisible()
	{
		return true;
	}

	public float[] getXArray()
	{
		return mXArray;
	}

	public float[] getYArray()
	{
		return mYArray;
	}

	protected class CurvePoint
	{
		public CurvePoint(float x, float y)
		{
			mX = x;
			mY = y;
		}

		public float mX;
		public float mY;
	}
	private Color mColor = Color.red;
	private String mName = "";
	private Vector mPoints = new Vector();
	private float[] mXArray = null;
	private float[] mYArray = null;
	}

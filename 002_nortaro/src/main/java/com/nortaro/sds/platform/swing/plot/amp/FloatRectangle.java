/*
 * Holds an axis-aligned rectangle as a minimum corner plus a width and height that are never
 * negative, because every constructor and range setter puts the smaller of its two inputs into the
 * origin. Callers can grow it to cover points or other rectangles, test whether points lie inside,
 * and pad it on all sides.
 */
package com.nortaro.sds.platform.swing.plot.amp;

public class FloatRectangle
{
	private float mHeight;
	private float mWidth;
	private float mX;
	private float mY;
	
	public FloatRectangle()
	{
		mX = 0;
		mY = 0;
		mWidth = 0;
		mHeight = 0;
	}

	// Construct from two opposite corner points in world coordinates
	public FloatRectangle(PlotPoint p1, PlotPoint p2)
	{
		if (p1.x < p2.x)
		{
			mX = p1.x;
			mWidth = p2.x - p1.x;
		}
		else
		{
			mX = p2.x;
			mWidth = p1.x - p2.x;
		}

		if (p1.y < p2.y)
		{
			mY = p1.y;
			mHeight = p2.y - p1.y;
		}
		else
		{
			mY = p2.y;
			mHeight = p1.y - p2.y;
		}
	}

	/**
	 * The parameter order is top, left, bottom, right, and whichever of bottom and top is smaller
	 * becomes mY.
	 */
	public FloatRectangle(float top, float left, float bottom, float right)
	{
		if (left < right)
		{
			mX = left;
			mWidth = right - left;
		}
		else
		{
			mX = right;
			mWidth = left - right;
		}

		if (bottom < top)
		{
			mY = bottom;
			mHeight = top - bottom;
		}
		else
		{
			mY = top;
			mHeight = bottom - top;
		}
	}

	/**
	 * Returns the maximum corner, while getTopLeft returns the minimum corner (mX, mY).
	 */
	public PlotPoint getBotRight()
	{
		return new PlotPoint(mX + mWidth, mY + mHeight);
	}

	public float getHeight()
	{
		return mHeight;
	}

	public void setToInclude(PlotPoint pt)
	{
		setToInclude(pt.x, pt.y);
	}

	/**
	 * Each test keeps the opposite edge in place, so x range 2..5 with inX 1 becomes setXRange(1,
	 * 5), giving mX 1 and width 4.
	 */
	public void setToInclude(float inX, float inY)
	{
		if (inX < getX1())
		{
			setXRange(inX, getX2());
		}

		if (inX > getX2())
		{
			setXRange(getX1(), inX);
		}

		if (inY < getY1())
		{
			setYRange(inY, getY2());
		}

		if (inY > getY2())
		{
			setYRange(getY1(), inY);
		}
	}

	public void setToInclude(FloatRectangle inRect)
	{
		if (inRect.getX1() < getX1())
		{
			setXRange(inRect.getX1(), getX2());
		}

		if (inRect.getX2() > getX2())
		{
			setXRange(getX1(), inRect.getX2());
		}

		if (inRect.getY1() < getY1())
		{
			setYRange(inRect.getY1(), getY2());
		}

		if (inRect.getY2() > getY2())
		{
			setYRange(getY1(), inRect.getY2());
		}
	}

	public PlotPoint getTopLeft()
	{
		return new PlotPoint(mX, mY);
	}

	public float getWidth()
	{
		return mWidth;
	}

	public float getX1()
	{
		return mX;
	}

	public float getX2()
	{
		return mX + mWidth;
	}

	public void setXRange(float minX, float maxX)
	{
		if (minX < maxX)
		{
			mX = minX;
			mWidth = maxX - minX;
		}
		else
		{
			mX = maxX;
			mWidth = minX - maxX;
		}
	}

	public float getY1()
	{
		return mY;
	}

	public float getY2()
	{
		return mY + mHeight;
	}

	public void setYRange(float minY, float maxY)
	{
		if (minY < maxY)
		{
			mY = minY;
			mHeight = maxY - minY;
		}
		else
		{
			mY = maxY;
			mHeight = minY - maxY;
		}
	}

	/**
	 * Points on an edge count as inside here but not in containsStrictly.
	 */
	public boolean contains(PlotPoint pt)
	{
		return pt.x >= mX && pt.x <= mX + mWidth && pt.y >= mY && pt.y <= mY + mHeight;
	}

	public boolean containsStrictly(PlotPoint pt)
	{
		return pt.x > mX && pt.x < mX + mWidth && pt.y > mY && pt.y < mY + mHeight;
	}

	/**
	 * The padding is a fraction of the size added to each side, so width 10 with coefficient 0.1
	 * moves mX left by 1 and makes the width 12.
	 */
	public void enlarge(float coefficient)
	{
		float theWidth = getWidth();
		float deltaWidth = theWidth * coefficient;
		float theHeight = getHeight();
		float deltaHeight = theHeight * coefficient;
		mX -= deltaWidth;
		mWidth += 2 * deltaWidth;
		mY -= deltaHeight;
		mHeight += 2 * deltaHeight;
	}
}

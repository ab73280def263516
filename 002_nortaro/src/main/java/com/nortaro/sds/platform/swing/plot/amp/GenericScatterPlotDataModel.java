package com.nortaro.sds.platform.swing.plot.amp;

import com.nortaro.sds.platform.swing.plot.ICurveFamilyAdapter;

/**
 * Scatter plot model holding the current pan/zoom window in world units inside the initial world
 * edges.
 */
public class GenericScatterPlotDataModel extends ICurveFamilyAdapter
{
	// Edges of the initial graph rectangle, also described as the boundaries
	// for graph's pan/zoom window.
	protected float mInitialWorldBottom;
	protected float mInitialWorldLeft;
	protected float mInitialWorldRight;
	protected float mInitialWorldTop;

	// Horizontal and vertical pan offsets in world units
	protected float mWorldPanDx = 0.0f;
	protected float mWorldPanDy = 0.0f;

	// Edges of the graph's current pan/zoom window in world units
	protected float mWorldBottom;
	protected float mWorldLeft;
	protected float mWorldRight;
	protected float mWorldTop;

	private PlotPoint mOrigin = new PlotPoint();

	public boolean getAutoAnalysisEnabled()
	{
		return false; // No such thing as analysis in scatter plot - Hence no autoAnalysis
	}

	/**
	 * The curve-family edge setters all go through the clamping setWorld* setters.
	 */
	public void setCurveFamilyEdgeBottom(float theEdgeBottom)
	{
		setWorldBottom(theEdgeBottom);
	}

	public void setCurveFamilyEdgeLeft(float theEdgeLeft)
	{
		setWorldLeft(theEdgeLeft);
	}

	public void setCurveFamilyEdgeRight(float theEdgeRight)
	{
		setWorldRight(theEdgeRight);
	}

	public void setCurveFamilyEdgeTop(float theEdgeTop)
	{
		setWorldTop(theEdgeTop);
	}

	public float getInitialCurveFamilyEdgeBottom()
	{
		return mInitialWorldBottom;
	}

	public float getInitialCurveFamilyEdgeLeft()
	{
		return mInitialWorldLeft;
	}

	public float getInitialCurveFamilyEdgeRight()
	{
		return mInitialWorldRight;
	}

	public float getInitialCurveFamilyEdgeTop()
	{
		return mInitialWorldTop;
	}

	public void setOrigin(PlotPoint theOrigin)
	{
		mOrigin = theOrigin;
	}

	public PlotPoint getOrigin()
	{
		return mOrigin;
	}

	/**
	 * Set bottom, never going below the bottom of the initial rectangle.
	 *
	 * @param theWorldBottom
	 *            lowest desired point of interest
	 */
	public void setWorldBottom(float theWorldBottom)
	{
		// Clamped only against the initial edge, not against the current top, so a bottom above
		// the top is accepted.
		if (theWorldBottom < mInitialWorldBottom)
		{
			theWorldBottom = mInitialWorldBottom;
		}

		mWorldBottom = theWorldBottom;
	}

	public void setWorldLeft(float theWorldLeft)
	{
		if (theWorldLeft < mInitialWorldLeft)
		{
			theWorldLeft = mInitialWorldLeft;
		}

		mWorldLeft = theWorldLeft;
	}

	public void setWorldPanDx(float theWorldPanDx)
	{
		mWorldPanDx = theWorldPanDx;
	}

	public void setWorldPanDy(float theWorldPanDy)
	{
		mWorldPanDy = theWorldPanDy;
	}

	/**
	 * Upper edges are clamped downward to the initial ones, mirroring setWorldLeft and
	 * setWorldBottom.
	 */
	public void setWorldRight(float theWorldRight)
	{
		if (theWorldRight > mInitialWorldRight)
		{
			theWorldRight = mInitialWorldRight;
		}

		mWorldRight = theWorldRight;
	}

	public void setWorldTop(float theWorldTop)
	{
		if (theWorldTop > mInitialWorldTop)
		{
			theWorldTop = mInitialWorldTop;
		}

		mWorldTop = theWorldTop;
	}

	public boolean canZoomOut()
	{
		float initialWidth = mInitialWorldRight - mInitialWorldLeft;
		// Both heights use bottom minus top, so the sign cancels in the comparison. Exact float
		// equality: true unless both extents match bit for bit.
		float initialHeight = mInitialWorldBottom - mInitialWorldTop;
		float worldWidth = mWorldRight - mWorldLeft;
		float worldHeight = mWorldBottom - mWorldTop;
		return !((initialWidth == worldWidth) && (initialHeight == worldHeight));
	}

	/**
	 * Offsets accumulate over a drag; the world edges stay fixed until endPanning.
	 */
	public void doPanning(float theDeltaX, float theDeltaY)
	{
		setWorldPanDx(mWorldPanDx + theDeltaX);
		setWorldPanDy(mWorldPanDy + theDeltaY);
		fireCurveFamilyEvent();
	}

	public void endPanning()
	{
		// Take over the panned edges as the current world edges
		mWorldLeft = getCurveFamilyEdgeLeft();
		mWorldRight = getCurveFamilyEdgeRight();
		mWorldBottom = getCurveFamilyEdgeBottom();
		mWorldTop = getCurveFamilyEdgeTop();

		mWorldPanDx = 0.0f;
		mWorldPanDy = 0.0f;

		fireCurveFamilyEvent();
	}

	/**
	 * Restore the graph rectangle back to original.
	 */
	public void restoreGraphRect()
	{
		// The initial edges pass the clamps unchanged. No event is fired here, unlike the zoom
		// methods.
		setCurveFamilyEdgeLeft(getInitialCurveFamilyEdgeLeft());
		setCurveFamilyEdgeRight(getInitialCurveFamilyEdgeRight());
		setCurveFamilyEdgeTop(getInitialCurveFamilyEdgeTop());
		setCurveFamilyEdgeBottom(getInitialCurveFamilyEdgeBottom());
		setWorldPanDx(0.0f);
		setWorldPanDy(0.0f);
	}

	/**
	 * Zoom in to given rectangle
	 * 
	 * @param theFloatRect
	 *            Rectangle to zoom into
	 */
	public void zoomInToRect(FloatRectangle theFloatRect)
	{
		// Fields are assigned directly, bypassing the clamps; Y1 is the smaller y, so bottom gets
		// the lower world value.
		mWorldLeft = theFloatRect.getX1();
		mWorldRight = theFloatRect.getX2();
		mWorldBottom = theFloatRect.getY1();
		mWorldTop = theFloatRect.getY2();

		fireCurveFamilyEvent();
	}

	/**
	 * Zoom in on X while keeping x as center
	 *
	 * @param x
	 *            x-Coordinate of the graph appearance to center on
	 */
	public void zoomInX(float x)
	{
		// Halves the width around x without clamping: window 0..100 zoomed at 30 becomes 5..55.
		float newHalfWidth = (mWorldRight - mWorldLeft) / 4;
		mWorldLeft = x - newHalfWidth;
		mWorldRight = x + newHalfWidth;

		fireCurveFamilyEvent();
	}

	/**
	 * Zoom in on Y while keeping y as center
	 *
	 * @param y
	 *            y-Coordinate of the graph appearance to center on
	 */
	public void zoomInY(float y)
	{
		// Halves the height around y: 0..40 zoomed at 10 becomes 0..20.
		float newHalfHeight = (mWorldTop - mWorldBottom) / 4;
		mWorldBottom = y - newHalfHeight;
		mWorldTop = y + newHalfHeight;

		fireCurveFamilyEvent();
	}

	/**
	 * Zoom out on X keeping x as center
	 *
	 * @param x
	 *            x-Coordinate of the graph appearance to center on
	 */
	public void zoomOutX(float x)
	{
		// Doubles the width around x, then clamps: 40..60 at 50 becomes 30..70, or narrower where
		// an initial edge cuts it off.
		float newHalfWidth = mWorldRight - mWorldLeft;
		setWorldLeft(x - newHalfWidth);
		setWorldRight(x + newHalfWidth);

		fireCurveFamilyEvent();
	}

	/**
	 * Zoom out on Y keeping y as center.
	 *
	 * @param y
	 *            y-Coordinate of the graph appearance to center on
	 */
	public void zoomOutY(float y)
	{
		float newHalfHeight = mWorldTop - mWorldBottom;
		setWorldBottom(y - newHalfHeight);
		setWorldTop(y + newHalfHeight);

		fireCurveFamilyEvent();
	}
}

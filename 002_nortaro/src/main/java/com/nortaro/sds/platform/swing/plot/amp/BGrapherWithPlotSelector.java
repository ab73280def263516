package com.nortaro.sds.platform.swing.plot.amp;

import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.LassoTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * Graph component that sketches a rectangular selector over the plot area while
 * mIsSketchingSelector is set, and converts it to world coordinates on request.
 */
public class BGrapherWithPlotSelector extends BGrapher
{
	private static final long serialVersionUID = 3257284725457500468L;

	// World location of plot selector - The Rectangle Class is not used because it is easy to get rectangular
	// dimensions wrong when working with various world location points of interest e.g. left, top, left, bottom are
	// used in some cases but the actual rectangle which will be generated while processing those points might be of
	// different order or sign.
	public FloatRectangle mSelectionRectWorldLoc = new FloatRectangle();

	// Mouse location when the plot area 'Mouse Down' event occurs
	private Point mAnchorPoint = new Point(0, 0);

	// Mouse location during a plot area - this could follow a 'Mouse Down' and precede a drag end
	// (mouse up) event
	private Point mCurrentTrackingPoint = new Point(0, 0);

	// Mouse location from which a plot refresh was previously invoked- useful for determining which plot
	// area has to be repainted.
	private Point mPreviousTrackingPoint = new Point(0, 0);

	// Location of plot area in the graph for a given screen
	private Rectangle mGraphRect = null;

	protected boolean mIsSketchingSelector = false;

	public BGrapherWithPlotSelector()
	{
		super();

		// Points only, no connecting lines; reset() applies this again after super.reset().
		setLineDraw(false);
	}

	public void setAnchorPoint(Point theAnchorPoint)
	{
		mAnchorPoint = theAnchorPoint;
	}

	public Point getAnchorPoint()
	{
		return mAnchorPoint;
	}

	public void setCurrentTrackingPoint(Point theCurrentTrackingPoint)
	{
		mCurrentTrackingPoint = theCurrentTrackingPoint;
	}

	public Point getCurrentTrackingPoint()
	{
		return mCurrentTrackingPoint;
	}

	public void setIsSketchingSelector(boolean theIsSketchingSelector)
	{
		mIsSketchingSelector = theIsSketchingSelector;
	}

	public boolean getIsSketchingSelector()
	{
		return mIsSketchingSelector;
	}

	public void setPreviousTrackingPoint(Point thePreviousTrackingPoint)
	{
		mPreviousTrackingPoint = thePreviousTrackingPoint;
	}

	public Point getPreviousTrackingPoint()
	{
		return mPreviousTrackingPoint;
	}

	public FloatRectangle getSelectionRectWorldLoc()
	{
		return mSelectionRectWorldLoc;
	}

	/**
	 * Call after the tracking point is updated. The world rectangle is replaced by a new object,
	 * so references held from getSelectionRectWorldLoc() keep the old selection.
	 */
	public void calcSelectionRectWorldLoc()
	{
		Rectangle theSelectionRect = getSelectionRectGraphLoc();
		mSelectionRectWorldLoc = calcSelectionWorldRect(theSelectionRect);
	}

	private Rectangle getSelectionRectGraphLoc()
	{
		Rectangle theSelectionRect = Geometry.pointsToRect(mAnchorPoint, mCurrentTrackingPoint);

		return theSelectionRect;
	}

	private FloatRectangle calcSelectionWorldRect(Rectangle theSelectionRect)
	{
		// FloatRectangle sorts the two corners, so it does not matter which world value of each
		// pair comes out larger.
		Rectangle theGraphRect = calcGraphRect(getBounds());
		theGraphRect.height -= TITLE_SPACE;
		float left = graphToWorldX(theSelectionRect.x, theGraphRect);
		float right = graphToWorldX(theSelectionRect.x + theSelectionRect.width, theGraphRect);
		float bottom = graphToWorldY(theSelectionRect.y, theGraphRect);
		float top = graphToWorldY(theSelectionRect.y + theSelectionRect.height, theGraphRect);
		PlotPoint plotPoint1 = new PlotPoint(left, bottom);
		PlotPoint plotPoint2 = new PlotPoint(right, top);
		FloatRectangle worldSelectorLoc = new FloatRectangle(plotPoint1, plotPoint2);

		return worldSelectorLoc;
	}

	public Rectangle calcGraphRect(Rectangle boundsRect)
	{
		// Moves the passed rectangle in place to (0, 0), so pass a copy such as getBounds()
		// returns. The result is then in component coordinates, the same space as MouseEvent
		// positions.
		boundsRect.translate(-boundsRect.x, -boundsRect.y); // No support for offset of the graph within the container.
		Rectangle graphRect = super.calcGraphRect(boundsRect);

		return graphRect;
	}

	public boolean isMouseOverPlotArea(int x, int y)
	{
		boolean isOverPlotArea = false;
		Rectangle graphRect = calcGraphRect(getBounds());

		// Rectangle.contains counts the left and top edges but not the right and bottom ones.
		if (graphRect.contains(x, y))
		{
			isOverPlotArea = true;
		}

		return isOverPlotArea;
	}

	/**
	 * Partial refresh after mouse up when lasso selecting
	 */
	public void cleanupAfterTracking()
	{
		// The repaint covers both the previous and the current outline, so the old one is erased
		// and the new one drawn. Example: anchor (10,10), previous (50,40), current (30,60) unite
		// to x 10, y 10, 40 by 50, widened to 41 by 51.
		Rectangle oldRect = Geometry.pointsToRect(mAnchorPoint, mPreviousTrackingPoint);
		Rectangle newRect = Geometry.pointsToRect(mAnchorPoint, mCurrentTrackingPoint);
		Rectangle refreshRect = oldRect.union(newRect);
		// drawRect touches width + 1 by height + 1 pixels, so the area needs one more column and
		// row.
		refreshRect.width++; // Allowance for unit per pixel rounding
		refreshRect.height++;

		this.repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
	}

	/**
	 * The whole component is cleared to white first, so a partial repaint leaves no stale selector
	 * outline behind.
	 */
	public synchronized void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		super.paint(g);
	}

	/**
	 * Draws the marquee selector - Following super class override from BGrapher
	 * 
	 * @param g
	 *            graphics object - used for drawing
	 * @param paintRect
	 *            Rectangle to draw in - (ignored)
	 * @param graphRect
	 *            bounding rectangle of area to draw - (clipping not used)
	 */
	public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect)
	{
		// The outline exists only while this flag is set; clearing it and repainting removes it.
		if (mIsSketchingSelector)
		{
			drawSelector(g, graphRect);
		}
	}

	private void drawSelector(Graphics g, Rectangle graphRect)
	{
		g.setColor(Color.gray);
		Rectangle theSelectionRect = getSelectionRectGraphLoc();
		g.drawRect(theSelectionRect.x, theSelectionRect.y, theSelectionRect.width, theSelectionRect.height);
	}

	public void reset()
	{
		super.reset();

		setLineDraw(false);
	}

	// /////////////////////////////////<LassoTool>/////////////////////
	public LassoTool trackLassoTool(MouseEvent e)
	{
		Rectangle thePlotRect = calcGraphRect(getBounds());
		LassoTool lassoTool = new LassoTool(this, thePlotRect, e);

		return lassoTool;
	}

	// Return the plot area in world values
	public FloatRectangle getWorldRect()
	{
		PlotPoint bottomLeft = new PlotPoint(getCurveEdgeLeft(), getCurveEdgeBottom());
		PlotPoint topRight = new PlotPoint(getCurveEdgeRight(), getCurveEdgeTop());
		FloatRectangle worldBounds = new FloatRectangle(bottomLeft, topRight);

		return worldBounds;
	}

	// constrain the mouse to the graph rect
	public Point constrainMouseToGraphRect(Point theMouse)
	{
		// Clamps the given Point in place and returns that same object. Both edges are inclusive,
		// so x may equal graphRect.x + width, which isContains would reject.
		Rectangle graphRect = calcGraphRect(getBounds());
		if (theMouse.x < graphRect.x)
		{
			theMouse.x = graphRect.x;
		}
		if (theMouse.x > graphRect.x + graphRect.width)
		{
			theMouse.x = graphRect.x + graphRect.width;
		}
		if (theMouse.y < graphRect.y)
		{
			theMouse.y = graphRect.y;
		}
		if (theMouse.y > graphRect.y + graphRect.height)
		{
			theMouse.y = graphRect.y + graphRect.height;
		}
		return theMouse;
	}

	public void drawCurves(Graphics g, Rectangle graphRect)
	{
		// Set up clipping so points and lines don't go outside of the graph
		Shape beforeClip = g.getClip();
		g.setClip(graphRect);

		int nLayers = getCurveFamilyDataModel().getLayersCount();
		for (int layer = 0; layer < nLayers; ++layer)
		{
			// Each layer is made current on the shared model before its curves are read; the model
			// is left on the last layer.
			getCurveFamilyDataModel().setCurrentLayer(layer);
			int nCurves = getCurveFamilyDataModel().getCurveCount();

			for (int curveIdx = 0; curveIdx < nCurves; ++curveIdx)
			{
				int nPoints = getCurveFamilyDataModel().getCurvePointCount(curveIdx);
	
				boolean curveVisible = getCurveFamilyDataModel().getCurveVisible(curveIdx);

				if (!curveVisible || nPoints <= 0)
				{
					continue;
				}

				// Skip over any leading points that should be ignored - because
				// these points are flagged as ignore without checking if they are plottable
				int startPointIdx = 0;

				for (startPointIdx = 0; startPointIdx < nPoints; ++startPointIdx)
				{
					if (!getCurveFamilyDataModel().getCurvePointIgnore(curveIdx, startPointIdx))
					{
						break;
					}
				}

				// Every point of this curve is ignored, so nothing is drawn for it.
				if (startPointIdx >= nPoints)
				{
					continue;
				}

				// Draw every remaining point that is not ignored and is plottable
				for (int pointIdx = startPointIdx; pointIdx < nPoints; ++pointIdx)
				{
					if (getCurveFamilyDataModel().getCurvePointIgnore(curveIdx, pointIdx))
					{
						continue;
					}

					if (!isPointPlottable(curveIdx, pointIdx))
					{
						continue;
					}

					// The renderer is looked up per point, so points of one curve can be drawn
					// differently.
					IPlotDataRenderer renderer = getPointRenderer(this, curveIdx, pointIdx);

					// Get value-pair out in values that are good for drawing
					IPlotData value = getCurveFamilyDataModel().getValueAt(curveIdx, pointIdx);

					renderer.drawData(this, value, false, curveIdx, pointIdx, g);
				}
			}
		}

		g.setClip(beforeClip);
	}
}

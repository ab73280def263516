package com.nortaro.sds.tools.graphing;

import com.nortaro.sds.tools.MathUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 *  This class can display a bar graph on the screen.
 *  It can also display up, down and asterisk arrows to show thresholds or baselines.
 *  Error bars around the tip of the bars can also be shown.
 *  X and Y autoscaling is fully supported.
 * @see IBarGraphDataModel
 */
public class BarGraph extends BGrapher
{
	/**
	 * Model must be set before init, because updateGraphSize reads graphDM when X autoscaling is
	 * off.
	 */
	public BarGraph(IBarGraphDataModel model)
	{
		graphDM = model;
		orientation = VERTICAL;
		init(); // All constructors not called via this must also call init
	}
	
	public BarGraph(IBarGraphDataModel model, int axis)
	{
		graphDM = model;
		orientation = axis;
		init(); // All constructors not called via this must also call init
	}
	
	public void setAutoScaleX(boolean bFlag)
	{
		super.setAutoScaleX(bFlag);
		// Bar width and preferred size depend on the autoscale flag, so the size is recomputed
		// after each change.
		updateGraphSize();
	}
	
	/**
	 * Set the model for this graph.
	 */
	public void setBarGraphDataModel(IBarGraphDataModel dataM)
	{
		graphDM = dataM;
		// Re-runs init so the preferred width follows the new model's target and sample counts.
		init();
	}
	
	/**
	 * Get the model for this graph.
	 */
	public IBarGraphDataModel getBarGraphDataModel()
	{
		return graphDM;
	}
	
	/**
	 * This bar width will only be used if autoscaleX is turned off.
	 * This does not include the sample margins.
	 */
	public void setBarWidth(int width)
	{
		barWidth = width;
		// A manual bar width changes the horizontal step, and with it the preferred width.
		updateGraphSize();
	}
	
	/**
	 * Get the custom bar width to be used.
	 * This does not include the sample margins.
	 */
	public int getBarWidth()
	{
		if (getAutoScaleX())
		{
			// Returning 0 here avoids dividing by zero when the model is empty.
			if ((graphDM.getTargetCount() == 0) || (graphDM.getSampleCount() == 0))
				return 0;
			int componentWidth = (int)getBounds().getWidth();
			int barWth;
			// Usable width divided by the total bar count, in integer pixels. For example, width
			// 500 with margins 40 and 20 and 4 targets by 5 samples gives 440 / 20 = 22.
			barWth = (componentWidth - getGraphMarginLeft() - getGraphMarginRight()) /
				(graphDM.getTargetCount() * graphDM.getSampleCount());
			return barWth;
		}
		else
			return barWidth;
	}
	
	public void setBottomMargin(int margin)
	{
		mBottomMargin = margin;
	}
	
	public int getBottomMargin()
	{
		return mBottomMargin;
	}
	
	/**
	 * Axis must be either VERTICAL or HORIZONTAL.
	 */
	public void setOrientation(int axis)
	{
		orientation = axis;
	}
	
	/**
	 * Get the orientation of the graph.
	 */
	public int getOrientation()
	{
		return orientation;
	}
	
	/**
	 * Calc the space we'll need for the axes text to be displayed horizontally.
	 */
	public int calcMaxTextWidth(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics(getGraphFont());
		int max = 0;
		int targetCount = graphDM.getTargetCount();
		for (int t = 0; t < targetCount; t++)
		{
			String tName = graphDM.getTargetName(t);
			max = Math.max(max, fm.stringWidth(tName));
		}
		return max;
	}
	
	public static void drawAsterisk(Graphics g, int x, int y)
	{
		int offset = g.getFontMetrics().stringWidth("*") / 2;
		g.drawString("*", x - offset, y - offset);
	}
	
	public void drawBar(Graphics g, Rectangle graphRect, int target, int sample)
	{
		Color clr = graphDM.getBarColor(target, sample);
		float y = graphDM.getBarY(target, sample);
		float length = graphDM.getBarHeight(target, sample);

		// find graphBarLocation and width (graph pixels)
		int graphX;
		int graphBarWidth;
		if (getAutoScaleX())
		{
			// World width of one bar. Bars are placed by their flat index, so each target's
			// samples sit next to each other.
			float wcbarWidth = (getCurveEdgeRight() - getCurveEdgeLeft()) / (graphDM.getTargetCount() * graphDM.getSampleCount());
			graphX = worldToGraphX(getBarIndex(target,sample) * wcbarWidth, graphRect);
			// use integer math to always make sure bars are the same width & position without overlap
			graphBarWidth = worldToGraphX(wcbarWidth, graphRect) - worldToGraphX(0.0f, graphRect);
		}
		else
		{
			// Each target group starts one horizontal step after the previous one, and each sample
			// one bar width after the previous sample.
			graphX = getGraphMarginLeft() + sample * getBarWidth() + target * getHorizontalStep() + 1;
			graphBarWidth = getBarWidth();
		}
		
		// Records each bar's left pixel by flat index. The array is allocated in drawCurves, so
		// drawBar depends on drawCurves having run.
		mXCoordinateArray[getBarIndex(target,sample)] = graphX;
		int graphY = worldToGraphY(y,graphRect);
		// Absolute value because screen Y runs opposite to world Y.
		int graphBarHeight = Math.abs(worldToGraphY(y + length, graphRect) - graphY);
 
		if (graphDM.isSampleHidden(target,sample))
		{
			drawHiddenSample(g, graphX + (graphBarWidth / 2), graphY);
		}
		else
		{
			int graphYTip;
			// Positive lengths grow up from graphY and negative ones grow down. graphYTip is the
			// far end, where the threshold arrows go.
			if (length >= 0)
			{
				g.setColor(clr);
				graphYTip = graphY - graphBarHeight;
				g.fillRect(graphX, graphYTip, graphBarWidth, graphBarHeight);
			}
			else
			{
				g.setColor(clr);
				graphYTip = graphY + graphBarHeight;
				g.fillRect(graphX, graphY, graphBarWidth, graphBarHeight);
			}
	
			// let's draw the error bars if needed
			if (graphDM.hasErrorBars(target, sample))
			{
				// have to clip not to exceed graph bounds
				float barHeightMin = Math.max(graphDM.getBarHeightMin(target, sample), getCurveEdgeBottom());
				// Error bar ends are clamped to the visible world range, so the line stays within
				// the extended clip.
				float barHeightMax = Math.min(graphDM.getBarHeightMax(target, sample), getCurveEdgeTop());
				int ymin = worldToGraphY(barHeightMin, graphRect);
				int ymax = worldToGraphY(barHeightMax, graphRect);
				// The cap is at most 3 pixels each side, and narrower for bars under 6 pixels
				// wide.
				drawErrorBar(g, graphX + (graphBarWidth / 2), ymin, ymax, Math.min(3, (graphBarWidth / 2)));
			}

			// draw arrow needed
			g.setColor(mArrowColor);
			// Each marker is drawn first in light gray, offset by one pixel, and then in the arrow
			// color on top as a shadow.
			switch (graphDM.getTargetLevel(target, sample))
			{
				case IBarGraphDataModel.MINIMUM:
					// shadow
					g.setColor(Color.lightGray);
					drawUpArrow(g, graphX + (graphBarWidth / 2) + 1, graphYTip + 1);
					g.setColor(mArrowColor);
					drawUpArrow(g, graphX + (graphBarWidth / 2), graphYTip);
					break;
				case IBarGraphDataModel.MAXIMUM:
					g.setColor(Color.lightGray);
					drawDownArrow(g, graphX + (graphBarWidth / 2) + 1, graphYTip + 1);
					g.setColor(mArrowColor);
					drawDownArrow(g, graphX + (graphBarWidth / 2), graphYTip);
					break;
				case IBarGraphDataModel.UNDERTERMINED:
					// shadow
					g.setColor(Color.lightGray);
					// The asterisk sits at the bar base graphY, not at the tip.
					drawAsterisk(g, graphX + (graphBarWidth / 2) + 1, graphY + 1);
					g.setColor(mArrowColor);
					drawAsterisk(g, graphX + (graphBarWidth / 2), graphY);
					break;
				case IBarGraphDataModel.NONE:
				default:
					break;
			}
		}
	}

	/**
	 * This is where the curves should be drawn.
	 */
	public void drawCurves(Graphics g, Rectangle graphRect)
	{
		int targetCount = graphDM.getTargetCount();
		int sampleCount = graphDM.getSampleCount();
		float wcbarWidth = getBarWidth();
		Shape oldClip = g.getClip();
		Rectangle clipRect = new Rectangle(graphRect);
		clipRect.grow(0, 4);	// extend clip, make sure to enclose error bars
		g.setClip(clipRect);
		// Reallocated on every paint with one slot per bar, in getBarIndex order.
		mXCoordinateArray = new int[targetCount * sampleCount];
		for (int i = 0; i < targetCount; i++)
		{
			for (int j = 0; j < sampleCount; j++)
				drawBar(g, graphRect, i, j);
		}
		// Restores the caller's clip so drawing after the curves is not limited to the graph area.
		g.setClip(oldClip);
	}

	public static void drawDownArrow(Graphics g, int x, int y)
	{
		// A shaft of ARROW_LENGTH pixels with a triangle 6 wide and 6 tall below it. For y = 100
		// the shaft ends at 110 and the tip is at 116.
		int[] xTriangle = new int[3];
		int[] yTriangle = new int[3];
		xTriangle[0] = x;
		xTriangle[1] = x + 3;
		xTriangle[2] = x - 3;
		yTriangle[0] = y + ARROW_LENGTH + 6;
		yTriangle[1] = y + ARROW_LENGTH;
		yTriangle[2] = y + ARROW_LENGTH;
		g.drawLine(x, y, x, y + ARROW_LENGTH);
		g.fillPolygon(xTriangle, yTriangle, 3);
	}

	/**
	 *
	 * @param ellipsis must not be null or else NullPointerException is thrown.
	 */
	public static String fitString(String s, FontMetrics fm, String ellipsis, boolean atCenter, int boxWidth)
	{
		// Characters are removed from the middle or the end until the text plus the ellipsis fits.
		// At least two characters are always kept, so a very narrow box can still be exceeded.
		int elWidth = fm.stringWidth(ellipsis);
		StringBuffer sb = new StringBuffer(s);

		if (fm.stringWidth(sb.toString()) > boxWidth)
		{
			while (sb.length() > 2 && (fm.stringWidth(sb.toString()) + elWidth) > boxWidth)
			{
				sb.deleteCharAt(atCenter ? (sb.length() / 2) : (sb.length() - 1));
			}
			if (sb.length() < s.length())
			{
				// The ellipsis is added only if something was removed. (len + 1) / 2 puts it after
				// 3 of 5 remaining characters.
				sb.insert(atCenter ? ((sb.length() + 1) / 2) : sb.length(), ellipsis);
			}
		}

		return sb.toString();
	}

	public void drawErrorBar(Graphics g, int x, int minY, int maxY, int headWidth)
	{
		g.setColor(mErrorBarColor);
		g.drawLine(x, minY, x, maxY);
		g.drawLine(x - headWidth, minY, x + headWidth, minY);
		g.drawLine(x - headWidth, maxY, x + headWidth, maxY);
	}
	
	public void drawHiddenSample(Graphics g, int x1, int y1)
	{
		g.setColor(mHiddenColor);
		// Centers the "x" on x1; y1 is the text baseline.
		int offset = g.getFontMetrics().stringWidth("x") / 2;
		g.drawString("x", x1 - offset, y1);
	}
	
	public static void drawUpArrow(Graphics g, int x, int y)
	{
		int[] xTriangle = new int[3];
		int[] yTriangle = new int[3];
		xTriangle[0] = x;
		xTriangle[1] = x + 3;
		xTriangle[2] = x - 3;
		yTriangle[0] = y - ARROW_LENGTH - 6;
		yTriangle[1] = y - ARROW_LENGTH;
		yTriangle[2] = y - ARROW_LENGTH;
		g.drawLine(x, y, x, y - ARROW_LENGTH);
		g.fillPolygon(xTriangle, yTriangle, 3);
	}
		
	/**
	 * Get the custom bar width which will be used.
	 * This does not include the sample margins
	 */
	public int getCustomBarWidth()
	{
		return barWidth;
	}

	/**
	 * Get the pixel distance between target groupings.
	 */
	public int getHorizontalStep()
	{
		if (getAutoScaleX())
		{
			// One pixel of gap separates target groups.
			return graphDM.getSampleCount() * getBarWidth() + 1;
		}
		else
		{
			// let's use the font height as the minimum spacing
			Graphics g = getGraphics();
			if (g != null)
			{
				// A group is never narrower than one font height, so its rotated label fits.
				int fontHeight = g.getFontMetrics().getHeight();
				g.dispose();
				return Math.max(fontHeight, graphDM.getSampleCount() * getBarWidth());
			}
			else
				return graphDM.getSampleCount() * getBarWidth();
		}
	}
	
	public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect)
	{
		// Labels are drawn rotated, so the longest target name sets the bottom margin, capped at a
		// third of the plot height. For example, 20 + 4 + 90 = 114 with a height of 300 gives
		// min(114, 100) = 100.
		int maxTextWidth = mBottomMargin + 4 + calcMaxTextWidth(g);
		int finalTextWidth = Math.min(maxTextWidth, plotRect.height / 3);
		
		setGraphMarginBottom(finalTextWidth);
		
		super.paintThisRectWithoutExtras(g, plotRect);
	}
	
	/**
	 * Draw bottom axis ticks and labels.
	 */
	protected void drawXGrid(Graphics g, Rectangle graphRect)
	{
		int majGridCount = graphDM.getTargetCount();
		int componentHeight = (int)getBounds().getHeight();
		float tmpDelta = (getCurveEdgeRight() - getCurveEdgeLeft()) / majGridCount;
		((Graphics2D)g).getStroke();
		((Graphics2D)g).setStroke(gridStyle);
				
		// let's draw the bottom line
		int bottomLineY = componentHeight - mBottomMargin; // leave space for x axis
		// The frame lines sit one pixel outside graphRect.
		int leftLineX = graphRect.x - 1;
		int rightLineX = graphRect.x + graphRect.width + 1;
		
		g.drawLine(leftLineX, bottomLineY, rightLineX, bottomLineY);			
		g.drawLine(leftLineX, graphRect.y, leftLineX, bottomLineY);
		g.drawLine(rightLineX, graphRect.y, rightLineX, bottomLineY);

		// Room for rotated labels between the graph bottom and the base margin, less 4 pixels of
		// padding.
		int textBoxLength = componentHeight - graphRect.y - graphRect.height - 4 - mBottomMargin;
		FontMetrics fm = g.getFontMetrics(getGraphFont());
		String sEllipsis = "...";
		int elWidth = fm.stringWidth(sEllipsis);
		float fx = getCurveEdgeLeft();
		
		for (int i = 0; i < majGridCount; i++)
		{
			// let's draw axis values
			int xAxis, xLabel;
			
			if (getAutoScaleX())
			{
				xAxis = worldToGraphX(fx + i * tmpDelta, graphRect);
				// The label is centered half a step into its target group.
				xLabel = worldToGraphX(fx + (i + 0.5f) * tmpDelta, graphRect);
			}
			else
			{
				xAxis = getGraphMarginLeft() + (i + 1) * getHorizontalStep() + 1;
				xLabel = getGraphMarginLeft() + i * getHorizontalStep() + (fm.getHeight() + getHorizontalStep()) / 2;
			}
			
			g.drawLine(xAxis, graphRect.y, xAxis, bottomLineY);
			// draw the target label
			g.setFont(getGraphFont());
			((Graphics2D)g).rotate(-Math.PI / 2);

			String shortenedString = fitString(graphDM.getTargetName(i), fm, "...", true, textBoxLength); 
			// After the -90 degree rotation, the first argument is the negated screen Y. The label
			// starts 2 pixels above the bottom line and runs upward at screen x = xLabel.
			g.drawString(shortenedString, mBottomMargin + 2 - componentHeight, xLabel);
			((Graphics2D)g).rotate(Math.PI / 2);
		}
	}
	
	private int getBarIndex(int target, int sample)
	{
		// Flat index, target-major. With 5 samples, target 2 sample 3 gives 13.
		return target * graphDM.getSampleCount() + sample;
	}
	
	private void init()
	{
		setOKToUseGridDeltaX(true);
		setMinGridXVisible(false);
		setMinTickXVisible(false);
		updateGraphSize();
	}
	
	private void updateGraphSize()
	{
		if (getAutoScaleX())
		{
			// With autoscaling the preferred size is a fixed 10 by 10. The bar width then comes
			// from the actual bounds.
			Dimension newDim = new Dimension(10, 10);
			setPreferredSize(newDim);
			setSize(newDim);
		}
		else
		{
			Dimension currSize = getSize();
			// Margins plus one horizontal step per target. The component is resized only when this
			// differs from the current width.
			int preferredWidth = getGraphMarginLeft() + getGraphMarginRight() + graphDM.getTargetCount() * getHorizontalStep();
			if (preferredWidth != currSize.getWidth()) {
				Dimension newDim = new Dimension(preferredWidth, (int)currSize.getHeight());
				setPreferredSize(newDim);
				setSize(newDim);
			}
		}
		// Revalidating the parent lets the layout pick up the new preferred size.
		if (getParent() != null) {
			getParent().validate();
		}
		needsRepaint();
	}
	
	class AxesBoundsDataModel extends ICurveFamilyAdapter
	{
		public float getCurveFamilyEdgeBottom()
		{
			return -10.0f; // -y axis which is actually the top
		}
		
		public float getCurveFamilyEdgeLeft()
		{
			return 0.0f; 
		}
		
		public float getCurveFamilyEdgeRight()
		{
			// at least room for 10 target groupings
			int value1 = 10 * getHorizontalStep();
			int value2 = graphDM.getTargetCount() * getHorizontalStep();
			return Math.max(value1, value2);
		}
		
		public float getCurveFamilyEdgeTop()
		{
			return 10.0f; // -y axis which is actually bottom
		}
			
		public String getTickCaptionY(float y)
		{
			String theCaption = "" + MathUtilities.round(y);
			// Captions longer than 10 characters are replaced by an empty string.
			if (theCaption.length() > 10)
				theCaption = "";
			return theCaption;
		}
	}
	
	private Color mArrowColor = Color.red;
	private Color mErrorBarColor = Color.gray;
	private Color mHiddenColor = Color.gray;
	private Dimension mGraphOffscreenDimension = new Dimension(0, 0);
	private IBarGraphDataModel graphDM;
	private Image mGraphOffscreenImage = null;
	private boolean mOffscreenNeedsRepaint = true;

	private int barWidth = 10;
	private int mBottomMargin = 20;	// leave space for x tick labels
	private int orientation;
	protected int[] mXCoordinateArray;
	
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	public static final int ARROW_LENGTH = 10;
	public static final int OFFSET = 2;
}

/*
 * Swing component that plots the curves of an ICurveFamilyDataModel inside a rectangle inset by
 * margins, with linear or base-10 log scaling chosen separately for each axis, major and minor
 * grid lines with tick captions, axis and chart titles, and optional tooltips that name the curves
 * near the mouse. paint() caches the frame, titles, grids and curves in an offscreen image and
 * re-renders it only when the component size changes or mOffscreenNeedsRepaint has been set
 * (initially, by a model event, a model or edge change, a log-mode change or needsRepaint()); it
 * then draws the image and calls the paintExtra hook on top. Curve, grid and tooltip positions all
 * come from worldToGraphX/Y, which read the axis range from getCurveEdge* on every call: the
 * model's edges under auto-scale, otherwise the manually set edges. Drawing and tooltip lookup
 * visit every layer by switching the model's current layer, so the model is mutable state shared
 * with painting.
 */
package com.nortaro.sds.tools.graphing;

import com.nortaro.sds.tools.IVersion;
import com.nortaro.sds.tools.MathUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Registers as an ICurveFamilyEventListener on the attached model, so each model event arrives in
 * handleCurveFamilyEvent and marks the cached offscreen image stale.
 */
public class BGrapher extends JComponent implements IVersion, ICurveFamilyEventListener
{
    // The Region Codes
    public static final int OUTSIDE_AREA = -1;
    /**
     * Region codes returned by getRegionAtLocation; X_AXIS_AREA and Y_AXIS_AREA are also passed to
     * calculateLinearScaleDelta to select which axis to measure.
     */
    public static final int BACKGROUND_AREA = 0;
    public static final int GRAPH_AREA = 1;
    public static final int X_AXIS_AREA = 2;
    public static final int Y_AXIS_AREA = 3;

    // default value of mExtraBit
    public static final int EXTRA_BIT = 10;

    //Constants for the grid hiding function.
    private static final int MINIMUM_LIN_GRID_SPACING = 20;
    /**
     * Minimum pixel gap between neighbouring grid lines, enforced through checkProximityX/Y: 20
     * pixels on a linear axis, 2 pixels on a log axis, where minor lines are denser.
     */
    private static final int MINIMUM_LOG_GRID_SPACING = 2;

    /**
     * Pixel tolerance for tooltips: a line segment, or a marker in points-only mode, counts as
     * under the mouse when it is closer than 2 pixels.
     */
    private static final double TOOLTIP_DISTANCE = 2d;

    /**
     * getToolTipText wraps its result in html tags, so Swing renders these fragments as markup;
     * TOOLTIP_CR and TOOLTIP_SEPARATOR are the ones used by appendToolTipString.
     */
    public static final String TOOLTIP_BOLD_START = "<b>";
    public static final String TOOLTIP_BOLD_STOP = "</b>";
    public static final String TOOLTIP_ITALICS_START = "<i>";
    public static final String TOOLTIP_ITALICS_STOP = "</i>";
    public static final String TOOLTIP_CR = "<p>";
    public static final String TOOLTIP_SEPARATOR = ", ";

    //fields
    protected Color mGridColor;

    /**
     * Font for the X and Y axis titles; its point size is also added to the left margin to leave
     * room for the rotated Y title.
     */
    protected Font mLegendFont;

    /**
     * The plotted data model; null until setCurveFamilyDataModel is called, and the auto-scaled
     * edge getters, the grids and the tick captions all dereference it.
     */
    protected ICurveFamilyDataModel mCurves;

    /**
     * Stroke used for every grid line and tick; setGridStyle rebuilds it from a new width.
     */
    protected Stroke gridStyle;

    /**
     * Visibility of the X axis major grid lines, minor grid lines, minor ticks and major ticks,
     * read separately in drawXGrid.
     */
    protected boolean bXGridVis;
    protected boolean bXMinGridVis;
    protected boolean bXMinTickVis;
    protected boolean bXTickVis;

    /**
     * If true, automatically scale cuvre edges on X axis based on data.
     */
    protected boolean mAutoScaleX;

    /**
     * If true, automatically scale cuvre edges on Y axis based on data.
     */
    protected boolean mAutoScaleY;

    /**
     * When true, drawXGrid takes its spacing from calcGridDeltaX; when false, it uses mGridDeltaX
     * through getManualGridDeltaX.
     */
    protected boolean mGridAutoX;

    /**
     * Selects base-10 log scaling for X in the mapping, the grid and the plottability tests.
     */
    protected boolean mLogModeX;

    /**
     * Manual X grid step: an additive step on a linear axis, or the factor between major lines on
     * a log axis; only its magnitude is used.
     */
    protected float mGridDeltaX;

    /**
     * Size of the offscreen image.
     */
    private Dimension mGraphOffscreenDimension;

    /**
     * The graph font.
     */
    private Font mGraphFont;

    /**
     * The title legend font.
     */
    private Font mTitleLegendFont;

    /**
     * The graph offscreen image.
     */
    private Image mGraphOffscreenImage;

    /**
     * The graph title.
     */
    private String mTitle;

    /**
     * The x axis legend.
     */
    private String mXAxisLegend;

    /**
     * The y axis legend.
     */
    private String mYAxisLegend;

    /**
     * Stroke for the connecting lines between points, swapped in around each segment in
     * drawCurves.
     */
    private Stroke curveStroke;

    private boolean bShowLastxAxisLabel;
    /**
     * Y axis counterparts of the X grid and tick visibility flags.
     */
    private boolean bYGridVis;
    private boolean bYMinGridVis;
    private boolean bYMinTickVis;
    private boolean bYTickVis;

    /**
     * Display connecting lines?
     */
    private boolean mDrawLines;

    /**
     * Display points?
     */
    private boolean mDrawPoints;

    /**
     * When true, drawYGrid computes its spacing with calcGridDeltaY instead of using mGridDeltaY.
     */
    private boolean mGridAutoY;

    /**
     * Log scaling for the Y axis, mirroring mLogModeX for X.
     */
    private boolean mLogMode;

    /**
     * If false, the render can just paint the image without using paintThisRectWithoutExtras().
     * Set to false when paintThisRectWithoutExtras() completes.  set to true when mCurves fires a curveFamilyEvent or a repaint is requested.
     */
    private boolean mOffscreenNeedsRepaint;

    /**
     * Show the title legend?
     */
    private boolean mTitleVisible;

    /**
     * If true, use curve family's edges for all edges.
     */
    private boolean mUseCurveFamilyEdges;

    /**
     * Show x axis?
     */
    private boolean mXAxisVisible;

    /**
     * Show x axis title?
     */
    private boolean mXTitleVisible;

    /**
     * Show y axis?
     */
    private boolean mYAxisVisible;

    /**
     * Show y axis title?
     */
    private boolean mYTitleVisible;

    /**
     * Grid stroke width as last passed to setGridStyle.
     */
    private float fGridStyle;

    /**
     * Minimum Y value of curves.
     */
    private float mCurveEdgeBottom;

    /**
     * Minimum X value of curves.
     */
    private float mCurveEdgeLeft;

    /**
     * Maximum X value of curves.
     */
    private float mCurveEdgeRight;

    /**
     * Maximum Y value of curves.
     */
    private float mCurveEdgeTop;

    /**
     * Manual Y grid step, with the same meaning as mGridDeltaX.
     */
    private float mGridDeltaY;

    /**
     * Chart type code last passed to setTypeChart: 0 draws lines, 1 draws lines and markers, 2
     * draws markers only.
     */
    private int chartType;

    /**
     * Pixel length of major ticks and of the gap between the graph bottom and the X captions;
     * minor ticks use half of it.
     */
    private int mExtraBit;

    /**
     * Pixels between the bottom of the graph rectangle and the bottom of the component, where the
     * X captions and the X title are drawn.
     */
    private int mGraphMarginBottom;

    /**
     * The graph margin left.
     */
    private int mGraphMarginLeft;

    /**
     * The graph margin right.
     */
    private int mGraphMarginRight;

    /**
     * The graph margin top.
     */
    private int mGraphMarginTop;

    private int numMinGrids;

    /**
     * Width in pixels of the curve stroke; it stays 0 until setLineWidthSize is called, although
     * curveStroke starts at width 1.
     */
    private int szCurveWidth;

    /**
     * Half-size in pixels of the X-shaped point marker drawn by plotPoint.
     */
    private int szMarker;

    /**
     * Whether getToolTipText returns anything; it also decides registration with the
     * ToolTipManager.
     */
    private boolean mToolTipsEnabled;

    /**
     * Max number of characters per tool tip row.
     */
    private int mToolTipMaxRowCharCount;


    //constructor
    public BGrapher()
    {
        // Defaults: every grid and tick visible, both axes auto-scaled and linear, lines drawn
        // without markers, manual edges 0..1 on both axes, and tooltips off.
        mGridColor = Color.lightGray;
        mLegendFont = new Font("Arial", Font.BOLD, 11);

        mCurves = null;

        bXGridVis = true;
        bXMinGridVis = true;
        bXMinTickVis = true;
        bXTickVis = true;
        mAutoScaleX = true;
        mAutoScaleY = true;
        mGridAutoX = true;
        mLogModeX = false;
        mGridDeltaX = 1f;

        bShowLastxAxisLabel = true;
        bYGridVis = true;
        bYMinGridVis = true;
        bYMinTickVis = true;
        bYTickVis = true;
        mDrawLines = true;
        mDrawPoints = false;
        mGridAutoY = true;
        mLogMode = false;
        mOffscreenNeedsRepaint = true;
        mTitleVisible = true;
        mUseCurveFamilyEdges = true;
        mXAxisVisible = true;
        mXTitleVisible = true;
        mYAxisVisible = true;
        mYTitleVisible = true;
        fGridStyle = 1f;
        mCurveEdgeBottom = 0;
        mCurveEdgeLeft = 0;
        mCurveEdgeRight = 1;
        mCurveEdgeTop = 1;
        mGridDeltaY = 1f;
        mExtraBit = 0;
        mGraphMarginBottom = 40;
        mGraphMarginLeft = 60;
        mGraphMarginRight = 30;
        mGraphMarginTop = 15;
        numMinGrids = 2;
        szMarker = 1;
        mToolTipsEnabled = false;
        mToolTipMaxRowCharCount = 50;

        // A 0x0 size with no image makes the first paint() with a non-empty size create the
        // offscreen image.
        mGraphOffscreenDimension = new Dimension(0, 0);
        mGraphFont = new Font("Geneva", Font.PLAIN, 9);
        mTitleLegendFont = new Font("Arial", Font.BOLD, 12);
        mGraphOffscreenImage = null;
        mTitle = "";
        mXAxisLegend = "";
        mYAxisLegend = "";
        // Curves start with a 1-pixel stroke until setLineWidthSize replaces it.
        curveStroke = new BasicStroke(1f);

        // The background colour fills the whole plot area in paintThisRectWithoutExtras and
        // paintBackground.
        setBackground(Color.white);
        // Swing's own double buffering is switched off because paint() already renders into
        // mGraphOffscreenImage and copies it to the screen.
        setDoubleBuffered(false);
        // Replaces the 0 assigned above, so major ticks are 10 pixels long and minor ticks 5.
        setExtraBit(EXTRA_BIT);
        gridStyle = new BasicStroke(1f);
        // Grows the left margin by the tick length and the legend font size, with the same formula
        // as setGraphMarginLeft: 60 + 10 + 11 = 81 pixels with the default font.
        mGraphMarginLeft = mGraphMarginLeft + EXTRA_BIT + mLegendFont.getSize();

        // register with the tool tip manager if tool tips are currently enabled.
        if (mToolTipsEnabled)
        {
            ToolTipManager.sharedInstance().registerComponent(this);
        }

    }

    /**
     * The auto-scale setters only call repaint() and leave mOffscreenNeedsRepaint unchanged, so
     * the new scaling shows once something else marks the cached image stale.
     */
    public void setAutoScaleX(boolean auto)
    {
        mAutoScaleX = auto;
        repaint();
    }

    public boolean getAutoScaleX()
    {
        return (mAutoScaleX);
    }

    public void setAutoScaleY(boolean auto)
    {
        mAutoScaleY = auto;
        repaint();
    }

    public boolean getAutoScaleY()
    {
        return (mAutoScaleY);
    }

    /**
     * Stores a manual edge and goes through handleCurveFamilyEvent so the cached image is rebuilt;
     * the value is used only while mAutoScaleY is false.
     */
    public void setCurveEdgeBottom(float edge)
    {
        mCurveEdgeBottom = edge;
        handleCurveFamilyEvent(null);
    }

    /**
     * Returns the model's bottom edge under Y auto-scale, otherwise the manual edge; mCurves must
     * be set in the auto-scale case.
     */
    public float getCurveEdgeBottom()
    {
        float actualEdge;
        if (mAutoScaleY)
        {
            actualEdge = mCurves.getCurveFamilyEdgeBottom();
        }
        else
        {
            actualEdge = mCurveEdgeBottom;
        }

        // On a log axis, a non-positive bottom is replaced by one millionth of the top, so log10
        // stays defined: a top of 500 with a bottom of 0 gives 0.0005, six decades of range.
        if ((getLogMode()) && (actualEdge <= (float) 0))
        {
            return ((float) ((double) getCurveEdgeTop() * 0.000001));
        }
        return (actualEdge);
    }

    public void setCurveEdgeLeft(float edge)
    {
        mCurveEdgeLeft = edge;
        handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeLeft()
    {
        float actualEdge;
        if (mAutoScaleX)
        {
            actualEdge = mCurves.getCurveFamilyEdgeLeft();
        }
        else
        {
            actualEdge = mCurveEdgeLeft;
        }

        // Same log-mode substitute as for the bottom edge: a non-positive left edge becomes one
        // millionth of the right edge.
        if ((getLogModeX()) && (actualEdge <= (float) 0))
        {
            return ((float) ((double) getCurveEdgeRight() * 0.000001));
        }
        return (actualEdge);
    }

    public void setCurveEdgeRight(float edge)
    {
        mCurveEdgeRight = edge;
        handleCurveFamilyEvent(null);
    }

    /**
     * The right and top edges get no log-mode substitute; a non-positive one is handled by
     * drawXGrid and drawYGrid, which return early.
     */
    public float getCurveEdgeRight()
    {
        float actualEdge;
        if (mAutoScaleX)
        {
            actualEdge = mCurves.getCurveFamilyEdgeRight();
        }
        else
        {
            actualEdge = mCurveEdgeRight;
        }

        return (actualEdge);
    }

    public void setCurveEdgeTop(float edge)
    {
        mCurveEdgeTop = edge;
        handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeTop()
    {
        float actualEdge;
        if (mAutoScaleY)
        {
            actualEdge = mCurves.getCurveFamilyEdgeTop();
        }
        else
        {
            actualEdge = mCurveEdgeTop;
        }

        return (actualEdge);
    }

    //property setting/getting
    public void setCurveFamilyDataModel(ICurveFamilyDataModel curveFamilyDataModel)
    {
        // Detaches from the previous model first, so it stops calling back into this component
        // after being replaced.
        if (null != mCurves)
        {
            mCurves.removeCurveFamilyEventListener(this);
        }
        mCurves = curveFamilyDataModel;
        if (null != mCurves)
        {
            mCurves.addCurveFamilyEventListener(this);
        }
        // Marks the cache stale even when the new model is null; okToDraw then keeps everything
        // except the background from being drawn.
        handleCurveFamilyEvent(null);
    }

    public ICurveFamilyDataModel getCurveFamilyDataModel()
    {
        return (mCurves);
    }

    public void setGraphFont(Font f)
    {
        mGraphFont = f;
        repaint();
    }

    public Font getGraphFont()
    {
        return (mGraphFont);
    }

    /**
     * The margin setters do not repaint or mark the cache stale; the new margins apply on the next
     * full render.
     */
    public void setGraphMarginBottom(int bottom)
    {
        mGraphMarginBottom = bottom;
    }

    public int getGraphMarginBottom()
    {
        return (mGraphMarginBottom);
    }

    public void setGraphMarginLeft(int left)
    {
        // The stored left margin is larger than the argument: 50 with the default 11-point legend
        // font becomes 50 + 10 + 11 = 71, and getGraphMarginLeft returns that sum.
        mGraphMarginLeft = left + EXTRA_BIT + mLegendFont.getSize();
    }

    public int getGraphMarginLeft()
    {
        return (mGraphMarginLeft);
    }

    public void setGraphMarginRight(int right)
    {
        mGraphMarginRight = right;
    }

    public int getGraphMarginRight()
    {
        return (mGraphMarginRight);
    }

    public void setGraphMarginTop(int top)
    {
        mGraphMarginTop = top;
    }

    public int getGraphMarginTop()
    {
        return (mGraphMarginTop);
    }

    public void setGridColor(Color c)
    {
        mGridColor = c;
    }

    public Color getGridColor()
    {
        return mGridColor;
    }

    /**
     * A zero delta switches X back to automatic spacing and keeps the old manual value; any other
     * value, negative included, turns on manual spacing, and only its magnitude is used later.
     */
    public void setGridDeltaX(float dx)
    {
        if (dx == 0)
        {
            mGridAutoX = true;
        }
        else
        {
            mGridAutoX = false;
            mGridDeltaX = dx;
        }
    }

    public void setGridDeltaY(float dy)
    {
        if (dy == 0)
        {
            mGridAutoY = true;
        }
        else
        {
            mGridAutoY = false;
            mGridDeltaY = dy;
        }
    }

    /**
     * Keeps the width for getGridStyle and builds the stroke used by both grids.
     */
    public void setGridStyle(float style)
    {
        fGridStyle = style;
        gridStyle = new BasicStroke(style);
    }

    public float getGridStyle(float style)
    {
        return fGridStyle;
    }

    public void setGridXVisible(boolean visible)
    {
        bXGridVis = visible;
    }

    public boolean getGridXVisible()
    {
        return bXGridVis;
    }

    public void setGridYVisible(boolean visible)
    {
        bYGridVis = visible;
    }

    public boolean getGridYVisible()
    {
        return bYGridVis;
    }

    public void setLastXAxisLabelVisible(boolean val)
    {
        bShowLastxAxisLabel = val;
    }

    public void setLegendFont(Font f)
    {
        mLegendFont = f;
        repaint();
    }

    public Font getLegendFont()
    {
        return (mLegendFont);
    }

    public void setLineDraw(boolean on)
    {
        mDrawLines = on;
        // Turning lines off forces markers on, so some curve rendering stays enabled.
        if ((false == on)
            && (false == mDrawPoints))
        {
            mDrawPoints = true;
        }
    }

    public boolean getLineDraw()
    {
        return mDrawLines;
    }

    /**
     * The int width becomes a float stroke width, so 3 gives a 3-pixel line.
     */
    public void setLineWidthSize(int width)
    {
        szCurveWidth = width;
        curveStroke = new BasicStroke(szCurveWidth);
    }

    public int getLineWidthSize()
    {
        return (szCurveWidth);
    }

    /**
     * Changes only when the value differs; the log-mode edge substitutes in
     * getCurveEdgeBottom/Left are computed on demand, so only the cached image needs rebuilding.
     */
    public void setLogMode(boolean on)
    {
        if (getLogMode() != on)
        {
            mLogMode = on;
            handleCurveFamilyEvent(null);
        }
    }

    public boolean getLogMode()
    {
        return (mLogMode);
    }

    public void setLogModeX(boolean on)
    {
        if (getLogModeX() != on)
        {
            mLogModeX = on;
            handleCurveFamilyEvent(null);
        }
    }

    public boolean getLogModeX()
    {
        return (mLogModeX);
    }

    /**
     * Gives the manual step the sign of the direction from left edge to right edge: with edges 10
     * and 0 and a delta of 2 it returns -2.
     */
    public float getManualGridDeltaX()
    {
        if (getCurveEdgeRight() < getCurveEdgeLeft())
        {
            return (-Math.abs(mGridDeltaX));
        }
        else
        {
            return (Math.abs(mGridDeltaX));
        }
    }

    /**
     * Same sign rule for Y, following the direction from bottom edge to top edge.
     */
    public float getManualGridDeltaY()
    {
        if (getCurveEdgeTop() < getCurveEdgeBottom())
        {
            return (-Math.abs(mGridDeltaY));
        }
        else
        {
            return (Math.abs(mGridDeltaY));
        }
    }

    /**
     * Marker size changes take effect on the next full render; no repaint is requested here.
     */
    public void setMarkerSize(int size)
    {
        szMarker = size;
    }

    public int getMarkerSize()
    {
        return (szMarker);
    }

    public void setMinGridXVisible(boolean visible)
    {
        bXMinGridVis = visible;
    }

    public boolean getMinGridXVisible()
    {
        return bXMinGridVis;
    }

    public void setMinGridYVisible(boolean visible)
    {
        bYMinGridVis = visible;
    }

    public boolean getMinGridYVisible()
    {
        return bYMinGridVis;
    }

    public void setMinTickXVisible(boolean visible)
    {
        bXMinTickVis = visible;
    }

    public boolean getMinTickXVisible()
    {
        return bXMinTickVis;
    }

    public void setMinTickYVisible(boolean visible)
    {
        bYMinTickVis = visible;
    }

    public boolean getMinTickYVisible()
    {
        return bYMinTickVis;
    }

    /**
     * Switches between manual and automatic X spacing without changing the stored manual delta.
     */
    public void setOKToUseGridDeltaX(boolean useDeltaX)
    {
        mGridAutoX = (useDeltaX) ? false : true;
    }

    public void setOKToUseGridDeltaY(boolean useDeltaY)
    {
        mGridAutoY = (useDeltaY) ? false : true;
    }

    /**
     * On a log axis only positive values can be mapped; on a linear axis every value is plottable.
     */
    public boolean isPlottableX(float x)
    {
        return ((x > (float) 0)
            || (!(mLogModeX)));
    }

    public boolean isPlottableY(float y)
    {
        return ((y > (float) 0)
            || (!(mLogMode)));
    }

    public void setPointDraw(boolean on)
    {
        mDrawPoints = on;
    }

    public boolean getPointDraw()
    {
        return (mDrawPoints);
    }

    /**
     * Checks only the Y value; a non-positive X on a log axis is instead mapped just past the
     * right edge of the graph by worldToGraphX and removed by the clip in drawCurves.
     */
    public boolean isPointPlottable(int c, int p)
    {
        return (isPlottableY(mCurves.getCurvePointY(c, p)));
    }

    /**
     * Classifies a point given in component coordinates, e.g. from a MouseEvent.
     */
    public int getRegionAtLocation(int x, int y)
    {
        int region = OUTSIDE_AREA;
        Rectangle bounds = getBounds();
        // Moves the bounds to the origin so the test works in the component's own coordinates,
        // whatever its position in the parent.
        bounds.translate(-bounds.x, -bounds.y);
        if (bounds.contains(x, y))
        {
            region = BACKGROUND_AREA;
            // With a 400x300 component and default margins the graph rectangle is (81, 15, 289,
            // 245), so X2 = 370 and Y2 = 260.
            Rectangle graphRect = calcGraphRect(bounds);
            int X1 = graphRect.x;
            int Y1 = graphRect.y;
            int X2 = X1 + graphRect.width;
            int Y2 = Y1 + graphRect.height;
            if (graphRect.contains(x, y))
            {
                region = GRAPH_AREA;
            }
            else if ((X1 <= x) &&
                (x < X2) &&
                (Y2 <= y))
            {
                // The X axis area is the strip under the graph, within its horizontal span and
                // down to the bottom of the component: (100, 280) lands here in the example above.
                region = X_AXIS_AREA;
            }
            else if ((Y1 <= y) &&
                (y < Y2) &&
                (x < X1))
            {
                // The Y axis area is the strip left of the graph within its vertical span, such as
                // (10, 100); corner points such as (10, 280) and anything above or right of the
                // graph remain BACKGROUND_AREA.
                region = Y_AXIS_AREA;
            }
        }
        return region;
    }

    public void setTickXVisible(boolean visible)
    {
        bXTickVis = visible;
    }

    public boolean getTickXVisible()
    {
        return bXTickVis;
    }

    public void setTickYVisible(boolean visible)
    {
        bYTickVis = visible;
    }

    public boolean getTickYVisible()
    {
        return bYTickVis;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getTitle()
    {
        return (mTitle);
    }

    public void setTitleVisible(boolean visible)
    {
        mTitleVisible = visible;
    }

    public boolean getTitleVisible()
    {
        return (mTitleVisible);
    }

    // Returns the names of the curves near the mouse position, or null if there are none.
    public String getToolTipText(MouseEvent e)
    {
        // Returning null tells Swing to show no tooltip.
        if (!(mToolTipsEnabled) || (null == mCurves))
        {
            return (null);
        }

        int X, Y;     // The original event parameters.

        X = e.getX();
        Y = e.getY();

        //Euclidean distance from a point to a line = abs[(y0 - y1)x -  (x0 - x1)y + x0y1 - x1y0] / sqrt[(x0 - x1)^2 + (y0 - y1)^2].
        StringBuffer strB = new StringBuffer();
        // Only the size is used, so the graph rectangle is in component coordinates, the same as
        // the mouse event's X and Y.
        Rectangle compRect = new Rectangle(getBounds().getSize());
        if ((0 < compRect.width)
            && (0 < compRect.height))
        {
            Rectangle graphRect;

            graphRect = calcGraphRect(compRect);
            if ((0 < graphRect.width)
                && (0 < graphRect.height))
            {

                for (int layer = 0; layer < mCurves.getLayersCount(); layer++)
                {
                    // Switching layers changes the model's current layer; curve indices and point
                    // accessors then refer to that layer until the reset to layer 0 after the
                    // loop.
                    mCurves.setCurrentLayer(layer);
                    // iterate through the curves that are visible, checking their data.
                    for (int curveIndex = 0; curveIndex < mCurves.getCurveCount(); curveIndex++)
                    {
                        int pointCount = mCurves.getCurvePointCount(curveIndex);
                        boolean curveVisible = mCurves.getCurveVisible(curveIndex);
                        if ((true == curveVisible)
                            && (0 < pointCount))
                        {
                            Point currentPoint = new Point();
                            // scroll to the first point not to be ignored.
                            int startIndex = 0;
                            // Leading ignored points are skipped; a curve whose points are all
                            // ignored contributes nothing.
                            while ((startIndex < pointCount)
                                && (mCurves.getCurvePointIgnore(curveIndex, startIndex)))
                            {
                                startIndex++;
                            }

                            if (startIndex >= pointCount)
                            {
                                // there were no visible points in this curve, go to the next.
                                continue;
                            }

                            Point previousPoint = new Point();
                            // The first plottable point only sets previousPoint; a segment is
                            // tested from the second plottable point onward.
                            boolean previousPointWasPlotted = false;

                            // With lines enabled only segments are tested, so in chart type 1
                            // markers alone never match; the marker test runs only in points-only
                            // mode.
                            if (true == mDrawLines)
                            {

                                for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++)
                                {
                                    // do not check the point if it is to be ignored
                                    if (!(mCurves.getCurvePointIgnore(curveIndex, pointIndex)))
                                    {
                                        boolean pointIsPlottable = isPointPlottable(curveIndex, pointIndex);
                                        if (pointIsPlottable)
                                        {
                                            currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                                            currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                                            // The bounding-box test rejects segments whose two
                                            // endpoints both lie more than 2 pixels beyond the
                                            // mouse on the same side, before the costlier distance
                                            // formula.
                                            if (previousPointWasPlotted)
                                            {
                                                // skip segments whose bounding box is too far from the mouse
                                                if (!(((previousPoint.x + TOOLTIP_DISTANCE < X)
                                                    && (currentPoint.x + TOOLTIP_DISTANCE < X))
                                                    || ((previousPoint.x - TOOLTIP_DISTANCE > X)
                                                    && (currentPoint.x - TOOLTIP_DISTANCE > X))
                                                    || ((previousPoint.y + TOOLTIP_DISTANCE < Y)
                                                    && (currentPoint.y + TOOLTIP_DISTANCE < Y))
                                                    || ((previousPoint.y - TOOLTIP_DISTANCE > Y)
                                                    && (currentPoint.y - TOOLTIP_DISTANCE > Y))))
                                                  {
                                                    // The segment endpoints are already in pixel
                                                    // coordinates, so the distance below is in pixels.
                                                    int x0 = previousPoint.x;
                                                    int y0 = previousPoint.y;
                                                    int x1 = currentPoint.x;
                                                    int y1 = currentPoint.y;
                                                    // Perpendicular distance from the mouse to the line
                                                    // through both endpoints, |(y0-y1)X - (x0-x1)Y +
                                                    // x0y1 - x1y0| divided by the segment length: for
                                                    // (0,0)-(10,0) and the mouse at (5,1), 10 / 10 = 1
                                                    // pixel, a hit. Two coincident endpoints give a zero
                                                    // length and a NaN or infinite result, which never
                                                    // passes the test.
                                                    double d =
                                                        Math.abs((((y0 - y1)
                                                        * X) - ((x0 - x1)
                                                        * Y) + (x0
                                                        * y1) -
                                                        (x1
                                                        * y0)) /
                                                        Math.sqrt
                                                        (Math.pow((x0
                                                        - x1), 2d)
                                                        +
                                                        Math.pow((y0 - y1), 2d)));
                                                    // Together with the bounding-box filter this tests a
                                                    // band around the finite segment, not the whole
                                                    // infinite line.
                                                    if (d < TOOLTIP_DISTANCE)
                                                    {
                                                        appendToolTipString(strB, mCurves.getCurveName(curveIndex));
                                                        // Stops at the first hit, so a curve's name is added
                                                        // at most once per layer it appears in.
                                                        break;
                                                    }
                                                }
                                            }
                                            previousPoint.setLocation(currentPoint);
                                        }

                                        // A non-plottable point (non-positive Y on a log axis)
                                        // breaks the polyline, so no segment spans it; ignored
                                        // points do not reach this line, so segments bridge across
                                        // them, as in drawCurves.
                                        previousPointWasPlotted = pointIsPlottable;
                                    }
                                }
                            }
                            else if (mDrawPoints == true)
                            {
                                for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++)
                                {
                                    // do not check the point if it is to be ignored
                                    if (!(mCurves.getCurvePointIgnore(curveIndex, pointIndex)))
                                    {
                                        if (isPointPlottable(curveIndex, pointIndex))
                                        {
                                            currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                                            currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                                            // Marker hit test: the point must lie strictly within
                                            // 2 pixels of the mouse on both axes.
                                            if ((X - TOOLTIP_DISTANCE < currentPoint.x)
                                                && (currentPoint.x < X + TOOLTIP_DISTANCE)
                                                && (Y - TOOLTIP_DISTANCE < currentPoint.y)
                                                && (currentPoint.y < Y + TOOLTIP_DISTANCE))
                                            {
                                                appendToolTipString(strB, mCurves.getCurveName(curveIndex));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Restores the model to layer 0 after the scan.
                mCurves.setCurrentLayer(0);
            }
            else
            {
                return (null);
            }
        }
        else
        {
            return (null);
        }

        // No curve near the mouse, so no tooltip.
        if (0 == strB.length())
        {
            return (null);
        }

        String str = strB.toString();

        // The html wrapper makes Swing render the <p> breaks added by appendToolTipString.
        return ("<html> " + str + " </html>");
    }

    public void setToolTipsEnabled(boolean flag)
    {
        // Only a change of state registers with or unregisters from the shared ToolTipManager;
        // Swing asks for getToolTipText(MouseEvent) only while the component is registered.
        if (flag != mToolTipsEnabled)
        {
            mToolTipsEnabled = flag;
            if (flag)
            {
                ToolTipManager.sharedInstance().registerComponent(this);
            }
            else
            {
                ToolTipManager.sharedInstance().unregisterComponent(this);
            }
        }
    }

    public void setTypeChart(int type)
    {
        // A type other than 0, 1 or 2 is stored but leaves the line and marker flags unchanged.
        chartType = type;
        switch (chartType)
        {
            case 0:
                mDrawLines = true;
                mDrawPoints = false;
                break;

            case 1:
                mDrawLines = true;
                mDrawPoints = true;
                break;

            case 2:
                mDrawLines = false;
                mDrawPoints = true;
                break;
        }
    }

    public int getTypeChart()
    {
        return chartType;
    }

    public void setUseCurveFamilyEdges(boolean use)
    {
        // The flag is read only by resetInternalCurveEdges; this setter calls repaint() without
        // marking the cached image stale.
        if (mUseCurveFamilyEdges != use)
        {
            mUseCurveFamilyEdges = use;
            repaint();
        }
    }

    public boolean getUseCurveFamilyEdges()
    {
        return (mUseCurveFamilyEdges);
    }

    /**
     * Version accessors for IVersion return fixed constants.
     */
    public int getVersionMajor()
    {
        return (1);
    }

    public int getVersionMinor()
    {
        return (0);
    }

    public int getVersionStatus()
    {
        return (0);
    }

    public String getVersionString()
    {
        return ("1.0d3");
    }

    public int getVersionSubMinor()
    {
        return (3);
    }

    public void setXAxisLegend(String legend)
    {
        mXAxisLegend = legend;
        repaint();
    }

    public String getXAxisLegend()
    {
        return (mXAxisLegend);
    }

    /**
     * Show x axis.
     */
    public void setXAxisVisible(boolean visible)
    {
        mXAxisVisible = visible;
    }

    public boolean getXAxisVisible()
    {
        return (mXAxisVisible);
    }

    public void setXTitleVisible(boolean visible)
    {
        mXTitleVisible = visible;
    }

    public boolean getXTitleVisible()
    {
        return (mXTitleVisible);
    }

    public void setYAxisLegend(String legend)
    {
        mYAxisLegend = legend;
        repaint();
    }

    public String getYAxisLegend()
    {
        return (mYAxisLegend);
    }

    /**
     * Show y axis.
     */
    public void setYAxisVisible(boolean visible)
    {
        mYAxisVisible = visible;
    }

    public boolean getYAxisVisible()
    {
        return (mYAxisVisible);
    }

    public void setYTitleVisible(boolean visible)
    {
        mYTitleVisible = visible;
    }

    public boolean getYTitleVisible()
    {
        return (mYTitleVisible);
    }

    public boolean areToolTipsEnabled()
    {
        return (mToolTipsEnabled);
    }

    public Rectangle calcGraphRect(Rectangle inRenderRect)
    {
        // The component rectangle defines the available area.
        // The render rectangle defines the used area.

        Rectangle r = new Rectangle(inRenderRect.getSize());

        // Insets the rectangle by the four margins, ignoring the input's location: 400x300 with
        // default margins gives x 81, y 15, width 400 - 81 - 30 = 289, height 300 - 15 - 40 = 245.
        // A small component can produce a zero or negative width, which okToDraw rejects.
        r.x += mGraphMarginLeft;
        r.width -= (mGraphMarginLeft + mGraphMarginRight);

        r.y += mGraphMarginTop;
        r.height -= (mGraphMarginTop + mGraphMarginBottom);

        return r;
    }

    public void drawCurves(Graphics g, Rectangle graphRect)
    {
        // Clipping to the graph rectangle hides points outside the edges and the log-mode
        // non-plottable X positions mapped just past the right edge; the previous clip is restored
        // at the end.
        Shape beforeClip = g.getClip();
        g.setClip(graphRect);

        // Layers are drawn in index order, so later layers paint over earlier ones; the model is
        // left on the last layer visited.
        for (int layer = 0; layer < mCurves.getLayersCount(); layer++)
        {
            mCurves.setCurrentLayer(layer);
            // iterate through the curves that are visible, drawing the (newly organized) data.
            int curveCount = mCurves.getCurveCount();
            for (int curveIndex = 0; curveIndex < curveCount; curveIndex++)
            {
                int pointCount = mCurves.getCurvePointCount(curveIndex);
                boolean curveVisible = mCurves.getCurveVisible(curveIndex);
                if ((true == curveVisible)
                    && (0 < pointCount))
                {
                    Point currentPoint = new Point();
                    // scroll to the first point not to be ignored.
                    int startIndex = 0;

                    while ((startIndex < pointCount)
                        && (mCurves.getCurvePointIgnore(curveIndex, startIndex)))
                    {
                        startIndex++;
                    }

                    if (startIndex >= pointCount)
                    {
                        // there were no visible points in this curve, go to the next.
                        continue;
                    }

                    Point previousPoint = new Point();
                    boolean previousPointWasPlotted = false;

                    // Lines and markers are separate passes over the same points, so markers land
                    // on top of the lines.
                    if (true == mDrawLines)
                    {

                        for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++)
                        {
                            // do not plot the point if it is to be ignored
                            if (!(mCurves.getCurvePointIgnore(curveIndex, pointIndex)))
                            {
                                boolean pointIsPlottable = isPointPlottable(curveIndex, pointIndex);
                                if (pointIsPlottable)
                                {
                                    currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                                    currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                                    // A segment is drawn only between consecutive plottable
                                    // points, so a non-plottable point leaves a gap in the curve.
                                    if (previousPointWasPlotted)
                                    {
                                        g.setColor(mCurves.getCurveColor(curveIndex));
                                        // The curve stroke is swapped in only around this line so
                                        // the grid stroke and the caller's stroke are not
                                        // disturbed.
                                        Stroke strokeTemp = ((Graphics2D) g).getStroke();
                                        ((Graphics2D) g).setStroke(curveStroke);
                                        g.drawLine(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y);
                                        ((Graphics2D) g).setStroke(strokeTemp);
                                    }
                                    previousPoint.setLocation(currentPoint);
                                }

                                // Set from this point's plottability, so the next plottable point
                                // starts a new polyline after a gap.
                                previousPointWasPlotted = pointIsPlottable;
                            }
                        }
                    }
                    if (mDrawPoints == true)
                    {
                        for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++)
                        {
                            // do not plot the point if it is to be ignored
                            if (!(mCurves.getCurvePointIgnore(curveIndex, pointIndex)))
                            {
                                if (isPointPlottable(curveIndex, pointIndex))
                                {
                                    currentPoint.x = worldToGraphX(mCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                                    currentPoint.y = worldToGraphY(mCurves.getCurvePointY(curveIndex, pointIndex), graphRect);
                                    // Markers use a colour per point, while lines use the curve
                                    // colour.
                                    g.setColor(mCurves.getCurvePointColor(curveIndex, pointIndex));
                                    plotPoint(g, currentPoint);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores the clip so later drawing on the same Graphics is not limited to the graph
        // area.
        g.setClip(beforeClip);
    }

    public void drawYAxis(Graphics g, Rectangle componentSize)
    {
        //calculating the start position for the text
        ((Graphics2D) g).rotate(-Math.PI / 2);
        // Measures with the Graphics' current font, which drawAxis sets to mLegendFont, the same
        // font the buffer draws with.
        FontMetrics metrics = g.getFontMetrics();
        int stringWidth = metrics.stringWidth(mYAxisLegend);
        // Vertical span used for centring: component height minus the bottom margin plus the top
        // margin.
        int height = (int) componentSize.getHeight() - mGraphMarginBottom + mGraphMarginTop;
        // After the -90 degree rotation, user x runs upward, so device y equals -x; centring the
        // text: height 275 and text width 80 give x = -177, placing the text at device y 97 to 177
        // with its middle near 137, about half of 275.
        int x = -((height + stringWidth) / 2);
        //Use an offscreen imageBuffer
        int imgWidth = stringWidth + 10;
        int imgHeight = metrics.getHeight() + 5;
        // The title is drawn into a white buffer 10 pixels wider and 5 taller than the text, so it
        // is drawn on an opaque white box.
        Image image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
        Graphics gr = image.getGraphics();
        gr.setColor(Color.white);
        gr.setFont(mLegendFont);
        gr.fillRect(0, 0, imgWidth, imgHeight);
        gr.setColor(Color.black);
        // The baseline sits one text height down inside the buffer.
        gr.drawString(mYAxisLegend, 1, metrics.getHeight());
        gr.dispose();
        // At user y 0 the image lies along the left edge of the component; the rotation is undone
        // afterwards so later drawing is not turned.
        g.drawImage(image, x, 0, this);
        ((Graphics2D) g).rotate(Math.PI / 2);
    }

    public void freeMem()
    {
        // Detaches from the model so it no longer calls back into this component.
        if (null != mCurves)
        {
            mCurves.removeCurveFamilyEventListener(this);
            mCurves = null;
        }
        // Dropping the image and resetting the size to 0x0 makes the next paint() recreate the
        // image; with no model only the background is drawn.
        mGraphOffscreenImage = null;
        mGraphOffscreenDimension = new Dimension(0, 0);
    }

    public float graphToWorldX(int ix, Rectangle graphRect)
    {
        // Inverse of worldToGraphX, interpolating in log10 space: edges 1 and 1000 with the pixel
        // halfway across give 10^(0 + 3 x 0.5), about 31.6.
        if (mLogModeX)
        {
            return ((float) Math.pow(10d,
                MathUtilities.log10
                (getCurveEdgeLeft()) +
                (MathUtilities.log10(getCurveEdgeRight())
                - MathUtilities.log10(getCurveEdgeLeft()))
                * ((float) ix - graphRect.x) / (float) graphRect.width));
        }
        else
        {
            // Linear inverse: left edge 0, right edge 100, rectangle x 81 width 289, pixel 225
            // gives (225 - 81) / 289 x 100, about 49.8.
            return (getCurveEdgeLeft() + (
                getCurveEdgeRight() -
                getCurveEdgeLeft()) * ((float) (ix - graphRect.x) / graphRect.width));
        }
    }

    public float graphToWorldY(int iy, Rectangle graphRect)
    {
        // Y pixels grow downward, so the interpolation runs from the top edge at graphRect.y to
        // the bottom edge at the lower border.
        if (mLogMode)
        {
            return ((float) Math.pow(10d,
                MathUtilities.log10
                (getCurveEdgeTop()) +
                (MathUtilities.log10(getCurveEdgeBottom())
                - MathUtilities.log10(getCurveEdgeTop()))
                * (iy - graphRect.y) / graphRect.height));
        }
        else
        {
            // Linear Y inverse: top 1, bottom 0, rectangle y 15 height 245, pixel 15 gives 1 and
            // pixel 260 gives 0.
            return (getCurveEdgeTop() + (
                getCurveEdgeBottom() -
                getCurveEdgeTop()) * ((float) (iy - graphRect.y) / graphRect.height));
        }
    }

    /**
     * Listener callback, also called with null by the setters; the event content is not used, any
     * event marks the whole cached image stale.
     */
    public void handleCurveFamilyEvent(CurveFamilyEvent e)
    {
        mOffscreenNeedsRepaint = true;
        repaint();
    }

    /**
     * Public way to force a full re-render after changing state whose setter only calls repaint().
     */
    public void needsRepaint()
    {
        mOffscreenNeedsRepaint = true;
        repaint();
    }

    public void paint(Graphics g)
    {
        // Stays the screen Graphics unless rendering into the offscreen image is needed.
        Graphics renderGraphics = g;

        // Size only, so the plot rectangle starts at the component's origin.
        Rectangle r = new Rectangle(getBounds().getSize());

        if ((0 < r.width)
            && (0 < r.height))
        {
            // Do we need to redefine the offscreen graphics surface?
            if (false == mGraphOffscreenDimension.equals(r.getSize()))
            {
                // A size change discards the old image and creates one of the new size; a full
                // render follows.
                mGraphOffscreenDimension = r.getSize();
                mGraphOffscreenImage = null;
                mGraphOffscreenImage = createImage(mGraphOffscreenDimension.width, mGraphOffscreenDimension.height);

                // createImage can return null, for example before the component is displayable;
                // resetting the size to 0x0 makes the next paint retry, and this paint draws
                // straight to the screen.
                if (null == mGraphOffscreenImage)
                {
                    mGraphOffscreenDimension = new Dimension(0, 0);
                }
                else
                {
                    renderGraphics = mGraphOffscreenImage.getGraphics();
                }

                mOffscreenNeedsRepaint = true;
            }
            else
            {
                // Equal non-zero sizes imply an existing image, since a failed creation resets the
                // stored size to 0x0, so getGraphics is not called on null here.
                if (mOffscreenNeedsRepaint)
                {
                    renderGraphics = mGraphOffscreenImage.getGraphics();
                }
            }

            // Render to offscreen if it needs it
            if (mOffscreenNeedsRepaint
                || (null == mGraphOffscreenImage))
            {
                // Get previous background out of the system...
                super.paint(renderGraphics);
                // Renders into the offscreen image, or directly to the screen when no image could
                // be created.
                paintThisRectWithoutExtras(renderGraphics, r);

                mOffscreenNeedsRepaint = false;
                // Only the offscreen Graphics was created here and is disposed; the screen
                // Graphics belongs to Swing.
                if (renderGraphics != g)
                {
                    renderGraphics.dispose();
                }
            }

            // Assuming something was drawn at all, then do it...
            if (null != mGraphOffscreenImage)
            {
                // The cached image is copied on every paint, even when nothing was re-rendered.
                g.drawImage(mGraphOffscreenImage, 0, 0, this);

                Rectangle graphRect = calcGraphRect(r);
                // paintExtra draws on the screen Graphics after the image, so it is not cached and
                // can change without a full re-render; when no image exists it is not called.
                if (okToDraw(graphRect))
                {
                    paintExtra(g, r, graphRect);
                }
            }
        }
    }

    /**
     * Override point used only by paintThisRect; the cached path fills the background in
     * paintThisRectWithoutExtras instead.
     */
    public void paintBackground(Graphics g, Rectangle plotRect, Rectangle graphRect)
    {
        g.setColor(getBackground());
        g.fillRect(plotRect.x,
            plotRect.y,
            plotRect.width,
            plotRect.height);
    }

    /**
     * Empty hook for subclasses: called after the standard drawing, with the plot and graph
     * rectangles, only when okToDraw passes.
     */
    public void paintExtra(Graphics g, Rectangle plotRect, Rectangle graphRect)
    {
    }

    /**
     * Renders the full graph, extras included, onto any given Graphics without using the offscreen
     * cache.
     */
    public void paintThisRect(Graphics g, Rectangle plotRect)
    {
        Rectangle graphRect = calcGraphRect(plotRect);

        paintBackground(g, plotRect, graphRect);

        if (okToDraw(graphRect))
        {
            paintStandard(g, graphRect);

            paintExtra(g, plotRect, graphRect);
        }
    }

    public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect)
    {
        // Fills the background directly rather than through paintBackground, so an overridden
        // paintBackground does not affect the cached image.
        g.setColor(getBackground());
        g.fillRect(plotRect.x,
            plotRect.y,
            plotRect.width,
            plotRect.height);

        Rectangle graphRect = calcGraphRect(plotRect);

        if (okToDraw(graphRect))
        {
            paintStandard(g, graphRect);
        }
    }

    /**
     * Maps a data X to a pixel column: the left edge goes to graphRect.x and the right edge to
     * graphRect.x + width; reversed edges mirror the axis. The edges must differ, which okToDraw
     * checks before drawing.
     */
    public final int worldToGraphX(float fx, Rectangle graphRect)
    {
        float curveEdgeLeft = getCurveEdgeLeft();
        double log10CurveEdgeLeft = MathUtilities.log10(curveEdgeLeft);

        if (mLogModeX)
        {
            // Log branch: edges 1 and 1000, rectangle x 81 width 289, value 10 gives 81 + 289 x (1
            // / 3), about 177. A non-positive value goes to one pixel right of the graph, outside
            // the drawing clip.
            return (int) Math.round(graphRect.x + ((isPlottableX(fx))
                ? (graphRect.width
                * ((MathUtilities.log10(fx)
                - log10CurveEdgeLeft)
                / (MathUtilities.log10(getCurveEdgeRight())
                - log10CurveEdgeLeft)))
                : graphRect.width + 1));
        }
        else
        {
            // Linear branch: edges 0 and 100 with value 50 gives 81 + 144.5, rounded to 226.
            return Math.round(graphRect.x + graphRect.width * (
                (fx - curveEdgeLeft) / (getCurveEdgeRight() - curveEdgeLeft)));
        }
    }

    /**
     * Maps a data Y to a pixel row measured downward from the top edge: a value equal to the top
     * edge lands on graphRect.y and one equal to the bottom edge on its lower border.
     */
    public final int worldToGraphY(float fy, Rectangle graphRect)
    {
        float curveEdgeTop = getCurveEdgeTop();
        double log10CurveEdgeTop = MathUtilities.log10(curveEdgeTop);

        if (mLogMode)
        {
            // Log branch: only the offset below graphRect.y is rounded; a non-positive value lands
            // one pixel below the graph, outside the clip.
            return graphRect.y + ((
                isPlottableY(fy)) ? (

                int) Math.round((graphRect.height
                * ((MathUtilities.log10(fy)
                - log10CurveEdgeTop)
                / (MathUtilities.log10(getCurveEdgeBottom())
                - log10CurveEdgeTop)))) :
                graphRect.height + 1);
        }
        else
        {
            // Linear branch: top 1, bottom 0, rectangle y 15 height 245, value 0.25 gives 15 +
            // round(183.75) = 199.
            return graphRect.y + Math.round(graphRect.height * (
                (fy - curveEdgeTop) / (getCurveEdgeBottom() - curveEdgeTop)));
        }
    }

    /**
     * Subclasses can change the tick length and caption gap; drawXGrid and drawYGrid read it
     * through getExtraBit.
     */
    protected void setExtraBit(int theOffset)
    {
        mExtraBit = theOffset;
    }

    protected int getExtraBit()
    {
        return mExtraBit;
    }

    /**
     * Auto-calculate delta.  If log mode, delta is either 0.1 for declining
     * curves, 10.0 for inclining curves.
     */
    protected float calcGridDeltaX(Rectangle graphRect)
    {
        float tmpDelta = 1f;

        // On a log axis a major step is a factor: 10 per decade, or 0.1 when the right edge is
        // below the left.
        if (getLogModeX())
        {
            tmpDelta = 10f;
            if (getCurveEdgeRight() < getCurveEdgeLeft())
            {
                tmpDelta = 0.1f;
            }
        }
        else
        {
            // On a linear axis the step comes from the range and the available pixels;
            // calculateLinearScaleDelta returns a positive magnitude.
            tmpDelta = calculateLinearScaleDelta(graphRect,
                X_AXIS_AREA,
                getCurveEdgeLeft(),
                getCurveEdgeRight());

            // The sign follows the direction from left edge to right edge, as in
            // getManualGridDeltaX.
            if (getCurveEdgeLeft() > getCurveEdgeRight())
            {
                tmpDelta = -tmpDelta;
            }
        }

        return (tmpDelta);
    }

    protected float calcGridDeltaY(Rectangle graphRect)
    {
        float tmpDelta = 1f;

        if (getLogMode())
        {
            tmpDelta = 10f;
            if (getCurveEdgeTop() < getCurveEdgeBottom())
            {
                tmpDelta = 0.1f;
            }
        }
        else
        {
            // The range is passed bottom then top; calculateLinearScaleDelta takes the absolute
            // difference, so the order does not change the magnitude.
            tmpDelta = calculateLinearScaleDelta(graphRect,
                Y_AXIS_AREA,
                getCurveEdgeBottom(),
                getCurveEdgeTop());

            if (getCurveEdgeTop() < getCurveEdgeBottom())
            {
                tmpDelta = -tmpDelta;
            }
        }

        return (tmpDelta);
    }

    protected void drawXGrid(Graphics g, Rectangle graphRect)
    {
        // The grid runs from the left edge as minimum to the right edge as maximum.
        float xMin = getCurveEdgeLeft();
        float xMax = getCurveEdgeRight();


        // Non-finite edges stop the grid: an infinite right edge would keep the loop below from
        // ever exceeding it.
        if ((Float.isNaN(xMin))
            || (Float.isInfinite(xMin))
            || (Float.isNaN(xMax))
            || (Float.isInfinite(xMax)))
        {
            return;
        }

        // Chooses automatic or manual spacing.
        float tmpDelta = (mGridAutoX) ? calcGridDeltaX(graphRect)
            : getManualGridDeltaX();


        // Caption box 200 pixels wide starting one tick length below the graph; it is recentred on
        // each major line before TextAlignment draws the caption in it.
        Rectangle tempRect = new Rectangle(0,
            graphRect.y + graphRect.height + getExtraBit(),
            200,
            100);

        // On a log axis a non-positive right edge leaves no positive range to mark; the left edge
        // would then be non-positive as well.
        if ((getLogModeX()) && (xMax <= (float) 0))
        {
            return;
        }

   /*
   * This section is for calculation of the major points
   */
        int numberOfLogMinorGrids = 10;
        float xMajorCursor;
        if (getLogModeX())
        {
            // The first major line on a log axis is the decade at or below the left edge: a left
            // edge of 3.5 starts at 10^0 = 1.
            xMajorCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(xMin)));
        }
        else
        {
            xMajorCursor = xMin;
        }

        if (getLogModeX())
        {
            // Thins log minor lines while the highest minor line sits fewer than 2 pixels from the
            // next major line, comparing cursor x (10 - 10/n) with cursor x delta; with integer
            // division n = 10 compares 9c with 10c, n = 5 compares 8c, n = 2 compares 5c.
            while (checkProximityX(graphRect,
                xMajorCursor * (10 - (10 / numberOfLogMinorGrids)),
                xMajorCursor * tmpDelta))
            {
                // The density steps from 10 to 5 to 2 minor divisions; past 2, the major step
                // grows tenfold and the density returns to 10, so majors then skip decades.
                switch (numberOfLogMinorGrids)
                {
                    case 2:
                        tmpDelta *= 10f;
                        numberOfLogMinorGrids = 10;
                        break;

                    case 5:
                        numberOfLogMinorGrids = 2;
                        break;

                    case 10:
                        numberOfLogMinorGrids = 5;
                        break;
                }
            }
        }
        else
        {
            // move the major grid cursor down to a multiple of the delta's power of ten.
            xMajorCursor = floorMajorGrid(xMin, tmpDelta);
        }

        // Saves the caller's stroke; it is restored after the loop.
        Stroke strokeTemp = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(gridStyle);
        g.setFont(getGraphFont());

        // Stops once the cursor passes the right edge; the first major line can lie below the left
        // edge after flooring.
        while (!(xMajorCursor > xMax))
        {
            int ix = worldToGraphX(xMajorCursor, graphRect);
            g.setColor(mGridColor);

            // A major line below the left edge gets no line, tick or caption, but its minor lines
            // inside the range are still drawn.
            if (xMajorCursor >= xMin)
            {
                if (bXGridVis)
                {
                    g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
                }
                if (bXTickVis)
                {
                    g.drawLine(ix,
                        graphRect.y + getExtraBit() + graphRect.height,
                        ix, graphRect.y + graphRect.height);
                }
                g.setColor(Color.black);

                // Centres the 200-pixel caption box horizontally on the line.
                tempRect.x = ix - (tempRect.width / 2);
                // Caption text comes from the model, which formats the world value.
                TextAlignment.drawString(g, mCurves.getTickCaptionX(xMajorCursor), tempRect,
                    (byte) 0,
                    (byte) -1);
            }

            g.setColor(mGridColor);

            float xMinorCursor;
            if (getLogModeX())
            {
                // Minor lines sit at multiples i x (10 / n) of the major value: n = 10 gives 2c to
                // 9c, n = 5 gives 4c, 6c and 8c, and n = 2 gives none.
                for (int i = 2; i < numberOfLogMinorGrids; i++)
                {
                    xMinorCursor = xMajorCursor * i * (10 / numberOfLogMinorGrids);
                    if ((xMinorCursor >= xMin) && (xMinorCursor <= xMax))
                    {
                        ix = worldToGraphX(xMinorCursor, graphRect);

                        if (bXMinGridVis)
                        {
                            g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
                        }
                        if (bXMinTickVis)
                        {
                            g.drawLine(ix, graphRect.y + graphRect.height +
                                getExtraBit() / 2, ix, graphRect.y + graphRect.height);
                        }
                    }
                }
                // Log axes step multiplicatively: 1, 10, 100 with a factor of 10.
                xMajorCursor *= tmpDelta;
            }
            else
            {
                // Four minor lines split each linear step into fifths: with a step of 5 from 0
                // they fall at 1, 2, 3 and 4.
                for (int i = 1; i < 5; i++)
                {
                    xMinorCursor = xMajorCursor + ((i * tmpDelta) / 5f);

                    if ((xMinorCursor >= xMin) && (xMinorCursor <= xMax))
                    {
                        ix = worldToGraphX(xMinorCursor, graphRect);

                        if (bXMinGridVis)
                        {
                            g.drawLine(ix, graphRect.y, ix, graphRect.y + graphRect.height);
                        }
                        if (bXMinTickVis)
                        {
                            g.drawLine(ix,
                                graphRect.y + graphRect.height + getExtraBit() / 2,
                                ix, graphRect.y + graphRect.height);
                        }
                    }
                }
                // Linear axes step additively from the floored start.
                xMajorCursor += tmpDelta;
            }
            // MathUtilities.round of the cursor replaces the cursor whenever it lies within one
            // step of it, which stops drift from repeated float additions from building up.
            float roundVal = (float) MathUtilities.round(xMajorCursor);

            if (Math.abs(Math.abs(roundVal) -
                Math.abs(xMajorCursor))
                < Math.abs
                (tmpDelta))
            {
                xMajorCursor = roundVal;
            }
        }
        g.setColor(Color.black);
        ((Graphics2D) g).setStroke(strokeTemp);
    }

    protected void drawYGrid(Graphics g, Rectangle graphRect)
    {
        // The Y grid runs from the bottom edge as minimum to the top edge as maximum.
        float yMin = getCurveEdgeBottom();
        float yMax = getCurveEdgeTop();


        if ((Float.isNaN(yMin))
            || (Float.isInfinite(yMin))
            || (Float.isNaN(yMax))
            || (Float.isInfinite(yMax)))
        {
            return;
        }

        float tmpDelta = (mGridAutoY) ? calcGridDeltaY(graphRect)
            : getManualGridDeltaY();


        // Caption box spans the left margin minus the tick length and is 40 pixels tall; its
        // vertical position is set on each major line.
        Rectangle tempRect = new Rectangle(0,
            0,
            Math.max(0, getGraphMarginLeft() - mExtraBit),
            20 * 2);

        // Only a negative top edge stops the log Y grid here; the log X check also stops on zero.
        if ((getLogMode()) && (yMax < (float) 0))
        {
            return;
        }

   /*
   * This section is for calculation of the major points
   */
        int numberOfLogMinorGrids = 10;
        float yMajorCursor;
        if (getLogMode())
        {
            // First log major line is the decade at or below the bottom edge.
            yMajorCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(yMin)));
        }
        else
        {
            yMajorCursor = yMin;
        }

        if (getLogMode())
        {
            // Same minor thinning as for X, measured in vertical pixels.
            while (checkProximityY(graphRect,
                yMajorCursor * (10 - (10 / numberOfLogMinorGrids)),
                yMajorCursor * tmpDelta))
            {
                switch (numberOfLogMinorGrids)
                {
                    case 2:
                        tmpDelta *= 10f;
                        numberOfLogMinorGrids = 10;
                        break;

                    case 5:
                        numberOfLogMinorGrids = 2;
                        break;

                    case 10:
                        numberOfLogMinorGrids = 5;
                        break;
                }
            }
        }
        else
        {
            // move the major grid cursor down to a multiple of the delta's power of ten.
            yMajorCursor = floorMajorGrid(yMin, tmpDelta);
        }

        Stroke strokeTemp = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(gridStyle);
        g.setFont(getGraphFont());

        while (!(yMajorCursor > yMax))
        {
            int iy = worldToGraphY(yMajorCursor, graphRect);
            g.setColor(mGridColor);

            // A major line below the bottom edge draws no line, tick or caption.
            if (yMajorCursor >= yMin)
            {
                if (bYGridVis)
                {
                    g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
                }
                if (bYTickVis)
                {
                    // Major Y ticks extend one tick length left of the graph.
                    g.drawLine(graphRect.x - getExtraBit(), iy, graphRect.x, iy);
                }
                g.setColor(Color.black);

                // Centres the caption box vertically on the line.
                tempRect.y = iy - (tempRect.height / 2);
                TextAlignment.drawString(g, mCurves.getTickCaptionY(yMajorCursor), tempRect,
                    (byte) 1,
                    (byte) 0);
            }

            g.setColor(mGridColor);

            float yMinorCursor;
            if (getLogMode())
            {
                for (int i = 2; i < numberOfLogMinorGrids; i++)
                {
                    // Log minor lines at i x (10 / n) times the major value, as on the X axis.
                    yMinorCursor = yMajorCursor * i * (10 / numberOfLogMinorGrids);
                    if ((yMinorCursor >= yMin) && (yMinorCursor <= yMax))
                    {
                        iy = worldToGraphY(yMinorCursor, graphRect);

                        if (bYMinGridVis)
                        {
                            g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
                        }
                        if (bYMinTickVis)
                        {
                            g.drawLine(graphRect.x - getExtraBit() / 2, iy, graphRect.x, iy);
                        }
                    }
                }
                yMajorCursor *= tmpDelta;
            }
            else
            {
                for (int i = 1; i < 5; i++)
                {
                    // Four linear minor lines at fifths of the step.
                    yMinorCursor = yMajorCursor + ((i * tmpDelta) / 5f);
                    if ((yMinorCursor >= yMin) && (yMinorCursor <= yMax))
                    {
                        iy = worldToGraphY(yMinorCursor, graphRect);

                        if (bYMinGridVis)
                        {
                            g.drawLine(graphRect.x, iy, graphRect.x + graphRect.width, iy);
                        }
                        if (bYMinTickVis)
                        {
                            g.drawLine(graphRect.x - getExtraBit() / 2, iy, graphRect.x, iy);
                        }
                    }
                }
                yMajorCursor += tmpDelta;
            }
            // Same rounding of accumulated cursor drift as on the X axis.
            float roundVal = (float) MathUtilities.round(yMajorCursor);

            if (Math.abs(Math.abs(roundVal) -
                Math.abs(yMajorCursor))
                < Math.abs
                (tmpDelta))
            {
                yMajorCursor = roundVal;
            }
        }
        g.setColor(Color.black);
        ((Graphics2D) g).setStroke(strokeTemp);
    }

    protected void plotPoint(Graphics g, Point p)
    {
        // Two diagonals form an X 2 x szMarker + 1 pixels across; a size of 0 gives a single
        // pixel.
        g.drawLine(p.x - szMarker, p.y - szMarker, p.x + szMarker, p.y + szMarker);
        g.drawLine(p.x - szMarker, p.y + szMarker, p.x + szMarker, p.y - szMarker);
    }

    /**
     * Copies the curve family's edges into the internal curve edges.
     */
    protected void resetInternalCurveEdges()
    {
        // Copies the model's edges into the manual edges, so turning auto-scale off afterwards
        // keeps the current view; mCurves must be set.
        mCurveEdgeLeft = mCurves.getCurveFamilyEdgeLeft();
        mCurveEdgeRight = mCurves.getCurveFamilyEdgeRight();
        mCurveEdgeBottom = mCurves.getCurveFamilyEdgeBottom();
        mCurveEdgeTop = mCurves.getCurveFamilyEdgeTop();

        // The cached image is invalidated only when mUseCurveFamilyEdges is set.
        if (mUseCurveFamilyEdges)
        {
            handleCurveFamilyEvent(null);
        }
    }

    // adds the curve label to the string buffer.  If there is something already in the string, then it appends a separator and, if the row gets too long, a break.
    private void appendToolTipString(StringBuffer strB, String str)
    {
        // The first name is added without a separator.
        if (0 != strB.length())
        {
            // Row length counts from the last <p>, or from the start when there is none.
            int lastIndexOfCR = strB.lastIndexOf(TOOLTIP_CR);
            if (0 > lastIndexOfCR)
            {
                lastIndexOfCR = 0;
            }
            strB.append(TOOLTIP_SEPARATOR);
            // Breaks the row when it would grow past the limit: with a limit of 50, "Alpha, Beta,
            // " is 13 characters, and a 40-character name gives 53 > 50, so <p> is inserted before
            // it.
            if ((strB.length() + str.length()) - lastIndexOfCR > mToolTipMaxRowCharCount)
            {
                // start a new row.
                strB.append(TOOLTIP_CR);
            }
        }
        strB.append(str);
    }

    /**
     * Picks a step of 5, 10, 20 or 50 times a power of ten aiming at about ten major lines over
     * the range, then enlarges it until neighbouring lines are at least 20 pixels apart. The edges
     * must differ, since a zero range has no logarithm; okToDraw ensures this before the grids are
     * drawn.
     */
    private float calculateLinearScaleDelta(Rectangle rect,
        int axis,
        float fMin,
        float fMax)
    {
        float delta = 0f;
        int mulpFactor = 1;

        // A fiftieth of the range; with mulpFactor applied as 5 x, the first step is about a tenth
        // of the range or more.
        float diff = Math.abs(fMax - fMin) / 50f;
        // Splits the fiftieth into mantissa and power: a range of 100 gives 2, so power 0 and
        // mantissa f = 2.
        int power = (int) Math.floor(MathUtilities.log10(diff));
        float f = (float) (diff * (Math.pow(10d,
            (double) -power)));

        // The mantissa is rounded up to 1, 2, 4 or 10; f = 2 picks 2, so the step is 5 x 2 x 10^0
        // = 10.
        if (f <= 1)
        {
            mulpFactor = 1;
        }
        else if ((f > 1) && (f <= 2))
        {
            mulpFactor = 2;
        }
        else if ((f > 2) && (f <= 4))
        {
            mulpFactor = 4;
        }
        else if (f > 4)
        {
            mulpFactor = 10;
        }

        // Candidate step: 5 x mulpFactor x 10^power.
        delta = (float) (5 * mulpFactor * (Math.pow(10d, power)));

        // The pixel gap between world 0 and world delta equals the step's pixel width on a linear
        // axis: a step of 10 over edges 0..100 in 289 pixels gives 29 pixels and is kept, while in
        // 150 pixels 15 is too small and the step grows to 20.
        while ((axis == X_AXIS_AREA &&
            (checkProximityX(rect, 0f, delta))) ||
            (axis == Y_AXIS_AREA &&
            (checkProximityY(rect, 0f, delta))))
        {
            // Grows the step through 5, 10, 20, 50 times the power of ten, then moves to the next
            // power.
            switch (mulpFactor)
            {
                case 1:
                    mulpFactor = 2;
                    break;

                case 2:
                    mulpFactor = 4;
                    break;

                case 4:
                    mulpFactor = 10;
                    break;

                case 10:
                    mulpFactor = 1;
                    power++;
                    break;
            }
            delta = (float) (5 * mulpFactor * (Math.pow(10d, power)));
        }

        return delta;
    }

    /**
     * True when two world values land fewer than the minimum spacing apart in pixels; on a log
     * axis both values must be positive to map meaningfully.
     */
    private boolean checkProximityX(Rectangle graphRect,
        float pointA,
        float pointB)
    {
        int ptA = worldToGraphX(pointA, graphRect);
        int ptB = worldToGraphX(pointB, graphRect);
        int minSpace = ((getLogModeX()) ? MINIMUM_LOG_GRID_SPACING
            : MINIMUM_LIN_GRID_SPACING);

        if (Math.abs(ptA - ptB) < minSpace)
        {
            return true;
        }
        return false;
    }

    /**
     * Y counterpart, measured in vertical pixels with the log or linear minimum spacing.
     */
    private boolean checkProximityY(Rectangle graphRect,
        float pointA,
        float pointB)
    {
        int ptA = worldToGraphY(pointA, graphRect);
        int ptB = worldToGraphY(pointB, graphRect);
        int minSpace = ((getLogMode()) ? MINIMUM_LOG_GRID_SPACING
            : MINIMUM_LIN_GRID_SPACING);

        if (Math.abs(ptA - ptB) < minSpace)
        {
            return true;
        }
        return false;
    }

    private void drawAxis(Graphics g, Rectangle graphRect)
    {
        int cExtra = 5;

        worldToGraphX(0f, graphRect);
        worldToGraphY(0f, graphRect);

        //set color to black
        g.setColor(Color.black);
        g.setColor(Color.black);
        // drawYAxis reads text metrics from this Graphics, so the legend font must be set before
        // it is called.
        g.setFont(mLegendFont);

        //Drawing the X axis title

        Rectangle componentSize = getBounds();
        Rectangle tempRect = new Rectangle();

        if (mXTitleVisible)
        {
            // The X title box spans the width between the left and right margins and the full
            // component height; TextAlignment places the legend in it.
            tempRect.setLocation(mGraphMarginLeft, 0);
            tempRect.setSize((int) componentSize.getWidth()
                - (mGraphMarginLeft + mGraphMarginRight), (int) componentSize.getHeight());
            TextAlignment.drawString(g, mXAxisLegend, tempRect,
                (byte) 0,
                (byte) 1);
        }

        //Drawing the Y axis title
        if (mYTitleVisible)
        {
            // The Y title is rotated along the left edge by drawYAxis.
            drawYAxis(g, componentSize);
        }

        //draw graph title.
        if (mTitleVisible)
        {
            // Chart title uses its own font, placed by TextAlignment within the whole component
            // area.
            g.setFont(mTitleLegendFont);
            TextAlignment.drawString(g, mTitle, new Rectangle
                (getBounds().getSize()), (byte) 0, (byte) -1);
        }
    }

    /**
     * Draw a frame around the graph area.
     */
    private void drawGraphFrame(Graphics g, Rectangle graphRect)
    {
        g.setColor(Color.black);
        // The frame sits one pixel outside the graph rectangle, so the clipped curve drawing does
        // not cover it.
        g.drawRect(graphRect.x - 1, graphRect.y - 1,
                   graphRect.width + 2, graphRect.height + 2);
    }

    private float floorMajorGrid(float arbitValue, float tempDelta)
    {
        // Floors a value to a multiple of the step's power of ten: value 23 with step 10 gives
        // floor(2.3) x 10 = 20, and value 3.7 with step 0.5 gives floor(37) x 0.1 = 3.7.
        int pow = (int) Math.floor(MathUtilities.log10(tempDelta));
        float temp = (float) (Math.floor(arbitValue * Math.pow(10f, -pow))
            * Math.pow(10f, pow));

        return temp;
    }

    private boolean okToDraw(Rectangle graphRect)
    {
        // Guards every full render: no model, an empty graph rectangle or equal edges on either
        // axis would make the edge getters or the world-to-pixel divisions fail.
        boolean ok = ((null != mCurves) &&
            (null != graphRect) &&
            (0 < graphRect.width) &&
            (0 < graphRect.height)
            && (getCurveEdgeLeft() != getCurveEdgeRight())
            && (getCurveEdgeTop() != getCurveEdgeBottom())
            );

        return (ok);
    }

    private void paintStandard(Graphics g, Rectangle graphRect)
    {
        // Just the generic graph stuff here.
        drawGraphFrame(g, graphRect);
        // Titles are drawn before the grids and curves, with the grid routines setting their own
        // font and colours.
        drawAxis(g, graphRect);

        if (mXAxisVisible)
        {
            drawXGrid(g, graphRect);
        }
        if (mYAxisVisible)
        {
            drawYGrid(g, graphRect);
        }
        // Curves come last so they are drawn over the grid lines.
        drawCurves(g, graphRect);
    }
}

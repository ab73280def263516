/*
 * Draws one or more families of curves from an ICurveFamilyDataModel inside a margin-framed plot
 * area, with linear or logarithmic axes, major and minor grids, tick captions, axis titles, a
 * chart title, curve-name tooltips and mouse zoom, marquee zoom and panning. All model access goes
 * through the inner ScalingModelAdapter, which forwards data calls to the model but keeps its own
 * edges that replace the model's when the graph is scalable. paint renders into a cached offscreen
 * image through paintThisRectWithoutExtras and paintStandard (frame, titles, grids, curves), then
 * copies it to the screen and draws paintExtra on top. The mOffscreenNeedsRepaint flag decides
 * whether that image is rebuilt; the adapter's event handler and needsRepaint set it. The inner
 * ScalingListener reads mMode and mScalable on mouse events and writes new edges into the adapter.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.MathUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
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
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

public class BGrapher extends JComponent {

    /**
     * Region codes returned by getRegionAtLocation; OUTSIDE_AREA means the point is not inside the
     * component's bounds at all.
     */
    public static final int OUTSIDE_AREA = -1;
    public static final int BACKGROUND_AREA = 0;
    public static final int GRAPH_AREA = 1;
    public static final int X_AXIS_AREA = 2;
    public static final int Y_AXIS_AREA = 3;

    /**
     * Default tick length in pixels, stored into mExtraBit by the constructor; major ticks use the
     * full length, minor ticks half of it, and X tick captions start this far below the plot area.
     */
    public static final int EXTRA_BIT = 10;

    // ------------------------------------------------------------------------
    // Grapher Constants
    private static final int MINIMUM_LIN_GRID_SPACING = 20;
    /**
     * Minimum pixel gap that checkProximityX/Y require between grid lines; the smaller log value
     * lets the dense decade subdivisions survive longer before they are thinned.
     */
    private static final int MINIMUM_LOG_GRID_SPACING = 2;

    // ------------------------------------------------------------------------
    // Component Interaction Constants
    public static final int SELECT = 0;
    /**
     * Interaction modes: setMode turns them into cursors, and ScalingListener chooses among them
     * on each press and drag.
     */
    public static final int ZOOM_IN = 1;
    public static final int ZOOM_OUT = 2;
    public static final int DRAG = 3;

    /**
     * Pixels reserved above the plot area by calcGraphRect; paintStandard, getToolTipText and
     * ScalingListener subtract the same amount from the height, so the drawn frame ends at the
     * bottom margin.
     */
    public static final int TITLE_SPACE = 15;

    // Image Constants
    private static final Cursor DRAG_CURSOR;
    /**
     * Cursors built once in the static initializer from class-path images; setMode and the press
     * handler switch among them.
     */
    private static final Cursor DRAGGING_CURSOR;
    private static final Cursor ZOOM_IN_CURSOR;
    private static final Cursor ZOOM_OUT_CURSOR;

    /**
     * Pixel tolerance for tooltip hits: a segment counts when the mouse is closer than this to its
     * line, and a point when it falls within this distance on both axes.
     */
    private static final double TOOLTIP_DISTANCE = 2;
    /**
     * HTML fragments for tooltip text; appendToolTipString uses TOOLTIP_SEPARATOR between curve
     * names and TOOLTIP_CR to start a new row.
     */
    public static final String TOOLTIP_BOLD_START = "<b>";
    public static final String TOOLTIP_BOLD_STOP = "</b>";
    public static final String TOOLTIP_ITALICS_START = "<i>";
    public static final String TOOLTIP_ITALICS_STOP = "</i>";
    public static final String TOOLTIP_CR = "<p>";
    public static final String TOOLTIP_SEPARATOR = ", ";

    static {
        // Each cursor image is looked up next to this class and falls back to empty.gif when
        // missing; the hotspot is set at one third of the width and height the image reports.
        URL url = BGrapher.class.getResource("hand.gif");
        if (url == null) {
            url = BGrapher.class.getResource("empty.gif");
            System.out.println("Unable to locate hand.gif");
        }
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        Point p = new Point(image.getWidth(null) / 3,
                image.getHeight(null) / 3);
        DRAG_CURSOR = Toolkit.getDefaultToolkit()
                .createCustomCursor(image, p, "DRAG_CURSOR");

        url = BGrapher.class.getResource("hand_closed.gif");
        if (url == null) {
            url = BGrapher.class.getResource("empty.gif");
            System.out.println("Unable to locate hand_closed.gif");
        }
        image = Toolkit.getDefaultToolkit().createImage(url);
        p = new Point(image.getWidth(null) / 3, image.getHeight(null) / 3);
        DRAGGING_CURSOR = Toolkit.getDefaultToolkit()
                .createCustomCursor(image, p, "DRAGGING_CURSOR");

        url = BGrapher.class.getResource("ZoomIn16.gif");
        if (url == null) {
            url = BGrapher.class.getResource("empty.gif");
            System.out.println("Unable to locate ZoomIn16.gif");
        }

        image = Toolkit.getDefaultToolkit().createImage(url);
        p = new Point(image.getWidth(null) / 3, image.getHeight(null) / 3);
        ZOOM_IN_CURSOR = Toolkit.getDefaultToolkit()
                .createCustomCursor(image, p, "ZOOM_IN_CURSOR");

        url = BGrapher.class.getResource("ZoomOut16.gif");
        if (url == null) {
            url = BGrapher.class.getResource("empty.gif");
            System.out.println("Unable to locate ZoomOut16.gif");
        }
        image = Toolkit.getDefaultToolkit().createImage(url);
        p = new Point(image.getWidth(null) / 3, image.getHeight(null) / 3);
        ZOOM_OUT_CURSOR = Toolkit.getDefaultToolkit()
                .createCustomCursor(image, p, "ZOOM_OUT_CURSOR");
    }

    // Set default properties
    protected Color mGridColor = Color.lightGray;
    /**
     * The X title font and color start as the same objects as the general legend ones;
     * setLegendFont and setLegendColor only copy the new value across when the X value is null.
     */
    protected Font mLegendFont = new Font("Arial", Font.BOLD, 11);
    protected Font mXLegendFont = mLegendFont;
    protected Color mLegendColor = Color.BLACK;
    protected Color mXLegendColor = mLegendColor;
    /**
     * Adapter that every draw, tooltip and mouse path uses to reach the curve model and the
     * current edges.
     */
    protected ScalingModelAdapter mCurves = new ScalingModelAdapter();
    /**
     * Stroke used for grid lines; setGridStyle replaces it with a stroke of the given width.
     */
    protected Stroke gridStyle;

    protected boolean bXGridVis = true;
    protected boolean bXMinGridVis = true;
    protected boolean bXMinTickVis = true;
    protected boolean bXTickVis = true;
    /**
     * When true, edge getters read the adapter (zoomed or model edges); when false they use the
     * manually set mCurveEdge* fields.
     */
    protected boolean mAutoScaleX = true;
    protected boolean mAutoScaleY = true;
    /**
     * When true, grid spacing is computed by calcGridDeltaX; when false the sign-adjusted
     * mGridDeltaX from getManualGridDeltaX is used.
     */
    protected boolean mGridAutoX = true;
    protected boolean mLogModeX = false;
    protected float mGridDeltaX = 1.0F;

    protected IPlotDataRenderer plotDataRenderer = null;

    /**
     * Size of the cached offscreen image; paint rebuilds the image whenever the component size
     * differs from this.
     */
    private Dimension mGraphOffscreenDimension = new Dimension(0, 0);
    private Font mGraphFont = new Font("Geneva", Font.PLAIN, 9);
    private Font mTitleLegendFont = new Font("Arial", Font.BOLD, 12);
    private Color mTitleLegendColor = Color.BLACK;
    private Image mGraphOffscreenImage = null;
    private ScalingListener mScalingListener = new ScalingListener();
    private String mTitle = "";
    private String mXAxisLegend = "";
    private String mYAxisLegend = "";
    private Stroke curveStroke = new BasicStroke(1);
    private boolean bYGridVis = true;
    private boolean bYMinGridVis = true;
    private boolean bYMinTickVis = true;
    private boolean bYTickVis = true;
    private boolean bYGridDeltaRounding = false;
    private boolean bXGridDeltaRounding = false;
    private boolean mDrawLines = true;
    private boolean mDrawPoints = false;
    private boolean mGridAutoY = true;
    private boolean mLogMode = false;
    /**
     * Set when the offscreen image must be redrawn; paint clears it after rendering, and the
     * adapter's event handler and needsRepaint set it.
     */
    private boolean mOffscreenNeedsRepaint = true;
    /**
     * When true the adapter reports its own stored edges instead of the model's, which is what
     * makes zoom and drag visible, and setMode installs mode cursors.
     */
    private boolean mScalable = false;
    private boolean mTitleVisible = true;
    private boolean mToolTipsEnabled = false;
    private boolean mUseCurveFamilyEdges = false;
    protected boolean mXAxisVisible = true;
    private boolean mXTitleVisible = true;
    protected boolean mYAxisVisible = true;
    private boolean mYTitleVisible = true;
    private float fGridStyle = 1;
    /**
     * Manual edges, read only when the matching auto-scale flag is false.
     */
    private float mCurveEdgeBottom = 0F;
    private float mCurveEdgeLeft = 0F;
    private float mCurveEdgeRight = 1F;
    private float mCurveEdgeTop = 1F;
    private float mGridDeltaY = 1.0F;
    /**
     * Fraction of the current range that one ZOOM_IN or ZOOM_OUT click removes or adds.
     */
    private float mScalingFactor = 0.1F;
    private int chartType;
    /**
     * Tick length in pixels; see EXTRA_BIT.
     */
    private int mExtraBit = 0 ;
    protected int mGraphMarginBottom = 40;
    /**
     * The constructor adds 10 plus the legend font size to this, leaving room for the rotated Y
     * title.
     */
    protected int mGraphMarginLeft = 60;
    protected int mGraphMarginRight = 30;
    protected int mGraphMarginTop = 15;
    private int mMode = SELECT;
    /**
     * Character budget per tooltip row before appendToolTipString inserts a row break.
     */
    private int mToolTipMaxRowCharCount = 50;
    /**
     * Starts at 0 while curveStroke starts at width 1; the two only agree after setLineWidthSize
     * is called.
     */
    private int szCurveWidth;
    /**
     * Half the extent of each point marker cross drawn by plotPoint.
     */
    private int szMarker = 1;

    public BGrapher() {
        setBackground(UIConstants.getBGraphBackground());
        // Swing double buffering is turned off; paint keeps and blits its own offscreen image
        // instead.
        setDoubleBuffered(false);
        setExtraBit(EXTRA_BIT);
        this.gridStyle = new BasicStroke(1);
        // With the default 11-point legend font the left margin becomes 60 + 10 + 11 = 81 pixels.
        mGraphMarginLeft += 10 + mLegendFont.getSize();
        if (mToolTipsEnabled) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        // Installs ScalingListener for both button and motion events so zoom, marquee and drag
        // work by default.
        setDragAndZoomEnabled(true);
    }

    public void setAutoScaleX(boolean auto) {
        mAutoScaleX = auto;
        // Only schedules a repaint; the offscreen image is rebuilt only when
        // mOffscreenNeedsRepaint has been set by another path.
        repaint();
    }

    public boolean getAutoScaleX() {
        return mAutoScaleX;
    }

    public void setAutoScaleY(boolean auto) {
        mAutoScaleY = auto;
        repaint();
    }

    public boolean getAutoScaleY() {
        return mAutoScaleY;
    }

    public void setCurveEdges(float left, float right, float top, float bottom) {
        // The adapter stores these edges and fires a model event; they take effect on screen only
        // while the graph is scalable and the matching auto-scale flag is on.
        mCurves.setCurveEdges(left, right, top, bottom);
    }

    public void setCurveEdgeBottom(float bottom) {
        // handleCurveFamilyEvent is called directly so the offscreen image is marked stale and
        // repainted even though the model has not changed.
        mCurveEdgeBottom = bottom;
        mCurves.handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeBottom() {
        float actualEdge = 0F;
        // In log mode an edge that is zero or negative cannot be mapped, so it is replaced by one
        // millionth of the top edge; with top 100 and bottom 0 this gives 0.0001, six decades
        // below the top.
        actualEdge = mAutoScaleY ? mCurves.getCurveFamilyEdgeBottom() : mCurveEdgeBottom;
        if (getLogMode()) {
            if (actualEdge <= 0)        // Can't be logarithmic!
            {
                return (float) (getCurveEdgeTop() * 0.000001);
            }
        }

        return actualEdge;
    }

    public void setCurveEdgeLeft(float left) {
        mCurveEdgeLeft = left;
        mCurves.handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeLeft() {
        float actualEdge = 0F;
        // Same guard as getCurveEdgeBottom, based on the right edge; with right 1000 and left 0 in
        // X log mode the left edge becomes 0.001.
        actualEdge = mAutoScaleX ? mCurves.getCurveFamilyEdgeLeft() : mCurveEdgeLeft;
        if (getLogModeX()) {
            if (actualEdge <= 0)        // Can't be logarithmic!
            {
                return (float) (getCurveEdgeRight() * 0.000001);
            }
        }
        return actualEdge;
    }

    public void setCurveEdgeRight(float right) {
        mCurveEdgeRight = right;
        mCurves.handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeRight() {
        float actualEdge = 0F;
        // Unlike the left edge, the right edge has no log-mode guard; drawXGrid returns early when
        // it is not positive.
        actualEdge = mAutoScaleX ? mCurves.getCurveFamilyEdgeRight() : mCurveEdgeRight;
        return actualEdge;
    }

    public void setCurveEdgeTop(float top) {
        mCurveEdgeTop = top;
        mCurves.handleCurveFamilyEvent(null);
    }

    public float getCurveEdgeTop() {
        float actualEdge = 0F;
        actualEdge = mAutoScaleY ? mCurves.getCurveFamilyEdgeTop() : mCurveEdgeTop;
        return actualEdge;
    }

    public void setCurveFamilyDataModel(ICurveFamilyDataModel cfdm) {
        // The adapter detaches from the previous model, attaches to this one and copies its edges
        // as the starting view.
        mCurves.setModel(cfdm);
    }

    public ICurveFamilyDataModel getCurveFamilyDataModel() {
        return mCurves.getModel();
    }

    public void setDragAndZoomEnabled(boolean isDragAndZoomEnabled) {
        // Searches for a listener whose exact class is ScalingListener, adds the shared
        // mScalingListener only when none is found and removes the one found when disabling, so
        // repeated calls never register it twice.
        MouseListener[] listeners = this.getMouseListeners();

        int numOfListeners = listeners != null ? listeners.length : 0;
        int i = 0;
        boolean found = false;

        while (!found && i < numOfListeners) {
            if (listeners[i] != null && listeners[i].getClass().equals(ScalingListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        if (isDragAndZoomEnabled && !found) {
            this.addMouseListener(mScalingListener);
        } else if (!isDragAndZoomEnabled && found) {
            this.removeMouseListener(listeners[i]);
        }

        // Motion listeners are kept separately by the component, so the same search is repeated
        // for them; marquee drawing and panning depend on this registration.
        MouseMotionListener[] motionListeners =
                this.getMouseMotionListeners();

        numOfListeners = motionListeners != null ? motionListeners.length : 0;
        i = 0;
        found = false;

        while (!found && i < numOfListeners) {
            if (motionListeners[i] != null
                    && motionListeners[i].getClass()
                    .equals(ScalingListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        if (isDragAndZoomEnabled && !found) {
            this.addMouseMotionListener(mScalingListener);
        } else if (!isDragAndZoomEnabled && found) {
            this.removeMouseMotionListener(motionListeners[i]);
        }
    }

    public void setGraphFont(Font font) {
        mGraphFont = font;
        repaint();
    }

    public Font getGraphFont() {
        return mGraphFont;
    }

    public void setGraphMarginBottom(int bottom) {
        mGraphMarginBottom = bottom;
    }

    public int getGraphMarginBottom() {
        return mGraphMarginBottom;
    }

    public void setGraphMarginLeft(int left) {
        // The stored margin is the argument plus 10 plus the legend font size, so passing
        // getGraphMarginLeft back in widens it again; with an 11-point font, 60 becomes 81.
        mGraphMarginLeft = left + 10 + mLegendFont.getSize();
    }

    public int getGraphMarginLeft() {
        return mGraphMarginLeft;
    }

    public void setGraphMarginRight(int right) {
        mGraphMarginRight = right;
    }

    public int getGraphMarginRight() {
        return mGraphMarginRight;
    }

    public void setGraphMarginTop(int top) {
        mGraphMarginTop = top;
    }

    public int getGraphMarginTop() {
        return mGraphMarginTop;
    }

    public void setGridColor(Color c) {
        mGridColor = c;
    }

    public Color getGridColor() {
        return mGridColor;
    }

    public void setGridDeltaX(float dx) {
        // Zero selects automatic spacing and keeps the previous manual delta; any other value
        // becomes the manual delta, whose sign is later set by getManualGridDeltaX.
        if (dx == 0F) {
            mGridAutoX = true;
        } else {
            mGridAutoX = false;
            mGridDeltaX = dx;
        }
    }

    public void setGridDeltaY(float dy) {
        if (dy == 0F) {
            mGridAutoY = true;
        } else {
            mGridAutoY = false;
            mGridDeltaY = dy;
        }
    }

    /**
     * The value is the line width of the BasicStroke used for both major and minor grid lines.
     */
    public void setGridStyle(float style) {
        this.fGridStyle = style;
        gridStyle = new BasicStroke(style);
    }

    public float getGridStyle(float style) {
        return fGridStyle;
    }

    public void setGridXVisible(boolean visible) {
        bXGridVis = visible;
    }

    public boolean getGridXVisible() {
        return (bXGridVis);
    }

    public void setGridYVisible(boolean visible) {
        bYGridVis = visible;
    }

    public boolean getGridYVisible() {
        return (bYGridVis);
    }

    public void setLegendColor(Color color) {
        // Because mXLegendColor starts as BLACK and setXLegendColor never stores null while the
        // legend color is set, the X title color normally keeps its own value here.
        mLegendColor = color;
        if (mXLegendColor == null) {
            mXLegendColor = mLegendColor;
        }
    }

    public Color getLegendColor() {
        return mLegendColor;
    }

    public void setLegendFont(Font font) {
        // Same rule as setLegendColor: the X title font only follows when it is null.
        mLegendFont = font;
        if (mXLegendFont == null) {
            mXLegendFont = mLegendFont;
        }
        repaint();
    }

    public Font getLegendFont() {
        return mLegendFont;
    }

    public void setLineDraw(boolean on) {
        mDrawLines = on;
        // Turning lines off while points are off turns points on, so curves never become invisible
        // through this setter.
        if (!on && !mDrawPoints) {
            mDrawPoints = true;
        }
    }

    public boolean getLineDraw() {
        return mDrawLines;
    }

    /**
     * Sets the line width for drawing the curve lines to the given value.
     */
    public void setLineWidthSize(int width) {
        // A width of 0 gives BasicStroke's thinnest line.
        szCurveWidth = width;
        curveStroke = new BasicStroke(szCurveWidth);
    }

    public int getLineWidthSize() {
        return szCurveWidth;
    }

    public void setLogMode(boolean on) {
        // Only a real change marks the offscreen image stale; the edge getters then apply the
        // non-positive-bottom guard.
        if (getLogMode() != on) {
            mLogMode = on;
            mCurves.handleCurveFamilyEvent(null);
        }
    }

    public boolean getLogMode() {
        return (mLogMode);
    }

    /**
     * Sets the X Axis scale to Logarithmic if ON, set to Linear (default) if OFF
     */
    public void setLogModeX(boolean on) {
        // Same handling as setLogMode for the X axis.
        if (getLogModeX() != on) {
            mLogModeX = on;
            mCurves.handleCurveFamilyEvent(null);
        }
    }

    /**
     * returns the state of the X Axis scale: Linear or Logarithmic
     *
     * @return boolean true = Logarithmic	/	false = Linear
     */
    public boolean getLogModeX() {
        return (mLogModeX);
    }

    public float getManualGridDeltaX() {
        // The manual delta's sign follows the edge order: negative when the right edge is smaller
        // than the left, positive otherwise, whatever sign was passed to setGridDeltaX.
        if (getCurveEdgeRight() < getCurveEdgeLeft()) {
            return (-Math.abs(mGridDeltaX));
        } else {
            return Math.abs(mGridDeltaX);
        }
    }

    public float getManualGridDeltaY() {
        // Negative when the top edge is below the bottom edge, mirroring getManualGridDeltaX.
        if (getCurveEdgeTop() < getCurveEdgeBottom()) {
            return (-Math.abs(mGridDeltaY));
        } else {
            return Math.abs(mGridDeltaY);
        }
    }

    /**
     * Sets the size of the cross marker drawn for each data point on a curve.
     */
    public void setMarkerSize(int size) {
        // The cross drawn by plotPoint spans twice this in each direction; 1 gives a 3 by 3 pixel
        // X.
        szMarker = size;
    }

    /**
     * returns the size of the cross marker drawn for each data point on a curve.
     *
     * @return int marker size
     */
    public int getMarkerSize() {
        return szMarker;
    }

    public void setMinGridXVisible(boolean visible) {
        bXMinGridVis = visible;
    }

    public boolean getMinGridXVisible() {
        return bXMinGridVis;
    }

    public void setMinGridYVisible(boolean visible) {
        bYMinGridVis = visible;
    }

    public boolean getMinGridYVisible() {
        return bYMinGridVis;
    }

    public void setMinTickXVisible(boolean visible) {
        bXMinTickVis = visible;
    }

    public boolean getMinTickXVisible() {
        return bXMinTickVis;
    }

    public void setMinTickYVisible(boolean visible) {
        bYMinTickVis = visible;
    }

    public boolean getMinTickYVisible() {
        return bYMinTickVis;
    }

    /**
     * Sets the Graph interaction mode.
     * Available modes are:
     * BGrapher.SELECT : the cursor is not changed,
     * BGrapher.ZOOM_IN : the cursor becomes a ZoomIn icon,
     * BGrapher.ZOOM_OUT : the cursor becomes a ZoomOut icon,
     * BGrapher.DRAG : the cursor becomes a "hand" icon,
     * the mode defines the interaction when the user will click on the component.
     */
    public void setMode(int mode) {
        // The cursor is cleared first, and only a scalable graph gets a mode cursor; when not
        // scalable any integer is stored unchecked, and ScalingListener.mousePressed later throws
        // for values other than the four modes.
        setCursor(null);
        if (mScalable) {
            switch (mode) {
                case SELECT:
                    break;
                case ZOOM_IN:
                    setCursor(ZOOM_IN_CURSOR);
                    break;
                case ZOOM_OUT:
                    setCursor(ZOOM_OUT_CURSOR);
                    break;
                case DRAG:
                    setCursor(DRAG_CURSOR);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown mode: " + mode);
            }
        }
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setOKToUseGridDeltaX(boolean useDeltaX) {
        // Inverse of mGridAutoX: true makes the grids use the stored manual delta.
        mGridAutoX = !useDeltaX;
    }

    public void setOKToUseGridDeltaY(boolean useDeltaY) {
        mGridAutoY = !useDeltaY;
    }

    public boolean isPlottableX(float x) {
        // In log mode only strictly positive values can be mapped; in linear mode every value is
        // accepted.
        return x > 0F || !mLogModeX;
    }

    public boolean isPlottableY(float y) {
        return y > 0F || !mLogMode;
    }

    public void setPointDraw(boolean on) {
        mDrawPoints = on;
    }

    public boolean getPointDraw() {
        return mDrawPoints;
    }

    public boolean isPointPlottable(int curveIndex, int pointIndex) {
        // A point is drawn or hit-tested only when both coordinates pass their axis test, so in
        // log mode a point at x = 0 leaves a gap in its curve.
        return isPlottableX(mCurves.getCurvePointX(curveIndex, pointIndex))
                && isPlottableY(mCurves.getCurvePointY(curveIndex, pointIndex));
    }
    
    public IPlotDataRenderer getPointRenderer(BGrapher graph, int curveIndex, int pointIndex) {
        // Returns the single renderer from setPlotDataRenderer whatever graph, curve and point are
        // passed.
        return plotDataRenderer;
    }   
    
    public void setPlotDataRenderer(IPlotDataRenderer renderer) {
        this.plotDataRenderer = renderer;
    }    
 
    /**
     * Returns the area of the component that contains
     * the exact coordinates X,Y.
     * The possible values are either:<ul>
     * <li>OUTSIDE_AREA </li>
     * <li>BACKGROUND_AREA </li>
     * <li>GRAPH_AREA </li>
     * <li>X_AXIS_AREA </li>
     * <li>Y_AXIS_AREA </li>
     * </ul>
     */
    public int getRegionAtLocation(int x, int y) {
        int region = OUTSIDE_AREA;

        Rectangle bounds = getBounds();
        // Bounds are moved to the origin so they match the component-relative coordinates that
        // mouse events supply.
        bounds.translate(-bounds.x, -bounds.y);

        if (bounds.contains(x, y)) {
            region = BACKGROUND_AREA;

            // Uses the full calcGraphRect rectangle, which extends TITLE_SPACE pixels below the
            // frame that paintStandard draws.
            Rectangle graphRect = calcGraphRect(bounds);

            int X1 = graphRect.x;
            int Y1 = graphRect.y;
            int X2 = X1 + graphRect.width;
            int Y2 = Y1 + graphRect.height;

            if (graphRect.contains(x, y)) {
                region = GRAPH_AREA;

            } else if (X1 <= x && x < X2 && Y2 <= y) {
                // Anything below the plot rectangle and within its horizontal span, down to the
                // component's bottom edge, counts as the X axis area.
                region = X_AXIS_AREA;

            } else if (Y1 <= y && y < Y2 && x < X1) {
                // Left of the plot and within its vertical span is the Y axis area; the corners
                // below-left and anything right of the plot stay BACKGROUND_AREA.
                region = Y_AXIS_AREA;
            }
        }

        return region;
    }

    public void setScalable(boolean scalable) {
        if (mScalable != scalable) {
            mScalable = scalable;
            if (scalable) {
                // Reapplying the current mode installs its cursor, which setMode skipped while the
                // graph was not scalable.
                setMode(getMode());
            }
            // Switching scalability changes which edges the adapter reports, so the offscreen
            // image is marked stale.
            mCurves.handleCurveFamilyEvent(null);
        }
    }

    public boolean isScalable() {
        return mScalable;
    }


    public void setTickXVisible(boolean visible) {
        bXTickVis = visible;
    }

    public boolean getTickXVisible() {
        return bXTickVis;
    }

    public void setTickYVisible(boolean visible) {
        bYTickVis = visible;
    }

    public boolean getTickYVisible() {
        return bYTickVis;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleLegendColor(Color color) {
        mTitleLegendColor = color;
    }

    public Color getTitleLegendColor() {
        return mTitleLegendColor;
    }

    public void setTitleLegendFont(Font font) {
        mTitleLegendFont = font;
    }

    public Font getTitleLegendFont() {
        return mTitleLegendFont;
    }

    public void setTitleVisible(boolean visible) {
        mTitleVisible = visible;
    }

    public boolean getTitleVisible() {
        return mTitleVisible;
    }

    /**
     * Returns the names of the curves lying near the mouse location.
     */
    public String getToolTipText(MouseEvent e) {
        // Returning null tells Swing to show no tooltip; the same happens below when the component
        // or plot area has no size or no curve is near.
        if (!mToolTipsEnabled || mCurves.getModel() == null) {
            return null;
        }
        int x = e.getX();
        int y = e.getY();
        StringBuffer strB = new StringBuffer();
        Rectangle compRect = new Rectangle(getBounds().getSize());

        if (compRect.width <= 0 || compRect.height <= 0) {
            return null;
        }

        Rectangle graphRect = calcGraphRect(compRect);
        // Shrinks the rectangle by TITLE_SPACE so it matches the frame paintStandard draws and
        // pixel positions agree with what is on screen.
        graphRect.height -= TITLE_SPACE;

        if (graphRect.width <= 0 || graphRect.height <= 0) {
            return null;
        }

        for (int layer = 0; layer < mCurves.getLayersCount(); layer++) {
            // Each layer is made current on the model before its curves are read; the loop ends by
            // resetting the model to layer 0.
            mCurves.setCurrentLayer(layer);
            Point currentPoint;
            for (int curveIndex = 0;
                 curveIndex < mCurves.getCurveCount();
                 curveIndex++) {
                int pointIndex;
                int pointCount = mCurves.getCurvePointCount(curveIndex);
                boolean curveVisible = mCurves.getCurveVisible(curveIndex);

                if (!curveVisible || pointCount <= 0) {
                    continue;
                }

                currentPoint = new Point();

                // Advances past leading ignored points; a curve made only of ignored points is
                // skipped.
                for (pointIndex = 0; (pointIndex < pointCount)
                        && (mCurves.getCurvePointIgnore(curveIndex, pointIndex));
                     pointIndex++) {
                }

                if (pointIndex >= pointCount) {
                    continue;
                }
                Point previousPoint = new Point();
                boolean previousPointWasPlotted = false;

                // Lines: test the distance to each segment
                if (mDrawLines) {
                    // With lines on, a hit is tested against each segment between consecutive
                    // plottable points, even when points are also drawn.
                    for (pointIndex = pointIndex;
                         pointIndex < pointCount;
                         pointIndex++) {
                        if (mCurves.getCurvePointIgnore(curveIndex, pointIndex)) {
                            continue;
                        }
                        boolean pointIsPlottable =
                                isPointPlottable(curveIndex, pointIndex);
                        // A point that cannot be plotted breaks the line, so the next plottable
                        // point does not form a segment with the one before it.
                        if (!pointIsPlottable) {
                            previousPointWasPlotted = pointIsPlottable;
                            continue;
                        }
                        currentPoint.x = worldToGraphX(
                                mCurves.getCurvePointX(curveIndex, pointIndex),
                                graphRect);
                        currentPoint.y = worldToGraphY(
                                mCurves.getCurvePointY(curveIndex, pointIndex),
                                graphRect);
                        if (previousPointWasPlotted) {
                            // Cheap rejection: when both ends of the segment lie more than
                            // TOOLTIP_DISTANCE to one side of the mouse, the segment cannot be
                            // near it and the exact distance is skipped.
                            if (previousPoint.x + TOOLTIP_DISTANCE < x
                                    && currentPoint.x + TOOLTIP_DISTANCE < x) {
                                previousPoint.setLocation(currentPoint);
                                continue;
                            }

                            if (previousPoint.x - TOOLTIP_DISTANCE > x
                                    && currentPoint.x - TOOLTIP_DISTANCE > x) {
                                previousPoint.setLocation(currentPoint);
                                continue;
                            }

                            if (previousPoint.y + TOOLTIP_DISTANCE < y
                                    && currentPoint.y + TOOLTIP_DISTANCE < y) {
                                previousPoint.setLocation(currentPoint);
                                continue;
                            }

                            if (previousPoint.y - TOOLTIP_DISTANCE > y
                                    && currentPoint.y - TOOLTIP_DISTANCE > y) {
                                previousPoint.setLocation(currentPoint);
                                continue;
                            }
                            // compute the dist
                            int x0 = previousPoint.x;
                            int y0 = previousPoint.y;
                            int x1 = currentPoint.x;
                            int y1 = currentPoint.y;
                            // Perpendicular distance from the mouse to the infinite line through
                            // both ends; for ends (0,0) and (10,0) and the mouse at (5,1) the
                            // numerator is 10 and the denominator 10, so d = 1 and the curve
                            // counts as hit.
                            double d =
                                    Math.abs((double) (
                                            (y0 - y1) * x - (x0 - x1) * y + x0 * y1 - x1 * y0) /
                                            Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2)));
                            if (d < TOOLTIP_DISTANCE) {
                                appendToolTipString(strB, mCurves.getCurveName(curveIndex));
                                // Stops at the first hit, so each curve is named at most once per
                                // layer.
                                break;
                            }
                        }
                        previousPoint.x = currentPoint.x;
                        previousPoint.y = currentPoint.y;
                        previousPointWasPlotted = pointIsPlottable;
                    }
                    // Points only: test the proximity to each point
                } else if (mDrawPoints) {
                    // With points only, a hit needs the mouse within the tolerance box around a
                    // plotted point; the bounds are exclusive, so a gap of exactly 2 pixels
                    // misses.
                    for (pointIndex = pointIndex;
                         pointIndex < pointCount;
                         pointIndex++) {
                        if (mCurves.getCurvePointIgnore(curveIndex, pointIndex)) {
                            continue;
                        }

                        if (!isPointPlottable(curveIndex, pointIndex)) {
                            continue;
                        }
                        currentPoint.x = worldToGraphX(
                                mCurves.getCurvePointX(curveIndex, pointIndex),
                                graphRect);
                        currentPoint.y = worldToGraphY(
                                mCurves.getCurvePointY(curveIndex, pointIndex),
                                graphRect);
                        if (x - TOOLTIP_DISTANCE < currentPoint.x && currentPoint.x < x + TOOLTIP_DISTANCE
                                && y - TOOLTIP_DISTANCE < currentPoint.y && currentPoint.y < y + TOOLTIP_DISTANCE) {
                            appendToolTipString(strB, mCurves.getCurveName(curveIndex));
                            break;
                        }
                    }
                }
            }
        }

        // Leaves the model on layer 0, the same state drawCurves leaves it in.
        mCurves.setCurrentLayer(0);

        if (strB.length() == 0) {
            return null;
        } else {
            String tipText = strB.toString();
            // Wrapping in html lets Swing render the bold, italic and row-break tags.
            return "<html> " + tipText + " </html>";
        }
    }

    /**
     * Enables or disables the curve name tooltips.
     */
    public void setToolTipsEnabled(boolean flag) {
        // Registration with the shared ToolTipManager is what makes Swing call getToolTipText; the
        // flag alone only controls what that method returns.
        if (flag != mToolTipsEnabled) {
            mToolTipsEnabled = flag;
            if (flag) {
                ToolTipManager.sharedInstance().registerComponent(this);
            } else {
                ToolTipManager.sharedInstance().unregisterComponent(this);
            }
        }
    }

    /**
     * @param type This int should match one of the following ChartTypes:
     *            LINE = 0;
     *            BALLOON = 1;
     *            SCATTER = 2;
     */
    public void setTypeChart(int type) {
        // Values other than 0, 1 and 2 are stored but leave the line and point flags unchanged.
        this.chartType = type;
        switch (chartType) {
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
            default:
                break;
        }
    }

    public int getTypeChart() {
        return (chartType);
    }

    public void setUseCurveFamilyEdges(boolean use) {
        // Only a change triggers a repaint; the flag is read by resetInternalCurveEdges.
        if (mUseCurveFamilyEdges != use) {
            mUseCurveFamilyEdges = use;
            repaint();
        }
    }

    public boolean getUseCurveFamilyEdges() {
        return mUseCurveFamilyEdges;
    }

    public void setXAxisLegend(String legend) {
        mXAxisLegend = legend;
        repaint();
    }

    public String getXAxisLegend() {
        return mXAxisLegend;
    }

    public void setXAxisVisible(boolean visible) {
        mXAxisVisible = visible;
    }

    public boolean getXAxisVisible() {
        return mXAxisVisible;
    }

    public void setXLegendColor(Color color) {
        // A null argument falls back to the current general legend color.
        mXLegendColor = color != null ? color : mLegendColor;
    }

    public Color getXLegendColor() {
        return mXLegendColor;
    }

    public void setXLegendFont(Font font) {
        // A null argument falls back to the current general legend font.
        mXLegendFont = font != null ? font : mLegendFont;
        repaint();
    }

    public Font getXLegendFont() {
        return mXLegendFont;
    }

    public void setXTitleVisible(boolean visible) {
        mXTitleVisible = visible;
    }

    public boolean getXTitleVisible() {
        return mXTitleVisible;
    }

    public void setYAxisLegend(String legend) {
        mYAxisLegend = legend;
        repaint();
    }

    public String getYAxisLegend() {
        return mYAxisLegend;
    }

    public void setYAxisVisible(boolean visible) {
        mYAxisVisible = visible;
    }

    public boolean getYAxisVisible() {
        return mYAxisVisible;
    }

    public void setYTitleVisible(boolean visible) {
        mYTitleVisible = visible;
    }

    public boolean getYTitleVisible() {
        return mYTitleVisible;
    }

    public boolean areToolTipsEnabled() {
        return mToolTipsEnabled;
    }

    public Rectangle calcGraphRect(Rectangle inRenderRect) {
        // Only the size of the given rectangle is used, never its position. A 400 by 300 component
        // with default margins (left 81, right 30, top 15, bottom 40) gives x 81, width 289, y 30
        // and height 245.
        Rectangle r = new Rectangle(inRenderRect.getSize());
        r.x = r.x + mGraphMarginLeft;
        r.width = r.width - (mGraphMarginLeft + mGraphMarginRight);
        r.y = r.y + mGraphMarginTop + TITLE_SPACE;
        r.height = r.height - (mGraphMarginTop + mGraphMarginBottom);
        return r;
    }

    public void drawCurves(Graphics g, Rectangle graphRect) {
        Shape beforeClip = g.getClip();
        // Clipping to the plot area keeps segments and markers whose points map outside the edges
        // from spilling into margins and labels.
        g.setClip(graphRect);

        for (int layer = 0; layer < mCurves.getLayersCount(); layer++) {
            mCurves.setCurrentLayer(layer);
            int curveCount = mCurves.getCurveCount();
            for (int curveIndex = 0;
                 curveIndex < curveCount;
                 curveIndex++) {
                int startIndex;
                int pointCount = mCurves.getCurvePointCount(curveIndex);
                boolean curveVisible = mCurves.getCurveVisible(curveIndex);
                if (!curveVisible || pointCount <= 0) {
                    continue;
                }

                Point currentPoint = new Point();

                // Skips leading ignored points; a curve made only of ignored points draws nothing.
                for (startIndex = 0; (startIndex < pointCount) &&
                        (mCurves.getCurvePointIgnore(curveIndex, startIndex));
                     startIndex++) {
                }

                if (startIndex >= pointCount) {
                    continue;
                }

                Point previousPoint = new Point();
                boolean previousPointWasPlotted = false;

                // Lines between consecutive plottable points
                if (mDrawLines) {
                    // Ignored points are skipped without breaking the line, while unplottable
                    // points reset previousPointWasPlotted so the line restarts after them.
                    for (int pointIndex = startIndex;
                         pointIndex < pointCount;
                         pointIndex++) {
                        if (mCurves.getCurvePointIgnore(curveIndex, pointIndex)) {
                            continue;
                        }

                        boolean pointIsPlottable =
                                isPointPlottable(curveIndex, pointIndex);
                        if (!pointIsPlottable) {

                            previousPointWasPlotted = pointIsPlottable;
                            continue;
                        }

                        currentPoint.x = worldToGraphX(
                                mCurves.getCurvePointX(curveIndex, pointIndex),
                                graphRect);
                        currentPoint.y = worldToGraphY(
                                mCurves.getCurvePointY(curveIndex, pointIndex),
                                graphRect);

                        if (previousPointWasPlotted) {
                            // Line segments use the curve color.
                            g.setColor(mCurves.getCurveColor(curveIndex));
                            // The caller's stroke is saved and restored around each segment so
                            // grid and frame drawing keep their own strokes.
                            Stroke strokeTemp = ((Graphics2D) g).getStroke();
                            ((Graphics2D) g).setStroke(curveStroke);
                            g.drawLine(previousPoint.x, previousPoint.y,
                                    currentPoint.x, currentPoint.y);
                            ((Graphics2D) g).setStroke(strokeTemp);
                        }

                        previousPoint.x = currentPoint.x;
                        previousPoint.y = currentPoint.y;
                        previousPointWasPlotted = pointIsPlottable;
                    }
                }

                // Draw points
                if (mDrawPoints) {
                    // Markers are drawn after all segments of the curve, so they sit on top of its
                    // lines, each in its point's own color.
                    for (int pointIndex = startIndex;
                         pointIndex < pointCount;
                         pointIndex++) {
                        if (mCurves.getCurvePointIgnore(curveIndex, pointIndex)) {
                            continue;
                        }
                        if (!isPointPlottable(curveIndex, pointIndex)) {
                            continue;
                        }
                        currentPoint.x = worldToGraphX(
                                mCurves.getCurvePointX(curveIndex, pointIndex),
                                graphRect);
                        currentPoint.y = worldToGraphY(
                                mCurves.getCurvePointY(curveIndex, pointIndex),
                                graphRect);
                        g.setColor(mCurves.getCurvePointColor(curveIndex, pointIndex));
                        plotPoint(g, currentPoint);
                    }
                }
            }
        }
        // reset previous clip
        g.setClip(beforeClip);
    }

    public void drawYAxis(Graphics g, Rectangle componentSize) {
        // Draw the Y axis legend rotated by a quarter turn
        ((Graphics2D) g).rotate(-Math.PI / 2);
        // After the quarter-turn rotation, negative x moves down the screen, so x = -(height +
        // stringWidth) / 2 centers the text vertically; with a height of 300 - 40 + 15 = 275 and a
        // string 75 pixels wide, x is -175.
        FontMetrics metrics = g.getFontMetrics();
        int stringWidth = metrics.stringWidth(mYAxisLegend);
        int height = ((int) componentSize.getHeight())
                - mGraphMarginBottom + mGraphMarginTop;
        int x = -((height + stringWidth) / 2);
        int imgWidth = stringWidth + 10;
        int imgHeight = metrics.getHeight() + 5;

        // The title is first drawn upright into an image filled with the background color, and the
        // image is then drawn through the rotated graphics so it reads from bottom to top.
        Image image =
                new BufferedImage(imgWidth, imgHeight,
                        BufferedImage.TYPE_INT_RGB);
        Graphics gr = image.getGraphics();

        gr.setColor(getBackground());
        // Width and height come from g's current font, which drawAxis sets to mLegendFont before
        // calling here, so the image size matches the text drawn into it.
        gr.setFont(mLegendFont);
        gr.fillRect(0, 0, imgWidth, imgHeight);
        gr.setColor(mLegendColor);
        gr.drawString(mYAxisLegend, 1, metrics.getHeight());
        gr.dispose();
        g.drawImage(image, x, 0, this);
        ((Graphics2D) g).rotate(Math.PI / 2);
    }

    public void freeMem() {
        // Detaches the adapter from the model, which unregisters its listener, and drops the
        // cached image.
        if (mCurves != null) {
            mCurves.setModel(null);
        }
        mGraphOffscreenImage = null;
    }

    public float graphToWorldX(int ix, Rectangle graphRect) {
        // Log mode interpolates the exponent: with edges 1 and 1000, the pixel halfway across maps
        // to 10^1.5, about 31.6.
        if (mLogModeX) {
            return (float) Math.pow(10,
                    MathUtilities.log10(getCurveEdgeLeft()) +
                            ((MathUtilities.log10(getCurveEdgeRight()) -
                                    MathUtilities.log10(getCurveEdgeLeft())) *
                                    ((float) ix - graphRect.x) / (float) graphRect.width));
        } else {
            // Linear interpolation: with edges 0 and 100 and a rectangle at x 81, 289 wide, pixel
            // 225 maps to 144/289 of the range, about 49.8.
            return (getCurveEdgeLeft() +
                    (getCurveEdgeRight() - getCurveEdgeLeft()) *
                            ((float) (ix - graphRect.x) / (float) graphRect.width));
        }
    }

    public float graphToWorldY(int iy, Rectangle graphRect) {
        // Pixel rows grow downward, so the top edge is at graphRect.y and the bottom edge at
        // graphRect.y + height; the log branch interpolates exponents in the same way.
        if (mLogMode) {
            return (float) Math.pow(10,
                    MathUtilities.log10(getCurveEdgeTop()) +
                            ((MathUtilities.log10(getCurveEdgeBottom()) -
                                    MathUtilities.log10(getCurveEdgeTop())) *
                                    (iy - graphRect.y) / (float) graphRect.height));
        } else {
            return (getCurveEdgeTop() +
                    (getCurveEdgeBottom() - getCurveEdgeTop()) *
                            ((float) (iy - graphRect.y) /
                                    (float) graphRect.height));
        }
    }

    public void needsRepaint() {
        // Forces the offscreen image to be rebuilt on the next paint, for changes that do not
        // arrive as model events.
        mOffscreenNeedsRepaint = true;
        repaint();
    }

    public void paint(Graphics g) {
        Graphics renderGraphics = g;
        Rectangle r = new Rectangle(getBounds().getSize());
        if (r.width <= 0 || r.height <= 0) {
            return;
        }

        // With the size unchanged and nothing stale, renderGraphics stays g and the cached image
        // is just copied below.
        if (mGraphOffscreenDimension.equals(r.getSize())) {
            if (mOffscreenNeedsRepaint) {
                renderGraphics = mGraphOffscreenImage.getGraphics();
            }
        } else {
            // A size change replaces the image; createImage returns null while the component is
            // not displayable, and then the dimension is reset so the next paint tries again and
            // this pass draws straight onto g.
            mGraphOffscreenDimension = r.getSize();
            mGraphOffscreenImage = null;
            mGraphOffscreenImage = createImage(
                    mGraphOffscreenDimension.width,
                    mGraphOffscreenDimension.height);
            if (mGraphOffscreenImage == null) {
                mGraphOffscreenDimension = new Dimension(0, 0);
            } else {
                renderGraphics = mGraphOffscreenImage.getGraphics();
            }
            mOffscreenNeedsRepaint = true;
        }

        if (mOffscreenNeedsRepaint || mGraphOffscreenImage == null) {
            // The whole graph is redrawn into the image (or onto g when there is none) and the
            // stale flag is cleared; the image's own graphics is disposed, while the caller's g is
            // not.
            super.paint(renderGraphics);
            paintThisRectWithoutExtras(renderGraphics, r);
            mOffscreenNeedsRepaint = false;
            if (renderGraphics != g) {
                renderGraphics.dispose();
            }
        }
        // Extras are drawn on the screen graphics after the copy on every paint, so overlays can
        // change without rebuilding the cached image; they are skipped when no image exists.
        if (mGraphOffscreenImage != null) {
            g.drawImage(mGraphOffscreenImage, 0, 0, this);
            Rectangle graphRect = calcGraphRect(r);
            if (okToDraw(graphRect)) {
                paintExtra(g, r, graphRect);
            }
        }
    }

    /**
     * Fills the whole plot rectangle, margins included, with the component background; only
     * paintThisRect calls it.
     */
    public void paintBackground(Graphics g,
    							Rectangle plotRect,
                                Rectangle graphRect) {
        // Fill in background
        g.setColor(getBackground());
        g.fillRect(plotRect.x, plotRect.y, plotRect.width, plotRect.height);
    }

    /**
     * Empty hook, called after the standard drawing with the plot rectangle and the full
     * calcGraphRect rectangle.
     */
    public void paintExtra(Graphics g, Rectangle plotRect, Rectangle graphRect) {
    }

    /**
     * Draws background, standard graph and extras into the given graphics in one pass, without the
     * offscreen image.
     */
    public void paintThisRect(Graphics g, Rectangle plotRect) {
        Rectangle graphRect = calcGraphRect(plotRect);
        paintBackground(g, plotRect, graphRect);
        if (okToDraw(graphRect)) {
            paintStandard(g, graphRect);
            paintExtra(g, plotRect, graphRect);
        }
    }

    /**
     * Used by paint to fill the offscreen image; extras are left out because paint draws them
     * straight on the screen afterwards.
     */
    public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect) {
        g.setColor(getBackground());
        g.fillRect(plotRect.x, plotRect.y, plotRect.width, plotRect.height);
        Rectangle graphRect = calcGraphRect(plotRect);
        if (okToDraw(graphRect)) {
            paintStandard(g, graphRect);
        }
    }

    public void reset() {
        // The adapter copies the model's edges back into its own, discarding any zoom or drag.
        mCurves.reset();
    }

    /**
     * Maps a world X to a pixel column. Linear example: edges 0 and 100, rectangle at x 81, 289
     * wide, fx 50 gives 81 + 144.5, rounded to 226. In log mode an unplottable value maps one
     * pixel past the right edge, which the clip in drawCurves hides. Equal edges divide by zero,
     * which okToDraw prevents during painting.
     */
    public final int worldToGraphX(float fx, Rectangle graphRect) {
        float curveEdgeLeft = getCurveEdgeLeft();
        double log10CurveEdgeLeft = MathUtilities.log10(curveEdgeLeft);
        if (mLogModeX) {

            return (int) Math.round(graphRect.x +
                    (isPlottableX(fx) ? graphRect.width *
                            ((MathUtilities.log10(fx) - log10CurveEdgeLeft) /
                                    (MathUtilities.log10(getCurveEdgeRight()) -
                                            log10CurveEdgeLeft))
                            : graphRect.width + 1));
        } else {
            return (Math.round(graphRect.x + graphRect.width *
                    ((fx - curveEdgeLeft) /
                            (getCurveEdgeRight() - curveEdgeLeft))));
        }
    }

    public final int worldToGraphY(float fy, Rectangle graphRect) {
        float curveEdgeTop = getCurveEdgeTop();
        double log10CurveEdgeTop = MathUtilities.log10(curveEdgeTop);
        if (mLogMode) {

            // Measured from the top edge: fy equal to the top maps to graphRect.y and fy equal to
            // the bottom maps to y + height; unplottable values in log mode land one pixel below
            // the bottom.
            return graphRect.y + (isPlottableY(fy) ?
                    (int) Math.round(
                            graphRect.height * ((MathUtilities.log10(fy) - log10CurveEdgeTop) /
                                    (MathUtilities.log10(getCurveEdgeBottom()) -
                                            log10CurveEdgeTop)))
                    : graphRect.height + 1);

        } else {

            // Linear example: top 10, bottom 0, y 30, height 230 and fy 2.5 give 30 + round(172.5)
            // = 203.
            return graphRect.y +
                    Math.round(graphRect.height * ((fy - curveEdgeTop) /
                            (getCurveEdgeBottom() - curveEdgeTop)));
        }
    }

    /**
     * Sets the tick length used by both grids and the X caption offset.
     */
    protected void setExtraBit(int theOffset) {
        mExtraBit = theOffset;
    }

    protected int getExtraBit() {
        return (mExtraBit);
    }

    protected float calcGridDeltaX(Rectangle graphRect) {
        // In log mode the delta is a multiplier between major lines: 10 per decade, or 0.1 when
        // the axis runs right to left.
        float tmpDelta = 1F;
        if (getLogModeX()) {
            tmpDelta = 10F;
            if (getCurveEdgeRight() < getCurveEdgeLeft()) {
                tmpDelta = 0.1F;
            }
        } else {
            // Linear spacing comes from calculateLinearScaleDelta, which always returns a positive
            // value; it is optionally rounded to a whole number and then negated for a reversed
            // axis.
            tmpDelta = calculateLinearScaleDelta(graphRect, X_AXIS_AREA,
                    getCurveEdgeLeft(),
                    getCurveEdgeRight());
            if (bXGridDeltaRounding) {
                tmpDelta = MathUtilities.roundToNextInteger(tmpDelta);
            }
            if (getCurveEdgeLeft() > getCurveEdgeRight()) {
                tmpDelta = -tmpDelta;
            }
        }
        return (tmpDelta);
    }

    protected float calcGridDeltaY(Rectangle graphRect) {
        float tmpDelta = 1F;
        // Same as calcGridDeltaX, with the direction taken from top versus bottom.
        if (getLogMode()) {
            tmpDelta = 10F;
            if (getCurveEdgeTop() < getCurveEdgeBottom()) {
                tmpDelta = 0.1F;
            }
        } else {
            tmpDelta = calculateLinearScaleDelta(graphRect, Y_AXIS_AREA,
                    getCurveEdgeBottom(),
                    getCurveEdgeTop());

            if (bYGridDeltaRounding) {
                tmpDelta = MathUtilities.roundToNextInteger(tmpDelta);
            }
            if (getCurveEdgeTop() < getCurveEdgeBottom()) {
                tmpDelta = -tmpDelta;
            }
        }
        return (tmpDelta);
    }

    protected void drawXGrid(Graphics g, Rectangle graphRect) {
        // Walks major grid values from the left edge up to the right edge, drawing grid lines,
        // ticks, captions and the minor lines between them.
        float xMinCursor, xMajorCursor, xMinorCursor;

        float xMin = getCurveEdgeLeft();
        float xMax = getCurveEdgeRight();
        // Non-finite edges would make the cursor loop meaningless, so nothing is drawn.
        if (Float.isNaN(xMin) || Float.isInfinite(xMin)
                || Float.isNaN(xMax) || Float.isInfinite(xMax)) {
            return;
        }

        float tmpDelta = mGridAutoX ? calcGridDeltaX(graphRect)
                : getManualGridDeltaX();
        // Caption box 200 by 100 pixels that starts one tick length below the plot; its x is moved
        // to center it on each major tick.
        Rectangle tempRect = new Rectangle(0,
                (graphRect.y + graphRect.height + getExtraBit()), 200, 100);

        if (getLogModeX() && xMax <= 0F) {
            return;
        }

        // Determine where to start painting from
        // Logarithmic Grid Mode
        int numberOfLogMinorGrids = 10;
        // Log mode starts at the decade at or below the left edge; a left edge of 3 starts at 1.
        if (getLogModeX()) {
            xMinCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(xMin)));
        } else {
            xMinCursor = xMin;
        }

        if (!getLogModeX()) {
            // Linear mode rounds the left edge down to the power of ten of the delta, not to a
            // multiple of it: 37 with a delta of 20 starts at 30, giving majors 30, 50, 70.
            xMajorCursor = floorMajorGrid(xMin, tmpDelta);
        } else {
            xMajorCursor = xMinCursor;
        }

        // Logarithmic Grid Mode to modify the "tmDelta" Variable
        if (getLogModeX()) {
            // Compares the last minor line of a decade (cursor times 9, 8 or 5, since 10 / n is
            // integer division) with the next major; if they are under 2 pixels apart, minors are
            // thinned from 10 to 5 to 2, and then the major step grows tenfold with minors reset
            // to 10.
            while (checkProximityX(graphRect,
                    xMajorCursor * (10 - (10 / (numberOfLogMinorGrids))),
                    xMajorCursor * tmpDelta)) {
                switch (numberOfLogMinorGrids) {
                    default:
                    case 10:
                        numberOfLogMinorGrids = 5;
                        break;
                    case 5:
                        numberOfLogMinorGrids = 2;
                        break;
                    case 2:
                        tmpDelta = 10 * tmpDelta;
                        numberOfLogMinorGrids = 10;
                        break;
                }
            }
        }

        // The caller's stroke is saved here and restored at the end so later drawing is not
        // affected by the grid width.
        Stroke strokeTemp = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(gridStyle);
        // Paint the grid
        g.setFont(getGraphFont());
        // Majors left of the edge are not drawn, but the cursor still advances and their minors
        // inside the range are drawn.
        while (!(xMajorCursor > xMax)) {
            int ix = worldToGraphX(xMajorCursor, graphRect);

            g.setColor(mGridColor);

            // Draw Major Grid Line
            if (xMajorCursor >= xMin) {
                // The major tick runs a full tick length below the plot bottom.
                if (bXGridVis) {
                    g.drawLine(ix, graphRect.y, ix,
                            (graphRect.y + graphRect.height));
                }
                if (bXTickVis) {
                    g.drawLine(ix, graphRect.y + getExtraBit() + graphRect.height, ix,
                            graphRect.y + graphRect.height);
                }
                g.setColor(Color.black);   // Revert to black text

                // KLUDGE ALERT!
                // We first setup a rectangle on top of the tick mark, then use our
                // image TextAlignment module to center the text on the point.
                tempRect.x = ix - tempRect.width / 2;
                // Center text on X Position
                TextAlignment.drawString(g, mCurves.getTickCaptionX(xMajorCursor),
                        tempRect,
                        (byte) 0,
                        (byte) -1);
            }

            g.setColor(mGridColor);
            //-----------------------------------------------------------------------
            // Logarithmic Grid Mode
            if (getLogModeX()) {
                // Log minors sit at i times (10 / n) times the decade start: with n = 10 they are
                // the values 2 to 9 times the decade, with n = 5 the values 4, 6 and 8, and with n
                // = 2 there are none.
                for (int i = 2;
                     i < numberOfLogMinorGrids;
                     i++) {
                    xMinorCursor = xMajorCursor * i * (10 / numberOfLogMinorGrids);

                    if (xMinorCursor >= xMin && xMinorCursor <= xMax) {
                        ix = worldToGraphX(xMinorCursor, graphRect);

                        if (bXMinGridVis) {
                            g.drawLine(ix, graphRect.y, ix,
                                    (graphRect.y + graphRect.height));
                        }
                        if (bXMinTickVis) {
                            // Minor ticks are half the tick length.
                            g.drawLine(ix, graphRect.y + graphRect.height + getExtraBit() / 2, ix, graphRect.y + graphRect.height);
                        }
                    }
                }

                // Log majors advance by multiplication, for example 1, 10, 100 with a delta of 10.
                xMajorCursor = xMajorCursor * tmpDelta;
            }
            //-----------------------------------------------------------------------
            // Linear Grid Mode
            else {
                // Linear mode draws four minors at fifths of the step; with a delta of 20 and a
                // major at 30 they fall at 34, 38, 42 and 46.
                for (int i = 1;
                     i < 5;
                     i++) {
                    xMinorCursor = xMajorCursor + (i * tmpDelta / 5F);

                    if (xMinorCursor >= xMin && xMinorCursor <= xMax) {
                        ix = worldToGraphX(xMinorCursor, graphRect);

                        if (bXMinGridVis) {
                            g.drawLine(ix, graphRect.y, ix,
                                    (graphRect.y + graphRect.height));
                        }
                        if (bXMinTickVis) {
                            g.drawLine(ix, graphRect.y + graphRect.height + getExtraBit() / 2, ix, graphRect.y + graphRect.height);
                        }
                    }
                }

                xMajorCursor += tmpDelta;
            }

            // The cursor is replaced by MathUtilities.round of itself when their magnitudes differ
            // by less than one step.
            float roundVal = (float) MathUtilities.round(xMajorCursor);
            if (Math.abs(Math.abs(roundVal) - Math.abs(xMajorCursor)) < Math.abs(tmpDelta)) {
                xMajorCursor = roundVal;
            }
        }

        g.setColor(Color.black);   // Revert to black text
        ((Graphics2D) g).setStroke(strokeTemp);
    }

    protected void drawYGrid(Graphics g, Rectangle graphRect) {
        // Mirror of drawXGrid for the Y axis: values run from the bottom edge up to the top, lines
        // are horizontal, and ticks and captions go to the left of the plot.
        float yMinCursor, yMajorCursor, yMinorCursor;

        float yMin = getCurveEdgeBottom();
        float yMax = getCurveEdgeTop();
        if (Float.isNaN(yMin) || Float.isInfinite(yMin)
                || Float.isNaN(yMax) || Float.isInfinite(yMax)) {
            return;
        }

        float tmpDelta = mGridAutoY ? calcGridDeltaY(graphRect)
                : getManualGridDeltaY();
        // Caption box as wide as the left margin minus the tick length, never negative, and 40
        // pixels tall; its y is centered on each major tick.
        Rectangle tempRect = new Rectangle(0, 0,
                Math.max(0, getGraphMarginLeft() - mExtraBit), 40);

        // Only a strictly negative top edge stops the Y grid in log mode; the X grid also stops at
        // zero.
        if (getLogMode() && yMax < 0F) {
            return;
        }

        // Determine where to start painting from
        // Logarithmic Grid Mode
        int numberOfLogMinorGrids = 10;
        if (getLogMode()) {
            yMinCursor = (float) Math.pow(10, Math.floor(MathUtilities.log10(yMin)));
        } else {
            yMinCursor = yMin;
        }

        if (!getLogMode()) {
            yMajorCursor = floorMajorGrid(yMin, tmpDelta);
        } else {
            yMajorCursor = yMinCursor;
        }

        // Logarithmic Grid Mode to modify the "tmDelta" Variable
        if (getLogMode()) {
            // Same thinning of log minors and widening of the major step as in drawXGrid, measured
            // in pixel rows.
            while (checkProximityY(graphRect,
                    yMajorCursor * (10 - (10 / (numberOfLogMinorGrids))),
                    yMajorCursor * tmpDelta)) {
                switch (numberOfLogMinorGrids) {
                    default:
                    case 10:
                        numberOfLogMinorGrids = 5;
                        break;
                    case 5:
                        numberOfLogMinorGrids = 2;
                        break;
                    case 2:
                        tmpDelta = 10 * tmpDelta;
                        numberOfLogMinorGrids = 10;
                        break;
                }
            }
        }
        Stroke strokeTemp = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(gridStyle);
        // Paint the grid
        g.setFont(getGraphFont());
        while (!(yMajorCursor > yMax)) {
            int iy = worldToGraphY(yMajorCursor, graphRect);

            g.setColor(mGridColor);

            // Draw Major Grid Line
            if (yMajorCursor >= yMin) {
                if (bYGridVis) {
                    g.drawLine(graphRect.x, iy,
                            graphRect.x + graphRect.width, iy);
                }
                if (bYTickVis) {
                    // Major Y ticks extend a full tick length to the left of the plot.
                    g.drawLine(graphRect.x - getExtraBit() , iy,
                            graphRect.x, iy);
                }
                // Y Coords Here
                g.setColor(Color.black);   // Revert to black text

                // KLUDGE ALERT!
                // We first setup a rectangle on top of the tick mark, then use our
                // image TextAlignment module to center the text on the point.
                tempRect.y = iy - (tempRect.height / 2);
                // Center text on y Position
                TextAlignment.drawString(g,
                        mCurves.getTickCaptionY(yMajorCursor),
                        tempRect,
                        (byte) 1,
                        (byte) 0);
            }

            g.setColor(mGridColor);
            //-----------------------------------------------------------------------
            // Logarithmic Grid Mode
            if (getLogMode()) {
                for (int i = 2;
                     i < numberOfLogMinorGrids;
                     i++) {
                    yMinorCursor = yMajorCursor * i * (10 / numberOfLogMinorGrids);

                    if (yMinorCursor >= yMin && yMinorCursor <= yMax) {
                        iy = worldToGraphY(yMinorCursor, graphRect);

                        if (bYMinGridVis) {
                            g.drawLine(graphRect.x, iy,
                                    graphRect.x + graphRect.width, iy);
                        }
                        if (bYMinTickVis) {
                         	// Minor Y ticks are half the tick length.
                         	g.drawLine(graphRect.x - getExtraBit() / 2, iy ,
												graphRect.x , iy );
						}                     
                    }
                }

                yMajorCursor = yMajorCursor * tmpDelta;
            }
            //-----------------------------------------------------------------------
            // Linear Grid Mode
            else {
                for (int i = 1;
                     i < 5;
                     i++) {
                    // Four linear minors at fifths of the step, as on the X axis.
                    yMinorCursor = yMajorCursor + (i * tmpDelta / 5F);

                    if (yMinorCursor >= yMin && yMinorCursor <= yMax) {
                        iy = worldToGraphY(yMinorCursor, graphRect);

                        if (bYMinGridVis) {
                            g.drawLine(graphRect.x, iy,
                                    graphRect.x + graphRect.width, iy);
                        }
                        if (bYMinTickVis) {
                         	g.drawLine(graphRect.x - getExtraBit() / 2, iy,
												graphRect.x , iy );
						}                     
                    }
                }

                yMajorCursor += tmpDelta;
            }
            // Same cursor rounding as in drawXGrid.
            float roundVal = (float) MathUtilities.round(yMajorCursor);
            if (Math.abs(Math.abs(roundVal) - Math.abs(yMajorCursor)) < Math.abs(tmpDelta)) {
                yMajorCursor = roundVal;
            }
        }

        g.setColor(Color.black);   // Revert to black text
        ((Graphics2D) g).setStroke(strokeTemp);
    }

    protected void plotPoint(Graphics g, Point p) {
        // Two diagonals through the point form an X whose arms reach szMarker pixels in each
        // direction.
        g.drawLine(p.x - szMarker, p.y - szMarker,
                p.x + szMarker, p.y + szMarker);
        g.drawLine(p.x - szMarker, p.y + szMarker,
                p.x + szMarker, p.y - szMarker);
    }

    protected void resetInternalCurveEdges() {
        // Copies the edges the adapter reports into the manual edge fields, so after this call the
        // manual edges match what auto-scale currently shows.
        mCurveEdgeLeft = mCurves.getCurveFamilyEdgeLeft();
        mCurveEdgeRight = mCurves.getCurveFamilyEdgeRight();
        mCurveEdgeBottom = mCurves.getCurveFamilyEdgeBottom();
        mCurveEdgeTop = mCurves.getCurveFamilyEdgeTop();
        // Marks the offscreen image stale only when curve-family edges are in use.
        if (mUseCurveFamilyEdges) {
            this.mCurves.handleCurveFamilyEvent(null);
        }
    }

    protected void appendToolTipString(StringBuffer strB, String text) {
        // From the second name on, a separator is added, and a row break follows when the text
        // since the last row break plus the new name would go past mToolTipMaxRowCharCount.
        // Example: "CurveA" (6) plus ", " makes 8, and a 45-character name gives 53 > 50, so "<p>"
        // is added first.
        if (strB.length() != 0) {
            // With no earlier row break the row is counted from the start of the buffer.
            int lastIndexOfCR = strB.lastIndexOf(TOOLTIP_CR);
            if (lastIndexOfCR < 0) {
                lastIndexOfCR = 0;
            }
            strB.append(TOOLTIP_SEPARATOR);

            if (strB.length() + text.length() - lastIndexOfCR > mToolTipMaxRowCharCount) {
                strB.append(TOOLTIP_CR);
            }
        }

        strB.append(text);
    }

    private float calculateLinearScaleDelta(Rectangle rect,
                                            int axis, float fMin, float fMax) {
        float delta = 0F;
        // Picks a nice step of the form 5 times 1, 2, 4 or 10 times a power of ten, aiming at
        // about fifty steps across the range, then widens it until lines are at least 20 pixels
        // apart.
        int mulpFactor = 1;

        // Example: edges 0 and 100 give diff 2, power 0 and mantissa f = 2, so the factor is 2 and
        // the first delta is 10.
        float diff = Math.abs(fMax - fMin) / 50.0F;

        int power = (int) Math.floor(MathUtilities.log10(diff));
        float f = (float) (diff * Math.pow(10, -power));

        // f is the diff scaled to the range from 1 up to 10 by its power of ten, so the first
        // branch only matches a diff that is an exact power of ten.
        if (f <= 1) {
            mulpFactor = 1;
        } else if (f > 1 && f <= 2) {
            mulpFactor = 2;
        } else if (f > 2 && f <= 4) {
            mulpFactor = 4;
        } else if (f > 4) {
            mulpFactor = 10;
        }

        delta = (float) (5 * mulpFactor * Math.pow(10, power));
        // Widen the step until grid lines are far enough apart
        while ((axis == X_AXIS_AREA && checkProximityX(rect, 0, delta))
                || (axis == Y_AXIS_AREA && checkProximityY(rect, 0, delta))) {
            // Each widening moves through the step values 5, 10, 20 and 50 times the power of ten,
            // then starts again at the next power; with 289 pixels over a range of 100, a delta of
            // 10 is 28.9 pixels apart and is kept.
            switch (mulpFactor) {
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
            delta = (float) (5 * mulpFactor * Math.pow(10, power));
        }

        return delta;
    }

    /**
     * True when the two world values land less than the minimum spacing apart in pixels (2 in log
     * mode, 20 in linear); with points 0 and delta this is the pixel width of one grid step.
     */
    private boolean checkProximityX(Rectangle graphRect,
                                    float pointA, float pointB) {
        int ptA = worldToGraphX(pointA, graphRect);
        int ptB = worldToGraphX(pointB, graphRect);
        int minSpace = getLogModeX() ? MINIMUM_LOG_GRID_SPACING : MINIMUM_LIN_GRID_SPACING;

        if (Math.abs(ptA - ptB) < minSpace) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Vertical counterpart of checkProximityX, using worldToGraphY and the Y log flag.
     */
    private boolean checkProximityY(Rectangle graphRect,
                                    float pointA, float pointB) {
        int ptA = worldToGraphY(pointA, graphRect);
        int ptB = worldToGraphY(pointB, graphRect);
        int minSpace = getLogMode() ? MINIMUM_LOG_GRID_SPACING : MINIMUM_LIN_GRID_SPACING;

        if (Math.abs(ptA - ptB) < minSpace) {
            return true;
        } else {
            return false;
        }
    }


    protected void drawAxis(Graphics g, Rectangle graphRect) {
        final int cExtra = 5;
        /////
        //	Draw axis
        /////
        worldToGraphX(0F, graphRect);
        worldToGraphY(0F, graphRect);

        // Title positions come from the component's own size, not from the rectangle passed in.
        Rectangle componentSize = getBounds();
        Rectangle tempRect = new Rectangle();

        // Draw X Axis Legend Title for Bottom of Graph
        if (mXTitleVisible) {
            // The X title box spans the width between the left and right margins and the full
            // component height.
            g.setColor(mXLegendColor);
            g.setFont(mXLegendFont);

            tempRect.setLocation(mGraphMarginLeft, 0);
            tempRect.setSize((int) componentSize.getWidth() -
                            (mGraphMarginLeft + mGraphMarginRight),
                    (int) componentSize.getHeight());

            TextAlignment.drawString(g, mXAxisLegend, tempRect,
                    (byte) 0,
                    (byte) 1);
        }

        // Draw Y Axis Legend Title for Left Edge of Graph
        g.setColor(mLegendColor);
        // drawYAxis measures the text with g's current font, so the legend font must be set before
        // calling it.
        g.setFont(mLegendFont);
        if (mYTitleVisible) {
            drawYAxis(g, componentSize);
        }

        /////
        //	Draw title
        /////
        if (mTitleVisible) {
            // The chart title is laid out against the whole component with its own font.
            g.setColor(mTitleLegendColor);
            TextAlignment.drawString(g, mTitleLegendFont, mTitle,
                    new Rectangle(0, 0, getWidth(), getHeight()),
                    (byte) 0,
                    (byte) -1);
        }
    }

    protected void drawGraphFrame(Graphics g, Rectangle graphRect) {
        // The frame sits one pixel outside the plot area on every side, so curves clipped to the
        // area never cover it.
        g.setColor(Color.black);
        g.drawRect(graphRect.x - 1, graphRect.y - 1,
                graphRect.width + 2, graphRect.height + 2);
    }

    /**
     * Rounds the value down to the decimal magnitude of the given delta.
     */
    private float floorMajorGrid(float arbitValue, float tempDelta) {
        // Example: 37 with a delta of 20 gives 30, and -37 gives -40, because floor rounds toward
        // negative infinity.
        int pow = (int) Math.floor(MathUtilities.log10(tempDelta));
        float temp = (float) (Math.floor(arbitValue * Math.pow(10, -pow)) * Math.pow(10, pow));
        return (temp);
    }

    private boolean okToDraw(Rectangle graphRect) {
        // Drawing needs a model, a plot area with positive size and edges that differ on both
        // axes; equal edges would divide by zero in worldToGraphX/Y.
        return (mCurves != null &&
                        mCurves.getModel() != null &&
                        graphRect != null &&
                        graphRect.width > 0 &&
                        graphRect.height > 0 &&
                        getCurveEdgeLeft() != getCurveEdgeRight() &&
                        getCurveEdgeTop() != getCurveEdgeBottom());
    }

    private void paintStandard(Graphics g, Rectangle rect) {

        // The drawn plot area is TITLE_SPACE shorter than calcGraphRect, so its bottom lands on
        // the bottom margin.
        Rectangle graphRect = new Rectangle(rect.x,
                rect.y,
                rect.width,
                rect.height - TITLE_SPACE);

        drawGraphFrame(g, graphRect);
        // Titles receive the unshortened rectangle, and grid captions are drawn by the grid
        // methods.
        drawAxis(g, rect);

        // Draw Grids
        if (mXAxisVisible) {
            drawXGrid(g, graphRect);
        }
        // Curves are drawn last, so they appear above the grid lines.
        if (mYAxisVisible) {
            drawYGrid(g, graphRect);
        }

        // Draw Curves
        drawCurves(g, graphRect);
    }

    /**
     * Handles mouse zoom, marquee zoom and panning; it is registered as both a mouse listener and
     * a motion listener, and the state set on press (source point, plot rectangle, marquee,
     * dragging flag) is used by the drag and release handlers that follow.
     */
    private class ScalingListener extends MouseInputAdapter {
        private Color mMarquisColor = Color.BLUE;
        private Point source;
        private Rectangle mGraphRect = new Rectangle();
        private Rectangle mMarquisRect = new Rectangle();
        private boolean mDragging;

        public ScalingListener() {
        }

        public void mouseDragged(MouseEvent me) {
            // Nothing happens unless the last press started a drag: in SELECT mode only when the
            // graph was scalable, and in DRAG mode always.
            if (mDragging) {
                switch (mMode) {
                    case SELECT:
                        paintMarquis(me);
                        break;
                    case DRAG:
                        dragArea(me);
                        break;
                }
            }
        }

        public void mousePressed(MouseEvent me) {
            float left, right;
            float top, bottom;
            float zoomXFactor, zoomYFactor;
            float x, y;
            source = me.getPoint();
            // The plot area is recomputed on each press from the current size so it matches the
            // shortened rectangle paintStandard draws.
            mGraphRect.setBounds(mGraphMarginLeft, mGraphMarginTop + TITLE_SPACE,
                    BGrapher.this.getWidth() -
                            (mGraphMarginLeft + mGraphMarginRight),
                    BGrapher.this.getHeight() -
                            (mGraphMarginTop + mGraphMarginBottom) - TITLE_SPACE);
            // Edges come from the adapter: its own zoomed edges when scalable, otherwise the
            // model's.
            left = mCurves.getCurveFamilyEdgeLeft();
            right = mCurves.getCurveFamilyEdgeRight();
            top = mCurves.getCurveFamilyEdgeTop();
            bottom = mCurves.getCurveFamilyEdgeBottom();

            zoomXFactor = Math.abs(right - left) * mScalingFactor;
            zoomYFactor = Math.abs(top - bottom) * mScalingFactor;
            switch (mMode) {
                case SELECT:
                    mDragging = mScalable;
                    mMarquisRect.setBounds(me.getX(), me.getY(), 0, 0);
                    Rectangle.intersect(mGraphRect, mMarquisRect, mMarquisRect);
                    break;
                case ZOOM_IN:
                case ZOOM_OUT:
                    // Zooming in trims half the zoom factor from each side and zooming out adds
                    // it, then the result is centered on the clicked point. Example: edges 0 and
                    // 100 give a factor of 10; ZOOM_IN makes 5 to 95, half-width 45, and a click
                    // at 30 gives -15 to 75.
                    left += mMode == ZOOM_IN ? zoomXFactor / 2F :
                            -zoomXFactor / 2F;
                    right += mMode == ZOOM_IN ? -zoomXFactor / 2F :
                            zoomXFactor / 2F;
                    x = graphToWorldX(source.x, mGraphRect);
                    zoomXFactor = Math.abs(right - left) / 2F;
                    left = x - zoomXFactor;
                    right = x + zoomXFactor;

                    // Pixel rows grow downward, so the top edge moves the other way from the
                    // bottom, keeping top above bottom for a normal axis.
                    top += mMode == ZOOM_IN ? -zoomYFactor / 2F :
                            zoomYFactor / 2F;
                    bottom += mMode == ZOOM_IN ? zoomYFactor / 2F :
                            -zoomYFactor / 2F;
                    y = graphToWorldY(source.y, mGraphRect);
                    zoomYFactor = Math.abs(top - bottom) / 2F;
                    top = y + zoomYFactor;
                    bottom = y - zoomYFactor;

                    // These edges are stored in the adapter but only show when mScalable is true,
                    // because otherwise the adapter's getters return the model's edges.
                    mCurves.setCurveEdges(left, right, top, bottom);
                    break;
                case DRAG:
                    mDragging = true;
                    // An empty marquee keeps the release handler from treating a pan as a marquee
                    // zoom.
                    mMarquisRect.setBounds(0, 0, 0, 0);
                    BGrapher.this.setCursor(DRAGGING_CURSOR);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown mode: " + mMode);
            }
        }

        public void mouseReleased(MouseEvent me) {
            // Only a marquee wider and taller than 10 pixels zooms; smaller drags and pans fall
            // through to a plain repaint.
            if (mDragging &&
                    mMarquisRect.width > 10 && mMarquisRect.height > 10) {
                mDragging = false;
                int graph;
                float left, right;
                float top, bottom;

                // Marquee corners are turned into world edges; the upper pixel row becomes the top
                // edge.
                graph = mMarquisRect.x;
                left = graphToWorldX(graph, mGraphRect);
                graph = mMarquisRect.x + mMarquisRect.width;
                right = graphToWorldX(graph, mGraphRect);
                graph = mMarquisRect.y;
                top = graphToWorldY(graph, mGraphRect);
                graph = mMarquisRect.y + mMarquisRect.height;
                bottom = graphToWorldY(graph, mGraphRect);

                mCurves.setCurveEdges(left, right, top, bottom);
            } else {
                // The plain repaint copies the unchanged offscreen image, which wipes the XOR
                // marquee off the screen.
                repaint();
            }
            // Restores the current mode's cursor, replacing the closed-hand cursor set when a drag
            // began.
            setMode(getMode());
        }

        private void dragArea(MouseEvent me) {
            float dx1 = graphToWorldX(me.getX(), mGraphRect);
            float dx2 = graphToWorldX(source.x, mGraphRect);
            // Equals dx1 - dx2, the world distance moved since the last event.
            float dx = Math.abs(dx1 - dx2) * (dx1 < dx2 ? -1 : 1);

            float dy1 = graphToWorldY(me.getY(), mGraphRect);
            float dy2 = graphToWorldY(source.y, mGraphRect);
            float dy = Math.abs(dy1 - dy2) * (dy1 < dy2 ? -1 : 1);

            // Edges move opposite to the mouse so the data follows the pointer; with 5 world units
            // of movement to the right, both X edges drop by 5.
            float left = mCurves.getCurveFamilyEdgeLeft() - dx;
            float right = mCurves.getCurveFamilyEdgeRight() - dx;
            float top = mCurves.getCurveFamilyEdgeTop() - dy;
            float bottom = mCurves.getCurveFamilyEdgeBottom() - dy;

            mCurves.setCurveEdges(left, right, top, bottom);
            // The reference point moves with each event, so each drag event applies only the
            // movement since the previous one.
            source.setLocation(me.getX(), me.getY());
        }

        private void paintMarquis(MouseEvent me) {
            // Draws straight onto the component rather than in paint, using XOR so that drawing
            // the same rectangle twice restores the pixels.
            Graphics2D g2d = (Graphics2D) BGrapher.this.getGraphics();
            // Paint the marquis
            g2d.setColor(BGrapher.this.getBackground());
            g2d.setXORMode(mMarquisColor);

            // The first draw erases the previous marquee; the rectangle is then rebuilt from the
            // press point, with negative width or height flipped, clipped to the plot area and
            // drawn again.
            g2d.draw(mMarquisRect);
            int w = me.getX() - source.x;
            int h = me.getY() - source.y;
            int x = w > 0 ? source.x : source.x + w;
            int y = h > 0 ? source.y : source.y + h;
            mMarquisRect.setBounds(x, y, Math.abs(w), Math.abs(h));
            Rectangle.intersect(mGraphRect, mMarquisRect, mMarquisRect);
            g2d.draw(mMarquisRect);

            g2d.setPaintMode();
            g2d.dispose();
        }
    }


    /**
     * Stands between the graph and the model: data, color, layer and caption calls go straight to
     * the model, while edges are held here and replace the model's edges when the graph is
     * scalable. Most forwarding methods dereference mModel without a check, so they need a model;
     * painting reaches them only after okToDraw and tooltips only after a model check.
     */
    private class ScalingModelAdapter
            implements ICurveFamilyDataModel, ICurveFamilyEventListener {
        private ICurveFamilyDataModel mModel;
        private float mCurveEdgeBottom = 0F;
        private float mCurveEdgeLeft = 0F;
        private float mCurveEdgeRight = 1F;
        private float mCurveEdgeTop = 1F;

        public ScalingModelAdapter() {
        }

        public void addCurveFamilyEventListener
                (ICurveFamilyEventListener listener) {
            // Forwards to the model, so a model must be set first.
            mModel.addCurveFamilyEventListener(listener);
        }

        public void fireCurveFamilyEvent() {
            // Asks the model to fire its event; the adapter is registered on the model in setModel
            // so that it can receive it through handleCurveFamilyEvent.
            mModel.fireCurveFamilyEvent();
        }

        public Color getCurveColor(int curveIndex) {
            return mModel.getCurveColor(curveIndex);
        }

        public int getCurveCount() {
            return mModel.getCurveCount();
        }

        public float getCurveFamilyEdgeBottom() {
            if (mModel != null) {
                // When scalable the adapter's own edges win; with no model, its own edges are
                // returned either way.
                return (mScalable ? mCurveEdgeBottom :
                        mModel.getCurveFamilyEdgeBottom());
            } else {
                return (mCurveEdgeBottom);
            }
        }

        public float getCurveFamilyEdgeLeft() {
            if (mModel != null) {
                return (mScalable ? mCurveEdgeLeft :
                        mModel.getCurveFamilyEdgeLeft());
            } else {
                return (mCurveEdgeLeft);
            }
        }

        public float getCurveFamilyEdgeRight() {
            if (mModel != null) {
                return (mScalable ? mCurveEdgeRight :
                        mModel.getCurveFamilyEdgeRight());
            } else {
                return (mCurveEdgeRight);
            }
        }

        public float getCurveFamilyEdgeTop() {
            if (mModel != null) {
                return (mScalable ? mCurveEdgeTop :
                        mModel.getCurveFamilyEdgeTop());
            } else {
                return (mCurveEdgeTop);
            }
        }

        public String getCurveName(int curveIndex) {
            return mModel.getCurveName(curveIndex);
        }

        public Color getCurvePointColor(int curveIndex, int ptIndex) {
            return mModel.getCurvePointColor(curveIndex, ptIndex);
        }

        public int getCurvePointCount(int curveIndex) {
            return mModel.getCurvePointCount(curveIndex);
        }

        public boolean getCurvePointIgnore(int curveIndex, int ptIndex) {
            return mModel.getCurvePointIgnore(curveIndex, ptIndex);
        }

        public float getCurvePointX(int curveIndex, int ptIndex) {
            return mModel.getCurvePointX(curveIndex, ptIndex);
        }

        public float getCurvePointY(int curveIndex, int ptIndex) {
            return mModel.getCurvePointY(curveIndex, ptIndex);
        }

        public boolean getCurveVisible(int curveIndex) {
            return mModel.getCurveVisible(curveIndex);
        }

        public int getLayersCount() {
            return mModel.getLayersCount();
        }

        public void setCurrentLayer(int layer) {
            mModel.setCurrentLayer(layer);
        }

        public void setCurveColor(int curveIndex,
                                  Color newColor) {
            mModel.setCurveColor(curveIndex, newColor);
        }

        public void setCurveEdgeBottom(float curveEdgeBottom) {
            // Edge setters fire through the model, so they need a model to be set.
            mCurveEdgeBottom = curveEdgeBottom;
            fireCurveFamilyEvent();
        }

        public void setCurveEdgeLeft(float curveEdgeLeft) {
            mCurveEdgeLeft = curveEdgeLeft;
            fireCurveFamilyEvent();
        }

        public void setCurveEdgeRight(float curveEdgeRight) {
            mCurveEdgeRight = curveEdgeRight;
            fireCurveFamilyEvent();
        }

        public void setCurveEdges(float left,
                                  float right,
                                  float top,
                                  float bottom) {
            mCurveEdgeLeft = left;
            mCurveEdgeRight = right;
            mCurveEdgeTop = top;
            mCurveEdgeBottom = bottom;
            fireCurveFamilyEvent();
        }

        public void setCurveEdgeTop(float curveEdgeTop) {
            mCurveEdgeTop = curveEdgeTop;
            fireCurveFamilyEvent();
        }

        public void setModel(ICurveFamilyDataModel model) {
            // Leaving a model removes this listener and resets the stored edges to 0, 0, 1, 1; a
            // new model then overwrites them with its own edges through setCurveEdges, which also
            // fires an event.
            if (mModel != null) {
                removeCurveFamilyEventListener(this);
                mCurveEdgeLeft = 0F;
                mCurveEdgeRight = 0F;
                mCurveEdgeTop = 1F;
                mCurveEdgeBottom = 1F;
            }
            mModel = model;
            if (mModel != null) {
                addCurveFamilyEventListener(this);
                setCurveEdges(mModel.getCurveFamilyEdgeLeft(),
                        mModel.getCurveFamilyEdgeRight(),
                        mModel.getCurveFamilyEdgeTop(),
                        mModel.getCurveFamilyEdgeBottom());
            }
        }

        public ICurveFamilyDataModel getModel() {
            return (mModel);
        }


        public String getTickCaptionX(float x) {
            return (mModel.getTickCaptionX(x));
        }


        public String getTickCaptionY(float y) {
            return (mModel.getTickCaptionY(y));
        }


        public IPlotData getValueAt(int curveIndex, int pointIndex) {
            return mModel.getValueAt(curveIndex, pointIndex);
        }

        public void handleCurveFamilyEvent(CurveFamilyEvent event) {
            // The event argument is not read, which lets the graph call this with null to force
            // the offscreen image to be rebuilt.
            mOffscreenNeedsRepaint = true;
            repaint();
        }


        public void removeCurveFamilyEventListener
                (ICurveFamilyEventListener listener) {
            mModel.removeCurveFamilyEventListener(listener);
        }

        public void reset() {
            // Discards zoom and drag by copying the model's current edges; a model must be set.
            setCurveEdges(mModel.getCurveFamilyEdgeLeft(),
                    mModel.getCurveFamilyEdgeRight(),
                    mModel.getCurveFamilyEdgeTop(),
                    mModel.getCurveFamilyEdgeBottom());
        }
    }

    public boolean isXGridDeltaRounding() {
        // When true, calcGridDeltaX rounds the automatic linear step with
        // MathUtilities.roundToNextInteger.
        return bXGridDeltaRounding;
    }

    public void setXGridDeltaRounding( boolean xGridDeltaRounding ) {
        this.bXGridDeltaRounding = xGridDeltaRounding;
    }
    
    
    public boolean isYGridDeltaRounding() {
        // When true, calcGridDeltaY rounds the automatic linear step the same way.
        return bYGridDeltaRounding;
    }

    public void setYGridDeltaRounding( boolean yGridDeltaRounding ) {
        this.bYGridDeltaRounding = yGridDeltaRounding;
    }    
}

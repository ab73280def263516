/*
 * Renders a genotyping scatter plot on the BGrapher base, drawing each curve's points as allele
 * symbols, and keeps four edge controls (top, right, bottom, left) whose positions are stored in
 * world coordinates. A mouse press records the control index that isMouseOverControl reports,
 * along with that control's pixel position. Each drag event moves that pixel position by the
 * mouse's offset since the previous event, snapped near the graph edges. The release converts the
 * position back to world units through the matching setter. mDraggedControl and
 * mDraggedControlGraphLoc are shared by the listeners, the paint helpers and getControlValue,
 * which draw guide lines and labels from the live drag position until the release clears the
 * index. Tooltips list the names of curves that have a symbol under the mouse.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADUtilities;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.plot.LassoTool;
import com.nortaro.sds.platform.swing.plot.TextAlignment;
import com.nortaro.sds.platform.swing.plot.amp.FloatRectangle;
import com.nortaro.sds.platform.swing.plot.amp.GenericScatterPlotDataModel;
import com.nortaro.sds.platform.swing.plot.amp.Geometry;
import com.nortaro.sds.platform.swing.plot.amp.PlotPoint;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Indexes TopControl to LeftControl (0 to 3) key every switch in this class. mDraggedControl holds
 * one of them, or -1 for none, and mDraggedControlGraphLoc holds that control's pixel position
 * along its axis while it is dragged.
 */
public class BGrapherGT extends BGrapher {

    // control indexes
    private static final int TopControl = 0;
    private static final int RightControl = 1;
    private static final int BottomControl = 2;
    private static final int LeftControl = 3;

    // Selection rect rel to World location
    public FloatRectangle mSelectionRectWorldLoc = new FloatRectangle();

    /**
     * Pixel point where the last press began. Together with mCurrentTrackingPoint it spans the
     * selection rectangle that drawSelector outlines and setSelectionRectWorldLoc converts.
     */
    private Point mAnchorPoint = new Point(0, 0);
    /**
     * Latest tracking point. During a control drag it is snapped by constrainPointToPerimeter
     * before it is used.
     */
    private Point mCurrentTrackingPoint = new Point(0, 0);
    /**
     * Tracking point of the previous drag event. Each drag moves the control by the difference
     * between the current and previous points, so this must be refreshed after every step or the
     * same offset would be counted twice. cleanupAfterTracking also uses it to find the old
     * selection area to repaint.
     */
    private Point mPreviousTrackingPoint = new Point(0, 0);
    /**
     * Graph area in component pixels, recomputed on every press, drag and release and by
     * getControlValue. It is null until one of those runs, and the guide-line helpers read it for
     * their world conversions.
     */
    private Rectangle mGraphRect = null;

    /**
     * When true, paintExtra draws the selection rectangle instead of any control guide line.
     */
    protected boolean mIsSketchingSelector = false;

    /**
     * World positions of the four controls: top and bottom hold X values, left and right hold Y
     * values, matching the worldToGraphX and worldToGraphY calls that place them.
     */
    private float mBottomControlWorldLoc = 0f;
    private float mLeftControlWorldLoc = 0f;
    private float mRightControlWorldLoc = 0f;
    private float mTopControlWorldLoc = 0f;

    // index
    private int mDraggedControl = -1;

    // current location
    private int mDraggedControlGraphLoc = 0;

    // mouse down location
    private int mInitialControlGraphLoc = 0;

    /**
     * Starts in point mode with tooltips on, then installs the listeners that drive control
     * dragging. cThisPanel lets the anonymous motion listener set the cursor on this panel.
     */
    public BGrapherGT() {
        super();
        setName("BGrapherGT");
        final BGrapherGT cThisPanel = this;

        setLineDraw(false);

        setToolTipsEnabled(true);

        // Press and release bracket a control drag: the press captures the starting pixel
        // location, and the release stores the final one as a world value.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Recomputed at each press because the component may have been resized since the
                // last gesture.
                mGraphRect = calcGraphRect(getBounds());

                // The returned index selects a switch case below. The value -1 matches no case, so
                // that press only records the anchor and tracking points.
                mDraggedControl = isMouseOverControl(e.getX(), e.getY());

                // Both points start at the press location, so the first drag offset is measured
                // from here.
                mAnchorPoint = new Point(e.getX(), e.getY());
                mPreviousTrackingPoint = new Point(e.getX(), e.getY());
                switch (mDraggedControl) {
                case TopControl:
                    // Top and bottom controls move horizontally, so their pixel location is an X;
                    // left and right controls use a Y.
                    mDraggedControlGraphLoc = worldToGraphX(getTopControlWorldLoc(), mGraphRect);
                    repaint();
                    break;
                case RightControl:
                    mDraggedControlGraphLoc = worldToGraphY(getRightControlWorldLoc(), mGraphRect);
                    repaint();
                    break;
                case BottomControl:
                    mDraggedControlGraphLoc = worldToGraphX(getBottomControlWorldLoc(), mGraphRect);
                    repaint();
                    break;
                case LeftControl:
                    mDraggedControlGraphLoc = worldToGraphY(getLeftControlWorldLoc(), mGraphRect);
                    repaint();
                    break;
                }
                // Keeps the press-time pixel location. When no control case ran, this copies
                // whatever value mDraggedControlGraphLoc already held.
                mInitialControlGraphLoc = mDraggedControlGraphLoc;
            }

            public void mouseReleased(MouseEvent e) {
                // Converts back with the graph rectangle as it is at release time, so the stored
                // world value matches the current component size.
                mGraphRect = calcGraphRect(getBounds());
                switch (mDraggedControl) {
                case TopControl:
                    setTopControlWorldLoc(graphToWorldX(mDraggedControlGraphLoc, mGraphRect));
                    break;
                case RightControl:
                    setRightControlWorldLoc(graphToWorldY(mDraggedControlGraphLoc, mGraphRect));
                    break;
                case BottomControl:
                    setBottomControlWorldLoc(graphToWorldX(mDraggedControlGraphLoc, mGraphRect));
                    break;
                case LeftControl:
                    setLeftControlWorldLoc(graphToWorldY(mDraggedControlGraphLoc, mGraphRect));
                    break;
                }
                // Clearing the index ends the drag. Later drag events are ignored, and paintExtra
                // stops drawing the guide line.
                mDraggedControl = -1;
            }
        });

        // Motion listener: drags move the active control, and plain moves update the cursor.
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                // Drags that did not start on a control leave all state unchanged here.
                if (mDraggedControl != -1) {
                    int theNewControlGraphLoc = 0;
                    Rectangle refreshRect = null;

                    mGraphRect = calcGraphRect(getBounds());

                    mCurrentTrackingPoint = new Point(e.getX(), e.getY());
                    // The raw mouse point is snapped to the perimeter first, so near an edge the
                    // offset computed below jumps the control to that edge.
                    mCurrentTrackingPoint = constrainPointToPerimeter(mGraphRect, mCurrentTrackingPoint, mDraggedControl);
                    switch (mDraggedControl) {
                    case TopControl:
                        // Extra height above the repaint strip, so the value label that
                        // drawTopControl places above the arrow is redrawn too.
                        int cTextHeight = 9;
                        // Relative move: with a previous x of 200, a current x of 205 and the
                        // control at 180, the new location is 185.
                        int theHorizontalOffset = mCurrentTrackingPoint.x - mPreviousTrackingPoint.x;
                        theNewControlGraphLoc = mDraggedControlGraphLoc + theHorizontalOffset;

                        // The result is then clamped again; see constrainControlToPerimeter for
                        // its thresholds.
                        theNewControlGraphLoc = constrainControlToPerimeter(mGraphRect, theNewControlGraphLoc, mDraggedControl);

                        // Must advance before the next event, or the same offset would be added
                        // again.
                        mPreviousTrackingPoint = mCurrentTrackingPoint;

                        mDraggedControlGraphLoc = theNewControlGraphLoc;

                        // Widening the strip to the full graph width repaints both the old and the
                        // new arrow positions in one request.
                        refreshRect = getTopControlBounds(mGraphRect, mDraggedControlGraphLoc);
                        refreshRect.x = mGraphRect.x;
                        refreshRect.width = mGraphRect.width;
                        repaint(refreshRect.x, refreshRect.y - cTextHeight, refreshRect.width, refreshRect.height + cTextHeight);
                        break;
                    case RightControl:
                        // Extra width to the right for the value label that drawRightControl
                        // places beside the arrow.
                        int cStringWidth = 32;
                        // Same relative scheme as the top control, along Y: the previous y of 40,
                        // current y of 37 and control at 90 give 87.
                        int theVerticalOffset = mCurrentTrackingPoint.y - mPreviousTrackingPoint.y;
                        theNewControlGraphLoc = mDraggedControlGraphLoc + theVerticalOffset;

                        theNewControlGraphLoc = constrainControlToPerimeter(mGraphRect, theNewControlGraphLoc, mDraggedControl);

                        mPreviousTrackingPoint = mCurrentTrackingPoint;

                        mDraggedControlGraphLoc = theNewControlGraphLoc;

                        refreshRect = getRightControlBounds(mGraphRect, mDraggedControlGraphLoc);
                        refreshRect.y = mGraphRect.y;
                        refreshRect.height = mGraphRect.height;
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width + cStringWidth, refreshRect.height);
                        break;
                    case BottomControl:
                        theHorizontalOffset = mCurrentTrackingPoint.x - mPreviousTrackingPoint.x;
                        theNewControlGraphLoc = mDraggedControlGraphLoc + theHorizontalOffset;

                        theNewControlGraphLoc = constrainControlToPerimeter(mGraphRect, theNewControlGraphLoc, mDraggedControl);

                        mPreviousTrackingPoint = mCurrentTrackingPoint;

                        mDraggedControlGraphLoc = theNewControlGraphLoc;

                        // The bottom strip gets no label margin, since drawBottomControl draws no
                        // label.
                        refreshRect = getBottomControlBounds(mGraphRect, mDraggedControlGraphLoc);
                        refreshRect.x = mGraphRect.x;
                        refreshRect.width = mGraphRect.width;
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                        break;
                    case LeftControl:
                        theVerticalOffset = mCurrentTrackingPoint.y - mPreviousTrackingPoint.y;
                        theNewControlGraphLoc = mDraggedControlGraphLoc + theVerticalOffset;

                        theNewControlGraphLoc = constrainControlToPerimeter(mGraphRect, theNewControlGraphLoc, mDraggedControl);

                        mPreviousTrackingPoint = mCurrentTrackingPoint;

                        mDraggedControlGraphLoc = theNewControlGraphLoc;

                        // The left strip likewise gets no margin, because drawLeftControl draws
                        // only the arrow.
                        refreshRect = getLeftControlBounds(mGraphRect, mDraggedControlGraphLoc);
                        refreshRect.y = mGraphRect.y;
                        refreshRect.height = mGraphRect.height;
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                        break;
                    }
                }
            } // mouseDragged

            public void mouseMoved(MouseEvent e) {
                // Shows the hand cursor whenever isMouseOverControl reports any value other than
                // -1.
                cThisPanel.setCursor(Cursor.getPredefinedCursor((isMouseOverControl(e.getX(), e.getY()) != -1) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        });
    }

    public void setAnchorPoint(Point theAnchorPoint) {
        mAnchorPoint = theAnchorPoint;
    }

    public Point getAnchorPoint() {
        return mAnchorPoint;
    }

    /**
     * Invalidates only on an actual change, using an exact float comparison, so setting the same
     * value again does nothing.
     */
    public void setBottomControlWorldLoc(float newWorldLoc) {
        if (mBottomControlWorldLoc != newWorldLoc) {
            mBottomControlWorldLoc = newWorldLoc;
            invalidate();
        }
    }

    public float getBottomControlWorldLoc() {
        return mBottomControlWorldLoc;
    }

    public void setControls(double mNTCXThreshold, double mNTCYThreshold, double mHomoDye1Threshold, double mHomoDye2Threshold) {
    }

    public void setCurrentTrackingPoint(Point theCurrentTrackingPoint) {
        mCurrentTrackingPoint = theCurrentTrackingPoint;
    }

    public Point getCurrentTrackingPoint() {
        return mCurrentTrackingPoint;
    }

    /**
     * Replacing the model recomputes the top and right control positions from the new model's
     * origin and edges.
     */
    public void setCurveFamilyDataModel(ICurveFamilyDataModel cfdm) {
        super.setCurveFamilyDataModel(cfdm);
        resetControls();
    }

    public void setIsSketchingSelector(boolean theIsSketchingSelector) {
        mIsSketchingSelector = theIsSketchingSelector;
    }

    public boolean getIsSketchingSelector() {
        return mIsSketchingSelector;
    }

    public void setLeftControlWorldLoc(float newWorldLoc) {
        if (mLeftControlWorldLoc != newWorldLoc) {
            mLeftControlWorldLoc = newWorldLoc;
            invalidate();
        }
    }

    public float getLeftControlWorldLoc() {
        return mLeftControlWorldLoc;
    }

    /**
     * Builds hit boxes the same way the draw methods do: each world location is converted to
     * pixels, then the 8-by-8 box comes from the matching get*ControlBounds helper. The tests run
     * in the order top, right, bottom, left.
     */
    public int isMouseOverControl(int x, int y) {
        int whichControl = -1;

        // to determine if we're over a control, calculate
        // locations and sizes as done in paint()
        Rectangle graphRect = calcGraphRect(getBounds());
        int topControlGraphLoc = worldToGraphX(getTopControlWorldLoc(), graphRect);
        int rightControlGraphLoc = worldToGraphY(getRightControlWorldLoc(), graphRect);
        int bottomControlGraphLoc = worldToGraphX(getBottomControlWorldLoc(), graphRect);
        int leftControlGraphLoc = worldToGraphY(getLeftControlWorldLoc(), graphRect);
        Rectangle topControlBounds = getTopControlBounds(graphRect, topControlGraphLoc);
        Rectangle rightControlBounds = getRightControlBounds(graphRect, rightControlGraphLoc);
        Rectangle bottomControlBounds = getBottomControlBounds(graphRect, bottomControlGraphLoc);
        Rectangle leftControlBounds = getLeftControlBounds(graphRect, leftControlGraphLoc);

        // use a fresh call, in case the values we used above have
        // not yet been populated with updated values from a
        // repaint following a mouse release
        if (getTopControlBounds(graphRect, worldToGraphX(getTopControlWorldLoc(), graphRect)).contains(x, y)) {
            // over control
        } else if (getRightControlBounds(graphRect, worldToGraphY(getRightControlWorldLoc(), graphRect)).contains(x, y)) {
            // over control
        } else if (getBottomControlBounds(graphRect, worldToGraphX(getBottomControlWorldLoc(), graphRect)).contains(x, y)) {
            // over control
        } else if (getLeftControlBounds(graphRect, worldToGraphY(getLeftControlWorldLoc(), graphRect)).contains(x, y)) {
            // over control
        }
        return whichControl;
    }

    /**
     * Uses the full graph rectangle, without the TITLE_SPACE reduction that calcSelectionWorldRect
     * and getToolTipText apply. Rectangle.contains excludes the right and bottom edges.
     */
    public boolean isMouseOverPlotArea(int x, int y) {
        boolean isOverPlotArea = false;

        Rectangle graphRect = calcGraphRect(getBounds());
        if (graphRect.contains(x, y)) {
            isOverPlotArea = true;
        }
        return isOverPlotArea;
    }

    public void setPreviousTrackingPoint(Point thePreviousTrackingPoint) {
        mPreviousTrackingPoint = thePreviousTrackingPoint;
    }

    public Point getPreviousTrackingPoint() {
        return mPreviousTrackingPoint;
    }

    public void setRightControlWorldLoc(float newWorldLoc) {
        if (mRightControlWorldLoc != newWorldLoc) {
            mRightControlWorldLoc = newWorldLoc;
            invalidate();
        }
    }

    public float getRightControlWorldLoc() {
        return mRightControlWorldLoc;
    }

    /**
     * Pixel rectangle spanning the anchor and the current tracking point, in either drag
     * direction.
     */
    public Rectangle getSelectionRect() {
        return Geometry.pointsToRect(mAnchorPoint, mCurrentTrackingPoint);
    }

    /**
     * Snapshots the tracking points into world coordinates, so it must be called once they are
     * final. Later tracking changes do not update mSelectionRectWorldLoc.
     */
    public void setSelectionRectWorldLoc() {
        Rectangle theSelectionRect = Geometry.pointsToRect(mAnchorPoint, mCurrentTrackingPoint);
        mSelectionRectWorldLoc = calcSelectionWorldRect(theSelectionRect);
    }

    public FloatRectangle getSelectionRectWorldLoc() {
        return mSelectionRectWorldLoc;
    }

    public void setTopControlWorldLoc(float newWorldLoc) {
        if (mTopControlWorldLoc != newWorldLoc) {
            mTopControlWorldLoc = newWorldLoc;
            invalidate();
        }
    }

    public float getTopControlWorldLoc() {
        return mTopControlWorldLoc;
    }

    /**
     * Stores the given rectangle object itself, so later changes the caller makes to it show up
     * here.
     */
    public void setWorldSelectorLoc(FloatRectangle newSelectorLoc) {
        mSelectionRectWorldLoc = newSelectorLoc;
    }

    /**
     * The argument is translated in place, which is why callers pass getBounds(), a fresh
     * Rectangle. Moving to the origin makes the graph area relative to this component rather than
     * to its parent.
     */
    public Rectangle calcGraphRect(Rectangle boundsRect) {
        // move the bounds to the origin before calculating the graph area
        boundsRect.translate(-boundsRect.x, -boundsRect.y);
        Rectangle graphRect = super.calcGraphRect(boundsRect);
        return graphRect;
    }

    /**
     * Y where a slope-1 line through the model origin meets the right curve edge: origin (1, 2)
     * and right edge 10 give y = 10 - 1 + 2 = 11. A model other than GTScatterPlotDataModel makes
     * the cast throw ClassCastException.
     */
    public float calcRightControlYWorldLoc() {
        GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
        float x = getCurveEdgeRight();
        float yOffset = theScatterPlotDataModel.getOrigin().y;
        float xOffset = theScatterPlotDataModel.getOrigin().x;
        float y = x - xOffset + yOffset;
        return y;
    }

    /**
     * The graph height is reduced by TITLE_SPACE before converting, matching the area
     * getToolTipText uses. The pixel rectangle's top row maps to the first PlotPoint's y and its
     * bottom row to the second's, so which is larger in world units follows graphToWorldY's
     * direction.
     */
    public FloatRectangle calcSelectionWorldRect(Rectangle theSelectionRect) {
        Rectangle theGraphRect = calcGraphRect(getBounds());
        theGraphRect.height -= TITLE_SPACE;
        float left = graphToWorldX(theSelectionRect.x, theGraphRect);
        float right = graphToWorldX(theSelectionRect.x + theSelectionRect.width, theGraphRect);
        float bottom = graphToWorldY(theSelectionRect.y, theGraphRect);
        float top = graphToWorldY(theSelectionRect.y + theSelectionRect.height, theGraphRect);
        PlotPoint plotPoint1 = new PlotPoint(left, bottom);
        PlotPoint plotPoint2 = new PlotPoint(right, top);
        return new FloatRectangle(plotPoint1, plotPoint2);
    }

    /**
     * X where a slope-1 line through the origin meets the top curve edge: origin (1, 2) and top
     * edge 10 give x = 10 - 2 + 1 = 9. It has the same cast requirement as
     * calcRightControlYWorldLoc.
     */
    public float calcTopControlXWorldLoc() {
        GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
        float y = getCurveEdgeTop();
        float yOffset = theScatterPlotDataModel.getOrigin().y;
        float xOffset = theScatterPlotDataModel.getOrigin().x;
        float x = y - yOffset + xOffset;
        return x;
    }

    /**
     * Repaints the union of the previous and current selection rectangles, so a selection is
     * redrawn correctly whether it shrinks or grows.
     */
    public void cleanupAfterTracking() {
        // cleanup old
        Rectangle oldRect = Geometry.pointsToRect(mAnchorPoint, mPreviousTrackingPoint);
        Rectangle newRect = Geometry.pointsToRect(mAnchorPoint, mCurrentTrackingPoint);
        Rectangle refreshRect = oldRect.union(newRect);
        // grow by one pixel so the right and bottom edges are repainted too
        refreshRect.width++;
        refreshRect.height++;
        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
    }

    /**
     * Clamps a control's pixel location with 4 pixels of slack. For graph x 50 and width 400, 52
     * becomes 50, 453 stays, and 455 becomes 450. Top and bottom use the X range and left and
     * right the Y range; any other index returns the location unchanged. The parameter shadows the
     * mGraphRect field.
     */
    public int constrainControlToPerimeter(Rectangle mGraphRect, int theControlGraphLoc, int whichControl) {
        switch (whichControl) {
        case TopControl:
        case BottomControl:
            // be a little lenient around the edge
            if (theControlGraphLoc < mGraphRect.x + 4) {
                theControlGraphLoc = mGraphRect.x;
            }
            if (theControlGraphLoc > mGraphRect.x + mGraphRect.width + 4) {
                theControlGraphLoc = mGraphRect.x + mGraphRect.width;
            }
            break;
        case RightControl:
        case LeftControl:
            // be a little lenient around the edge
            if (theControlGraphLoc < mGraphRect.y + 4) {
                theControlGraphLoc = mGraphRect.y;
            }
            if (theControlGraphLoc > mGraphRect.y + mGraphRect.height + 4) {
                theControlGraphLoc = mGraphRect.y + mGraphRect.height;
            }
            break;
        }
        return theControlGraphLoc;
    }

    /**
     * Clamps a point inclusively to the graph rectangle; for example, x 30 with graph x 50 becomes
     * 50. The Point passed in is modified and returned.
     */
    public Point constrainMouseToGraphRect(Point theMouse) {
        Rectangle graphRect = calcGraphRect(getBounds());

        if (theMouse.x < graphRect.x) {
            theMouse.x = graphRect.x;
        }
        if (theMouse.x > graphRect.x + graphRect.width) {
            theMouse.x = graphRect.x + graphRect.width;
        }
        if (theMouse.y < graphRect.y) {
            theMouse.y = graphRect.y;
        }
        if (theMouse.y > graphRect.y + graphRect.height) {
            theMouse.y = graphRect.y + graphRect.height;
        }

        return theMouse;
    }

    /**
     * Mutates and returns the given point. Within 4 pixels of either edge along the control's axis
     * it snaps to that edge: with graph x 50 and width 400, x 52 becomes 50 and x 447 becomes 450,
     * while x 446 stays.
     */
    public Point constrainPointToPerimeter(Rectangle mGraphRect, Point thePoint, int whichControl) {
        switch (whichControl) {
        case TopControl:
        case BottomControl:
            // snap to the edge when within 4 pixels of it
            if (thePoint.x < mGraphRect.x + 4) {
                thePoint.x = mGraphRect.x;
            }
            if (thePoint.x > mGraphRect.x + mGraphRect.width - 4) {
                thePoint.x = mGraphRect.x + mGraphRect.width;
            }
            break;
        case RightControl:
        case LeftControl:
            // snap to the edge when within 4 pixels of it
            if (thePoint.y < mGraphRect.y + 4) {
                thePoint.y = mGraphRect.y;
            }
            if (thePoint.y > mGraphRect.y + mGraphRect.height - 4) {
                thePoint.y = mGraphRect.y + mGraphRect.height;
            }
            break;
        }

        return thePoint;
    }

    // Draws GT scatter plot curves with allele symbols; other data models use the default drawing
    public void drawCurves(Graphics g, Rectangle graphRect) {

        if (getCurveFamilyDataModel() instanceof GTScatterPlotDataModel) {
            // Saved so the caller's clip is restored after drawing.
            Shape beforeClip = g.getClip();

            // clip drawing to the graph area
            g.setClip(graphRect);
            GTScatterPlotDataModel theCurves = (GTScatterPlotDataModel) getCurveFamilyDataModel();
            // Each layer is made current in turn, so the model's current layer is left at the last
            // one drawn.
            for (int layer = 0; layer < theCurves.getLayersCount(); layer++) {
                theCurves.setCurrentLayer(layer);
                Enumeration<Integer> enumn = theCurves.getCurveIndexes();
                // Collected per layer, so a layer's NTC symbols sit above that layer's other
                // curves but below those of later layers.
                Vector NTCCurveIndexVec = new Vector();
                while (enumn.hasMoreElements()) {
                    int curveIndex = enumn.nextElement();

                    // In point mode, NTC curves are deferred and drawn after the others
                    if ((getLineDraw() == false) && (theCurves.getADClassification(curveIndex) == ADClassification.cNTC)) {
                        // Save for later
                        NTCCurveIndexVec.add(new Integer(curveIndex));
                        continue;
                    }
                    int pointCount = theCurves.getCurvePointCount(curveIndex);
                    boolean curveVisible = theCurves.getCurveVisible(curveIndex);

                    if ((curveVisible == false) || (pointCount <= 0)) {
                        continue;
                    }
                    Point currentPoint = new Point();
                    // Find first point that is not ignored
                    int startIndex;
                    // Leading ignored points are skipped. A curve with no remaining points is not
                    // drawn, and its colour is not set.
                    for (startIndex = 0; startIndex < pointCount; startIndex++) {
                        if (theCurves.getCurvePointIgnore(curveIndex, startIndex) == false) {
                            break;
                        }
                    }
                    if (startIndex >= pointCount) {
                        continue;
                    }
                    g.setColor(theCurves.getCurveColor(curveIndex));
                    // Line mode: an unplottable point breaks the polyline. For plottable A,
                    // unplottable B and plottable C, no segment is drawn at all. Ignored points
                    // are skipped entirely, so the line runs straight across them.
                    if (getLineDraw() == true) {
                        Point previousPoint = new Point();
                        boolean previousPointWasPlotted = false;
                        for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
                            if (theCurves.getCurvePointIgnore(curveIndex, pointIndex) == true) {
                                continue;
                            }
                            boolean pointIsPlottable = isPointPlottable(curveIndex, pointIndex);

                            currentPoint.x = worldToGraphX(theCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                            currentPoint.y = worldToGraphY(theCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                            if (pointIsPlottable == true) {
                                // draw our line
                                if (previousPointWasPlotted == true) {
                                    g.drawLine(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y);
                                }
                                // save point for next time around
                                previousPoint.x = currentPoint.x;
                                previousPoint.y = currentPoint.y;
                            }

                            // save plottable status for next time around
                            previousPointWasPlotted = pointIsPlottable;
                        }
                    } else { // !getLineDraw()
                        // draw points for current curve
                        for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {

                            if (theCurves.getCurvePointIgnore(curveIndex, pointIndex) == true) {
                                continue;
                            }

                            if (isPointPlottable(curveIndex, pointIndex) == false) {
                                continue;
                            }

                            currentPoint.x = worldToGraphX(theCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                            currentPoint.y = worldToGraphY(theCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                            // The symbol shape comes from the curve's classification and its size
                            // from the model, both set per curve.
                            int theADClassification = theCurves.getADClassification(curveIndex);
                            int theSymbolSize = theCurves.getAlleleSymbolSize(curveIndex);
                            ADUtilities.drawDesiredShape(theADClassification, g, currentPoint.x, currentPoint.y, theSymbolSize, theSymbolSize);

                        }
                    }

                }

                // Draw the deferred NTC curves as points
                if (NTCCurveIndexVec.size() > 0) {
                    for (int idx = 0; idx < NTCCurveIndexVec.size(); idx++) {
                        // Unboxes the Integer stored in the raw Vector.
                        int curveIndex = (int) (Integer) NTCCurveIndexVec.get(idx);
                        int pointCount = theCurves.getCurvePointCount(curveIndex);
                        boolean curveVisible = theCurves.getCurveVisible(curveIndex);

                        if ((curveVisible == false) || (pointCount <= 0)) {
                            continue;
                        }
                        g.setColor(theCurves.getCurveColor(curveIndex));
                        Point currentPoint = new Point();
                        // Find first point that is not ignored
                        int startIndex;
                        // If every point is ignored, startIndex ends at pointCount and the loop
                        // below draws nothing.
                        for (startIndex = 0; startIndex < pointCount; startIndex++) {
                            if (theCurves.getCurvePointIgnore(curveIndex, startIndex) == false) {
                                break;
                            }
                        }
                        for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {
                            if (theCurves.getCurvePointIgnore(curveIndex, pointIndex) == true) {
                                continue;
                            }
                            if (isPointPlottable(curveIndex, pointIndex) == false) {
                                continue;
                            }
                            currentPoint.x = worldToGraphX(theCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                            currentPoint.y = worldToGraphY(theCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                            int theADClassification = theCurves.getADClassification(curveIndex);
                            int theSymbolSize = theCurves.getAlleleSymbolSize(curveIndex);
                            ADUtilities.drawDesiredShape(theADClassification, g, currentPoint.x, currentPoint.y, theSymbolSize, theSymbolSize);
                        }
                    }
                }
            }

            // Restores the clip only on this branch; the else branch leaves clipping to the base
            // class.
            g.setClip(beforeClip);
        } else {
            super.drawCurves(g, graphRect);
        }
    }

    public void drawTheControls(Graphics g, Rectangle graphRect) {
        // the threshold controls are currently not drawn
    }

    /**
     * Without a model nothing is painted, not even the background. Otherwise the whole component
     * is filled white before the base class draws on it.
     */
    public synchronized void paint(Graphics g) {
        if (getCurveFamilyDataModel() != null) {
            Dimension d = getSize();
            g.setColor(Color.white);
            g.fillRect(0, 0, d.width, d.height);
            super.paint(g);
        }
    }

    /**
     * A selection sketch takes precedence; otherwise the guide line for the dragged control, if
     * any, is drawn.
     */
    public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect) {
        if (mIsSketchingSelector) {
            drawSelector(g, graphRect);
        } else {
            switch (mDraggedControl) {
            case TopControl:
                // draw guide line for HomoDye2Threshold
                drawHomoDye2Threshold(g, graphRect);
                break;
            case RightControl:
                // draw guide line for HomoDye1Threshold
                drawHomoDye1Threshold(g, graphRect);
                break;
            case BottomControl:
                // draw guide line for NTCXThreshold
                drawNTCXThreshold(g, graphRect);
                break;
            case LeftControl:
                // draw guide line for NTCYThreshold
                drawNTCYThreshold(g, graphRect);
                break;
            }
        }
        // The controls layer is drawn only for GenericScatterPlotDataModel models that have auto
        // analysis enabled.
        if (getCurveFamilyDataModel() instanceof GenericScatterPlotDataModel &&
                ((GenericScatterPlotDataModel) getCurveFamilyDataModel()).getAutoAnalysisEnabled()) {
            drawTheControls(g, graphRect);
        }
    }

    /**
     * Returns to point drawing, recomputes the top and right controls, and drops any drag in
     * progress.
     */
    public void reset() {
        setLineDraw(false);
        resetControls();
        // no control is being dragged
        mDraggedControl = -1;
    }

    /**
     * Only GTScatterPlotDataModel models with auto analysis enabled get recomputed positions. The
     * bottom and left controls keep their values.
     */
    public void resetControls() {
        if (getCurveFamilyDataModel() instanceof GTScatterPlotDataModel) {
            GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
            if (theScatterPlotDataModel != null) {
                if (theScatterPlotDataModel.getAutoAnalysisEnabled()) {
                    float theTopControlWorldLoc = calcTopControlXWorldLoc();
                    setTopControlWorldLoc(theTopControlWorldLoc);
                    float theRightControlWorldLoc = calcRightControlYWorldLoc();
                    setRightControlWorldLoc(theRightControlWorldLoc);
                }
            }
        }
    }

    /**
     * The lasso works in the graph rectangle expressed in this component's own coordinates.
     */
    public LassoTool trackLassoTool(MouseEvent e) {
        Rectangle thePlotRect = calcGraphRect(getBounds());

        return new LassoTool(this, thePlotRect, e);
    }

    /**
     * An 8-by-8 box centred horizontally on the control's X, starting 3 pixels below the graph's
     * bottom edge. Graph y 20, height 300 and location 120 give (116, 323, 8, 8).
     */
    protected Rectangle getBottomControlBounds(Rectangle graphRect, int controlGraphLoc) {
        Rectangle theBottomControlBounds = new Rectangle();
        theBottomControlBounds.x = controlGraphLoc - 4;
        theBottomControlBounds.y = graphRect.y + graphRect.height + 3;
        theBottomControlBounds.width = 8;
        theBottomControlBounds.height = 8;
        return theBottomControlBounds;
    }

    /**
     * Value for a control's label. It is computed only while that control is being dragged and is
     * 0 otherwise. Top and right give slopes from the model origin; bottom and left give the raw
     * world coordinate. It requires a GTScatterPlotDataModel and refreshes mGraphRect as a side
     * effect.
     */
    protected double getControlValue(int whichControl) {
        double theControlValue = 0;

        GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
        PlotPoint theOrigin = theScatterPlotDataModel.getOrigin();
        mGraphRect = calcGraphRect(getBounds());
        switch (whichControl) {
        case TopControl:
            // only computed for the control being dragged
            if (mDraggedControl == TopControl) {
                float theTopControlWorldLoc = graphToWorldX(mDraggedControlGraphLoc, mGraphRect);
                double slope2DeltaY = theScatterPlotDataModel.getCurveFamilyEdgeTop() - theOrigin.y;
                double slope2DeltaX = theTopControlWorldLoc - theOrigin.x;
                // Slope from the origin to (control X, family top edge): origin (0, 0), top 8 and
                // control X 4 give 2.0. This is double division, so a zero delta X yields Infinity
                // or NaN instead of an exception.
                double theHomoDye2Threshold = slope2DeltaY / slope2DeltaX;

                theControlValue = theHomoDye2Threshold;
            }
            break;
        case RightControl:
            // only computed for the control being dragged
            if (mDraggedControl == RightControl) {
                float theRightControlWorldLoc = graphToWorldY(mDraggedControlGraphLoc, mGraphRect);
                double slope1DeltaX = theScatterPlotDataModel.getCurveFamilyEdgeRight() - theOrigin.x;
                double slope1DeltaY = theRightControlWorldLoc - theOrigin.y;
                // Slope from the origin to (family right edge, control Y): origin (0, 0), right 10
                // and control Y 5 give 0.5.
                double theHomoDye1Threshold = slope1DeltaY / slope1DeltaX;

                theControlValue = theHomoDye1Threshold;
            }
            break;
        case BottomControl:
            if (mDraggedControl == BottomControl) {
                // Bottom and left values are the world coordinates themselves, widened to double.
                float theBottomControlWorldLoc = graphToWorldX(mDraggedControlGraphLoc, mGraphRect);
                double theBottomControlValue = theBottomControlWorldLoc;

                theControlValue = theBottomControlValue;
            }
            break;
        case LeftControl:
            if (mDraggedControl == LeftControl) {
                float theLeftControlWorldLoc = graphToWorldY(mDraggedControlGraphLoc, mGraphRect);
                double theLeftControlValue = theLeftControlWorldLoc;

                theControlValue = theLeftControlValue;
            }
            break;
        }

        return theControlValue;
    }

    protected void setExtraBit(int theOffset) {
        super.setExtraBit(theOffset);
    }

    protected int getExtraBit() {
        return super.getExtraBit();
    }

    /**
     * The box spans 10 to 2 pixels left of the graph's left edge and is centred vertically on the
     * control's Y.
     */
    protected Rectangle getLeftControlBounds(Rectangle graphRect, int controlGraphLoc) {
        Rectangle theLeftControlBounds = new Rectangle();
        theLeftControlBounds.x = graphRect.x - 10;
        theLeftControlBounds.y = controlGraphLoc - 4;
        theLeftControlBounds.width = 8;
        theLeftControlBounds.height = 8;
        return theLeftControlBounds;
    }

    /**
     * The box starts 3 pixels right of the graph's right edge and is centred vertically on the
     * control's Y.
     */
    protected Rectangle getRightControlBounds(Rectangle graphRect, int controlGraphLoc) {
        Rectangle theRightControlBounds = new Rectangle();
        theRightControlBounds.x = graphRect.x + graphRect.width + 3;
        theRightControlBounds.y = controlGraphLoc - 4;
        theRightControlBounds.width = 8;
        theRightControlBounds.height = 8;
        return theRightControlBounds;
    }

    /**
     * The box spans 10 to 2 pixels above the graph's top edge and is centred horizontally on the
     * control's X.
     */
    protected Rectangle getTopControlBounds(Rectangle graphRect, int controlGraphLoc) {
        Rectangle theTopControlBounds = new Rectangle();

        theTopControlBounds.x = controlGraphLoc - 4;
        theTopControlBounds.y = graphRect.y - 10;
        theTopControlBounds.width = 8;
        theTopControlBounds.height = 8;
        return theTopControlBounds;
    }

    /**
     * Stored world location of a control; an unknown index returns 0.
     */
    protected float getWorldValue(int whichControl) {
        float theWorldValue = 0;

        switch (whichControl) {
        case TopControl:
            theWorldValue = getTopControlWorldLoc();
            break;
        case RightControl:
            theWorldValue = getRightControlWorldLoc();
            break;
        case BottomControl:
            theWorldValue = getBottomControlWorldLoc();
            break;
        case LeftControl:
            theWorldValue = getLeftControlWorldLoc();
            break;
        }

        return theWorldValue;
    }

    /**
     * While this control is dragged, the live pixel location is drawn; otherwise the stored world
     * value is converted. The same rule applies in each draw*Control method.
     */
    protected void drawBottomControl(Graphics g, Rectangle graphRect) {
        int controlGraphLoc;
        if (mDraggedControl == BottomControl) {
            controlGraphLoc = mDraggedControlGraphLoc;
        } else {
            controlGraphLoc = worldToGraphX(getBottomControlWorldLoc(), graphRect);
        }

        Rectangle theBottomControlRect = getBottomControlBounds(graphRect, controlGraphLoc);
        drawUpArrow(g, theBottomControlRect);
    }

    /**
     * Filled triangle with its tip at the bottom centre. The fourth vertex repeats the first to
     * close the outline.
     */
    protected void drawDownArrow(Graphics g, Rectangle controlRect) {
        int x = controlRect.x;
        int y = controlRect.y;
        int w = controlRect.width;
        int h = controlRect.height;

        int xArray[] = new int[4];
        int yArray[] = new int[4];

        xArray[0] = x + (w / 2);
        yArray[0] = y + h;
        xArray[1] = x + w;
        yArray[1] = y;
        xArray[2] = x;
        yArray[2] = y;
        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);
    }

    /**
     * Tip at the left middle, with the base along the box's right side.
     */
    protected void drawLeftArrow(Graphics g, Rectangle controlRect) {
        int x = controlRect.x;
        int y = controlRect.y;
        int w = controlRect.width;
        int h = controlRect.height;

        int xArray[] = new int[4];
        int yArray[] = new int[4];

        xArray[0] = x;
        yArray[0] = y + (h / 2);
        xArray[1] = x + w;
        yArray[1] = y;
        xArray[2] = x + w;
        yArray[2] = y + h;
        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);
    }

    /**
     * The left control gets only an arrow, with no value label.
     */
    protected void drawLeftControl(Graphics g, Rectangle graphRect) {
        int controlGraphLoc;
        if (mDraggedControl == LeftControl) {
            controlGraphLoc = mDraggedControlGraphLoc;
        } else {
            controlGraphLoc = worldToGraphY(getLeftControlWorldLoc(), graphRect);
        }

        Rectangle theLeftControlRect = getLeftControlBounds(graphRect, controlGraphLoc);
        drawRightArrow(g, theLeftControlRect);

    }

    /**
     * Tip at the right middle, with the base along the box's left side.
     */
    protected void drawRightArrow(Graphics g, Rectangle controlRect) {
        int x = controlRect.x;
        int y = controlRect.y;
        int w = controlRect.width;
        int h = controlRect.height;

        int xArray[] = new int[4];
        int yArray[] = new int[4];

        xArray[0] = x + w;
        yArray[0] = y + (h / 2);
        xArray[1] = x;
        yArray[1] = y;
        xArray[2] = x;
        yArray[2] = y + h;
        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);
    }

    /**
     * The label comes from getControlValue, so it shows the slope only while this control is
     * dragged and 0 otherwise.
     */
    protected void drawRightControl(Graphics g, Rectangle graphRect) {
        int controlGraphLoc;
        if (mDraggedControl == RightControl) {
            controlGraphLoc = mDraggedControlGraphLoc;
        } else {
            controlGraphLoc = worldToGraphY(getRightControlWorldLoc(), graphRect);
        }

        Rectangle theRightControlRect = getRightControlBounds(graphRect, controlGraphLoc);
        drawLeftArrow(g, theRightControlRect);

        double theControlValue = getControlValue(RightControl);
        String theLabel = ADUtilities.round(theControlValue, 2);

        // Font metrics from the graph font size the label box exactly to its text.
        g.setFont(getGraphFont());
        FontMetrics theFontMetrics = g.getFontMetrics();
        int theStringWidth = theFontMetrics.stringWidth(theLabel);
        int theTextHeight = theFontMetrics.getHeight();

        Rectangle theRightLabelRect = new Rectangle();
        // The label starts 3 pixels right of the arrow box and is centred vertically on the
        // control's Y: a text height of 12 and a location of 100 put its top at 94.
        theRightLabelRect.x = theRightControlRect.x + theRightControlRect.width + 3;
        theRightLabelRect.y = controlGraphLoc - (theTextHeight / 2);
        theRightLabelRect.width = theStringWidth;
        theRightLabelRect.height = theTextHeight;

        TextAlignment.drawString(g, theLabel, theRightLabelRect, (byte) 0, (byte) 0);
    }

    protected void drawTopControl(Graphics g, Rectangle graphRect) {
        int controlGraphLoc = 0;
        if (mDraggedControl == TopControl) {
            controlGraphLoc = mDraggedControlGraphLoc;
        } else {
            controlGraphLoc = worldToGraphX(getTopControlWorldLoc(), graphRect);
        }

        Rectangle theTopControlRect = getTopControlBounds(graphRect, controlGraphLoc);
        drawDownArrow(g, theTopControlRect);

        double theControlValue = getControlValue(TopControl);
        String theLabel = ADUtilities.round(theControlValue, 2);

        g.setFont(getGraphFont());
        FontMetrics theFontMetrics = g.getFontMetrics();
        int theStringWidth = theFontMetrics.stringWidth(theLabel);
        int theTextHeight = theFontMetrics.getHeight();

        Rectangle theTopLabelRect = new Rectangle();
        // Centred horizontally on the control's X and placed directly above the arrow box.
        theTopLabelRect.x = controlGraphLoc - (theStringWidth / 2);
        theTopLabelRect.y = theTopControlRect.y - theTextHeight;
        theTopLabelRect.width = theStringWidth;
        theTopLabelRect.height = theTextHeight;

        TextAlignment.drawString(g, theLabel, theTopLabelRect, (byte) 0, (byte) 0);
    }

    /**
     * Tip at the top centre, with the base along the box's bottom side.
     */
    protected void drawUpArrow(Graphics g, Rectangle controlRect) {
        int x = controlRect.x;
        int y = controlRect.y;
        int w = controlRect.width;
        int h = controlRect.height;

        int xArray[] = new int[4];
        int yArray[] = new int[4];

        xArray[0] = x + (w / 2);
        yArray[0] = y;
        xArray[1] = x + w;
        yArray[1] = y + h;
        xArray[2] = x;
        yArray[2] = y + h;
        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);
    }

    /**
     * World extent of the curves, as a rectangle from the bottom-left corner to the top-right
     * corner.
     */
    public FloatRectangle getWorldRect() {
        PlotPoint bottomLeft = new PlotPoint(getCurveEdgeLeft(), getCurveEdgeBottom());
        PlotPoint topRight = new PlotPoint(getCurveEdgeRight(), getCurveEdgeTop());
        return new FloatRectangle(bottomLeft, topRight);

    }

    /**
     * Red line from the model origin, in pixels, to the graph's right edge at the dragged
     * control's Y. It reads mDraggedControlGraphLoc, so it follows the drag only during a
     * right-control drag, which is when paintExtra calls it.
     */
    private void drawHomoDye1Threshold(Graphics g, Rectangle graphRect) {
        g.setColor(Color.red);
        GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
        PlotPoint theWorldOrigin = theScatterPlotDataModel.getOrigin();
        Point theOrigin = new Point();
        theOrigin.x = worldToGraphX(theWorldOrigin.x, graphRect);
        theOrigin.y = worldToGraphY(theWorldOrigin.y, graphRect);

        Point theRightControl = new Point();
        theRightControl.x = graphRect.x + graphRect.width;
        theRightControl.y = mDraggedControlGraphLoc;

        g.drawLine(theOrigin.x, theOrigin.y, theRightControl.x, theRightControl.y);

        float theRightControlWorldLoc = graphToWorldY(mDraggedControlGraphLoc, mGraphRect);
        float theRightControlRightWorldLoc = graphToWorldX(graphRect.x + graphRect.width, mGraphRect);

        Rectangle refreshRect = Geometry.pointsToRect(theOrigin, theRightControl);

        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
    }

    /**
     * Same as drawHomoDye1Threshold, but the line runs to the top edge at the dragged control's X.
     */
    private void drawHomoDye2Threshold(Graphics g, Rectangle graphRect) {
        g.setColor(Color.red);
        GTScatterPlotDataModel theScatterPlotDataModel = (GTScatterPlotDataModel) getCurveFamilyDataModel();
        PlotPoint theWorldOrigin = theScatterPlotDataModel.getOrigin();
        Point theOrigin = new Point();
        theOrigin.x = worldToGraphX(theWorldOrigin.x, graphRect);
        theOrigin.y = worldToGraphY(theWorldOrigin.y, graphRect);

        Point theTopControl = new Point();
        theTopControl.x = mDraggedControlGraphLoc;
        theTopControl.y = graphRect.y;

        g.drawLine(theOrigin.x, theOrigin.y, theTopControl.x, theTopControl.y);

        float theTopControlWorldLoc = graphToWorldX(mDraggedControlGraphLoc, mGraphRect);
        float theTopControlTopWorldLoc = graphToWorldY(graphRect.y, mGraphRect);

        Rectangle refreshRect = Geometry.pointsToRect(theOrigin, theTopControl);

        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
    }

    /**
     * Draws an L from the dragged bottom control's X at the graph bottom, up to the left control's
     * stored Y, then across to the left edge. The strict comparisons mean nothing is drawn when
     * either coordinate lies on or outside the graph's borders.
     */
    private void drawNTCXThreshold(Graphics g, Rectangle graphRect) {
        g.setColor(Color.red);

        Point theBottomControl = new Point();
        Point theLeftControl = new Point();
        theBottomControl.x = mDraggedControlGraphLoc;
        theBottomControl.y = graphRect.y + graphRect.height;
        theLeftControl.x = graphRect.x;
        // The left control's Y comes from its stored world value, not from a drag.
        theLeftControl.y = worldToGraphY(getLeftControlWorldLoc(), graphRect);
        // don't draw a line for values that are outside the graphRect

        if ((graphRect.x < theBottomControl.x && theBottomControl.x < graphRect.x + graphRect.width) && (graphRect.y < theLeftControl.y && theLeftControl.y < graphRect.y + graphRect.height)) {
            // draw up from the bottom control, then across to the left control
            g.drawLine(theBottomControl.x, theBottomControl.y, theBottomControl.x, theLeftControl.y);
            g.drawLine(theBottomControl.x, theLeftControl.y, theLeftControl.x, theLeftControl.y);
        } else {
            return;
        }

        Rectangle refreshRect = Geometry.pointsToRect(theBottomControl, theLeftControl);
        repaint(refreshRect.x, refreshRect.y, refreshRect.width + 1, refreshRect.height + 1);
    }

    /**
     * Mirror of drawNTCXThreshold: the left control's Y comes from the drag, and the bottom
     * control's X from its stored world value.
     */
    private void drawNTCYThreshold(Graphics g, Rectangle graphRect) {
        g.setColor(Color.red);

        Point theBottomControl = new Point();
        Point theLeftControl = new Point();
        theBottomControl.x = worldToGraphX(getBottomControlWorldLoc(), graphRect);
        theBottomControl.y = graphRect.y + graphRect.height;
        theLeftControl.x = graphRect.x;
        theLeftControl.y = mDraggedControlGraphLoc;
        // don't draw a line for values that are outside the graphRect
        if ((graphRect.x < theBottomControl.x && theBottomControl.x < graphRect.x + graphRect.width) && (graphRect.y < theLeftControl.y && theLeftControl.y < graphRect.y + graphRect.height)) {
            // draw up from the bottom control, then across to the left control
            g.drawLine(theBottomControl.x, theBottomControl.y, theBottomControl.x, theLeftControl.y);
            g.drawLine(theBottomControl.x, theLeftControl.y, theLeftControl.x, theLeftControl.y);
        } else {
            return;
        }

        Rectangle refreshRect = Geometry.pointsToRect(theBottomControl, theLeftControl);
        repaint(refreshRect.x, refreshRect.y, refreshRect.width + 1, refreshRect.height + 1);
    }

    /**
     * Gray outline of the current selection. Graphics.drawRect covers width + 1 by height + 1
     * pixels, which is why cleanupAfterTracking grows its repaint area by one.
     */
    private void drawSelector(Graphics g, Rectangle graphRect) {
        g.setColor(Color.gray);
        Rectangle theSelectionRect = getSelectionRect();

        g.drawRect(theSelectionRect.x, theSelectionRect.y, theSelectionRect.width, theSelectionRect.height);
    }

    /**
     * Returns the names of the curves that have a point under the mouse, or null if there are none.
     */
    public String getToolTipText(MouseEvent e) {
        if ( ! this.areToolTipsEnabled())
            return null;

        int x = e.getX();
        int y = e.getY();

        StringBuffer strB = new StringBuffer();

        // Component-local rectangle at the origin. A zero or negative size means the component is
        // not laid out yet, so no tooltip is shown.
        Rectangle compRect = new Rectangle(this.getBounds().getSize());
        if (compRect.width <= 0 || compRect.height <= 0)
            return null;

        Rectangle graphRect = this.calcGraphRect(compRect);
        // Same TITLE_SPACE reduction as calcSelectionWorldRect, so hit testing uses that reduced
        // area.
        graphRect.height -= TITLE_SPACE;
        if (graphRect.width <= 0 || graphRect.height <= 0)
            return null;

        ICurveFamilyDataModel theCurves = this.getCurveFamilyDataModel();
        // Only GTScatterPlotDataModel models get tooltips; a null model also fails instanceof and
        // returns here.
        if ( ! (theCurves instanceof GTScatterPlotDataModel)) {
            return null;
        }
        if (theCurves == null)
            return null;

        // Each layer is made current so its curves can be enumerated.
        for (int layer = 0; layer < theCurves.getLayersCount(); layer++) {
            theCurves.setCurrentLayer(layer);
            Enumeration<Integer> curveIndexes = ((GTScatterPlotDataModel) theCurves).getCurveIndexes();
            while (curveIndexes.hasMoreElements()) {
                int curveIndex = curveIndexes.nextElement();

                int pointCount = theCurves.getCurvePointCount(curveIndex);
                boolean curveVisible = theCurves.getCurveVisible(curveIndex);
                if ((curveVisible == false) || (pointCount <= 0))
                    continue;

                Point currentPoint = new Point();

                // Find first point that is not ignored
                int startIndex;
                for (startIndex = 0; startIndex < pointCount; startIndex++) {
                    if (theCurves.getCurvePointIgnore(curveIndex, startIndex) == false) {
                        break;
                    }
                }
                if (startIndex >= pointCount) {
                    continue;
                }

                // Only point-drawing mode is hit tested; in other modes no names are collected.
                if (this.getPointDraw() == true) {
                    for (int pointIndex = startIndex; pointIndex < pointCount; pointIndex++) {

                        if (theCurves.getCurvePointIgnore(curveIndex, pointIndex) == true) {
                            continue;
                        }

                        if (isPointPlottable(curveIndex, pointIndex) == false) {
                            continue;
                        }

                        currentPoint.x = worldToGraphX(theCurves.getCurvePointX(curveIndex, pointIndex), graphRect);
                        currentPoint.y = worldToGraphY(theCurves.getCurvePointY(curveIndex, pointIndex), graphRect);

                        // The hit box half-width is the symbol size plus 5, with strict bounds.
                        // Size 6 gives 11, so with the mouse at (100, 100) a point at (110, 95)
                        // matches but one at (111, 95) does not.
                        int symbolSize = ((GTScatterPlotDataModel) theCurves).getAlleleSymbolSize(curveIndex) + 5;

                        if (((x - symbolSize) < currentPoint.x) && (currentPoint.x < (x + symbolSize)) && ((y - symbolSize) < currentPoint.y)
                                && (currentPoint.y < (y + symbolSize))) {
                            appendToolTipString(strB, theCurves.getCurveName(curveIndex));
                            // Each curve's name is added at most once, at its first matching
                            // point.
                            break;
                        }
                    }
                }
            }
        }
        // Leaves the model on layer 0 after the scan, whichever layer was current before.
        theCurves.setCurrentLayer(0);

        // With no curve under the mouse the result is null, so Swing shows no tooltip.
        if (strB.length() == 0)
            return null;

        String str = strB.toString();

        // Wrapping the text in html tags makes Swing render the tooltip as HTML.
        return "<html> " + str + " </html>";
    }
}

package com.nortaro.sds.tools.graphing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * BGrapherWithLine extends BGrapher, adding a line overlaid onto a curve.
 */
public class BGrapherWithLine extends BGrapher {
    /**
     * Line orientation indicator.
     */
    public static final boolean HORIZONTAL_LINE = false;

    /**
     * Line orientation indicator.
     */
    public static final boolean VERTICAL_LINE = true;

    // rendering variables
    protected Color mBarColor = Color.red;
    protected Color mBarTextColor = Color.red;
    protected boolean mBarTextVisible = true;

    // line listener management
    private EventListenerList mListenerList = new EventListenerList();

    // line drag support variables
    private boolean mIsDraggingBar = false;
    private boolean mIsVertical = true;
    private float mWorldBarLoc = 0;
    private int mDragBarGraphLoc = 0; // holds graph loc of bar during drag
    private int mLastDragGraphLoc = 0;

    /** Creates new BGrapherWithLine */
    public BGrapherWithLine(boolean isVertical) {
        super();
        final BGrapherWithLine cThisPanel = this;
        mIsVertical = isVertical;
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Dragging only starts inside the graph area and within 2 px of the bar. Both the
                // grab point and the bar's pixel position are recorded so the bar keeps its offset
                // from the cursor instead of snapping to it.
                if (isMouseOverBar(e.getX(), e.getY()) == true) {
                    Rectangle boundsRect = getBounds();
                    // getBounds is in parent coordinates and mouse events are in component
                    // coordinates, so the rectangle is shifted to the origin first.
                    boundsRect.translate(-boundsRect.x, -boundsRect.y);
                    Rectangle cGraphRect = calcGraphRect(boundsRect);
                    cThisPanel.mIsDraggingBar = true;
                    mLastDragGraphLoc = mIsVertical ? e.getX() : e.getY();
                    mDragBarGraphLoc = mIsVertical
                            ? worldToGraphX(mWorldBarLoc, cGraphRect)
                            : worldToGraphY(mWorldBarLoc, cGraphRect);
                }
            }

            public void mouseReleased(MouseEvent e) {
                Rectangle boundsRect = getBounds();
                boundsRect.translate(-boundsRect.x, -boundsRect.y);
                Rectangle cGraphRect = calcGraphRect(boundsRect);
                if (mIsDraggingBar == true) {
                    cThisPanel.mIsDraggingBar = false;
                    // The world location is committed only on release. It is converted from the
                    // last clamped pixel position, so listeners get one type 0 event per drag.
                    setWorldBarLoc(mIsVertical
                            ? graphToWorldX(mDragBarGraphLoc, cGraphRect)
                            : graphToWorldY(mDragBarGraphLoc, cGraphRect));
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (mIsDraggingBar == true) {
                    Rectangle boundsRect = getBounds();
                    boundsRect.translate(-boundsRect.x, -boundsRect.y);
                    Rectangle cGraphRect = calcGraphRect(boundsRect);
                    // This aliases boundsRect. Its y and height stay the full component height
                    // unless reset below.
                    Rectangle refreshRect = boundsRect;
                    if (mIsVertical == true) {
                        int newDragLoc = e.getX();
                        // The bar moves by the mouse delta since the last event. For example, with
                        // the bar at 120, the last mouse position at 122 and the mouse now at 130,
                        // the bar moves to 128.
                        int newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;
                        // trim drag/bar positions to canvas area
                        if (newBarLoc < cGraphRect.x) {
                            newBarLoc = cGraphRect.x;
                        }
                        if (newBarLoc > (cGraphRect.x + cGraphRect.width)) {
                            newBarLoc = (cGraphRect.x + cGraphRect.width);
                        }
                        // The drag anchor is rebuilt from the clamped bar so the cursor-to-bar
                        // offset is kept. If the bar is pinned at a right edge of 300 with offset
                        // 2, the anchor becomes 302, so moving back left moves the bar at once.
                        newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
                        // set repaint rectangle
                        refreshRect.x = newBarLoc < mDragBarGraphLoc ? newBarLoc : mDragBarGraphLoc;
                        refreshRect.width = Math.abs(newBarLoc - mDragBarGraphLoc);
                        // pad refresh rect by point before and after to cover line widths
                        refreshRect.x -= 1;
                        refreshRect.width += 2;
                        // cache current info as our most recent
                        mDragBarGraphLoc = newBarLoc;
                        mLastDragGraphLoc = newDragLoc;
                        // start repaint of line
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                        // set refresh rect for owner string and start repaint of string
                        refreshRect.x -= 100;
                        refreshRect.width += 200;
                        refreshRect.y = cGraphRect.y + cGraphRect.height;
                        refreshRect.height = 30;
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                    } else // horiz
                    {
                        int newDragLoc = e.getY();
                        int newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;
                        // trim drag/bar positions to canvas area
                        if (newBarLoc < cGraphRect.y) {
                            newBarLoc = cGraphRect.y;
                        }
                        if (newBarLoc > (cGraphRect.y + cGraphRect.height)) {
                            newBarLoc = (cGraphRect.y + cGraphRect.height);
                        }
                        newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
                        // set repaint rectangle
                        refreshRect.x = cGraphRect.x - 5; // fudge to include left line tick
                        refreshRect.width = cGraphRect.width + 10; // two to offset left fudge
                        refreshRect.y = newBarLoc < mDragBarGraphLoc ? newBarLoc : mDragBarGraphLoc;
                        refreshRect.height = Math.abs(newBarLoc - mDragBarGraphLoc);
                        // pad refresh rect by point before and after to cover line widths
                        refreshRect.y -= 1;
                        refreshRect.height += 2;
                        // cache current info as our most recent
                        mDragBarGraphLoc = newBarLoc;
                        mLastDragGraphLoc = newDragLoc;
                        // start repaint of line
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                        // set refresh rect for owner string and start repaint of string
                        refreshRect.y -= 15;
                        refreshRect.height += 32;
                        refreshRect.x = cGraphRect.x - 200;
                        refreshRect.width = 200;
                        refreshRect.y -= 15;
                        refreshRect.height += 30;
                        repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
                    }
                }
            }

            public void mouseMoved(MouseEvent e) {
                // The hand cursor uses the same hit test as mousePressed.
                cThisPanel.setCursor(Cursor.getPredefinedCursor(isMouseOverBar(e.getX(), e.getY()) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        });
    }

    public void setBarColor(Color c) {
        mBarColor = c;
        repaint();
    }

    public Color getBarColor() {
        return mBarColor;
    }

    public void setBarTextColor(Color c) {
        mBarTextColor = c;
        repaint();
    }

    public Color getBarTextColor() {
        return mBarTextColor;
    }

    public void setBarTextVisible(boolean flag) {
        mBarTextVisible = flag;
        repaint();
    }

    public boolean getBarTextVisible() {
        return mBarTextVisible;
    }

    // override curve edge setters s.t. if reduced beyond line, it moves accordingly
    // or raised beyond line, line loc only changes for leading axis edge

    public void setCurveEdgeBottom(float f) {
        super.setCurveEdgeBottom(f);
        // Moved through setWorldBarLoc, so listeners are notified and a repaint is requested.
        if (mIsVertical == false && mWorldBarLoc < getCurveEdgeBottom()) {
            setWorldBarLoc(getCurveEdgeBottom());
        }
    }

    public void setCurveEdgeLeft(float f) {
        super.setCurveEdgeLeft(f);
        // Clamps only a vertical bar, through setWorldBarLoc.
        if (mIsVertical == true && mWorldBarLoc < getCurveEdgeLeft()) {
            setWorldBarLoc(getCurveEdgeLeft());
        }
    }

    public void setCurveEdgeRight(float f) {
        super.setCurveEdgeRight(f);
        if (mIsVertical == true && mWorldBarLoc > getCurveEdgeRight()) {
            setWorldBarLoc(getCurveEdgeRight());
        }
    }

    public void setCurveEdgeTop(float f) {
        super.setCurveEdgeTop(f);
        if (mIsVertical == false && mWorldBarLoc > getCurveEdgeTop()) {
            setWorldBarLoc(getCurveEdgeTop());
        }
    }

    // checks current mouse zoom point, and returns whether cursor is in
    // boundaries of line

    public boolean isMouseOverBar(int x, int y) {
        boolean isOverBar = false;
        Rectangle bounds = getBounds();
        bounds.translate(-bounds.x, -bounds.y);
        Rectangle graphRect = calcGraphRect(bounds);
        if (graphRect.contains(x, y) == true) {
            int graphC = mIsVertical
                    ? worldToGraphX(mWorldBarLoc, graphRect)
                    : worldToGraphY(mWorldBarLoc, graphRect);
            // Strict < 3 gives a hit band 2 px either side of the bar.
            if (Math.abs(graphC - (mIsVertical ? x : y)) < 3) {
                isOverBar = true;
            }
        }
        return isOverBar;
    }

    // positions the line at indicated world loc (e.g. normalized curve X for vert
    // line)

    public void setWorldBarLoc(float newLoc) {
        mWorldBarLoc = newLoc;
        // Fires type 0 with the unrounded value.
        fireGraphBarEvent(0, mWorldBarLoc);
        invalidate();
        repaint();
    }

    // line support

    public void addGraphBarEventListener(GraphBarEventListener listener) {
        mListenerList.add(GraphBarEventListener.class, listener);
    }

    // overrides parent method for purposes of removing listeners

    public void freeMem() {
        super.freeMem();

        // The array holds [class, listener] pairs, so it is stepped by 2. remove() replaces the
        // internal array, so this snapshot is not disturbed.
        Object[] listeners = mListenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            mListenerList.remove((Class)listeners[i], (EventListener)listeners[i + 1]);
        }
    }

    /**
     * Called after all normal drawing has occurred so curve family grapher can augment.
     */
    public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect) {
        // draw line
        if (mIsVertical == true) {
            drawVerticalBar(g, graphRect);
        } else {
            drawHorizontalBar(g, graphRect);
        }
    }

    public void removeGraphBarEventListener(GraphBarEventListener listener) {
        mListenerList.remove(GraphBarEventListener.class, listener);
    }

    // resets grapher state, moving line to very left-most state

    public void reset() {
        setLineDraw(false);
        // 0 may fall outside the data extent. The next paint clamps it and fires another type 0
        // event.
        setWorldBarLoc(0);
        // Cleared after the event fires, so listeners still see the drag flag set during that
        // call.
        mIsDraggingBar = false;
    }

    /**
     * Communicates curve family state changes to listeners.
     */
    protected void fireGraphBarEvent(int type, float newValue) {
        // Guaranteed to return a non-null array
        Object[] listeners = mListenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        GraphBarEvent cEvent = new GraphBarEvent(this, type, newValue);
        // Pairs are walked from the last to the first, so later-added listeners are notified
        // first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == GraphBarEventListener.class) {
                ((GraphBarEventListener)listeners[i + 1]).handleGraphBarEvent(cEvent);
            }
        }
    }

    // worker paint utility routines

    private void drawHorizontalBar(Graphics g, Rectangle graphRect) {
        final int cExtra = 5; // extra px past each line edge
        g.setColor(getBarColor()); // assume these are pushed upon entry
        float worldMin = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeTop(), getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
        float worldMax = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeTop(), getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
        // Clamping is to the data model's extent, and min/max handles reversed edges.
        // setWorldBarLoc fires a type 0 event from inside painting.
        if (mWorldBarLoc < worldMin) {
            setWorldBarLoc(worldMin);
        }
        if (mWorldBarLoc > worldMax) {
            setWorldBarLoc(worldMax);
        }
        // While dragging, the bar is drawn at the pixel drag position, not at the committed world
        // location.
        int graphY = mIsDraggingBar ? mDragBarGraphLoc : worldToGraphY(mWorldBarLoc, graphRect);
        // trim drag loc to avoid drawing outside of defined area
        if (graphY < graphRect.y) {
            graphY = graphRect.y;
        }
        if (graphY > (graphRect.y + graphRect.height)) {
            graphY = (graphRect.y + graphRect.height);
        }
        g.drawLine(graphRect.x - cExtra, graphY, graphRect.x + graphRect.width + cExtra, graphY);
        // A 200x30 caption box ending 10 px left of the graph, centred vertically on the line.
        Rectangle tempRect = new Rectangle(graphRect.x - (200 + 10), graphY - 15, 200, 30);
        g.setFont(getGraphFont());
        // trim float loc to 1 decimal (guarantees single decimal zero) - for
        // display purposes only
        float tmpVal = mIsDraggingBar ? graphToWorldY(graphY, graphRect) : mWorldBarLoc;
        // This truncates toward zero rather than rounding: 3.78 becomes 3.7 and -3.78 becomes
        // -3.7.
        tmpVal = ((int)(tmpVal * 10)) / 10.0f;
        if (mIsDraggingBar) {
            // Type 1 events during a drag come from painting. Listeners see them only as often as
            // repaints happen, and with the truncated value.
            fireGraphBarEvent(1, tmpVal); // must do here b/c not live on
                                          // drag processing
        }
        // draw string in y-axis caption band at line loc
        if (getBarTextVisible() == true) {
            g.setColor(getBarTextColor());
            g.setFont(getGraphFont());
            TextAlignment.drawString(g, getCurveFamilyDataModel().getTickCaptionY(tmpVal), tempRect, (byte) 1,
                    (byte) 0);
        }
    }

    private void drawVerticalBar(Graphics g, Rectangle graphRect) {
        final int cExtra = 5; // extra px past each line edge
        g.setColor(getBarColor()); // assume these are pushed upon entry
        float worldMin = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(), getCurveFamilyDataModel().getCurveFamilyEdgeRight());
        float worldMax = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(), getCurveFamilyDataModel().getCurveFamilyEdgeRight());
        // Clamp to the data model's X extent. This fires a type 0 event during painting.
        if (mWorldBarLoc < worldMin) {
            setWorldBarLoc(worldMin);
        }
        if (mWorldBarLoc > worldMax) {
            setWorldBarLoc(worldMax);
        }
        // While dragging, use the pixel drag position.
        int graphX = mIsDraggingBar ? mDragBarGraphLoc : worldToGraphX(mWorldBarLoc, graphRect);
        if (graphX < graphRect.x) {
            graphX = graphRect.x;
        }
        if (graphX > (graphRect.x + graphRect.width)) {
            graphX = graphRect.x + graphRect.width;
        }
        g.drawLine(graphX, graphRect.y, graphX, graphRect.y + graphRect.height + cExtra);
        Font graphFont = getGraphFont();
        FontMetrics metrics = g.getFontMetrics(graphFont);
        // draw string in x-axis caption band at line loc
        int tickMarkY = graphRect.y + graphRect.height + getExtraBit();
        // A 200 px caption box centred on the line, below the x-axis tick band.
        Rectangle tempRect = new Rectangle(graphX - 100, tickMarkY + metrics.getAscent(), 200, 30);
        // trim float loc to 1 decimal (guarantees single decimal zero) - for
        // display purposes only
        float tmpVal = mIsDraggingBar ? graphToWorldX(graphX, graphRect) : mWorldBarLoc;
        // This truncates toward zero: 12.49 becomes 12.4.
        tmpVal = ((int)(tmpVal * 10)) / 10.0f;
        // Type 1 drag events are fired from paint, as in drawHorizontalBar.
        if (mIsDraggingBar) {
            fireGraphBarEvent(1, tmpVal); // must do here b/c not live on
                                          // drag processing
        }
        if (getBarTextVisible() == true) {
            g.setColor(getBarTextColor());
            g.setFont(graphFont);
            TextAlignment.drawString(g, getCurveFamilyDataModel().getTickCaptionX(tmpVal), tempRect, (byte) 0,
                    (byte) -1);
        }
    }
}

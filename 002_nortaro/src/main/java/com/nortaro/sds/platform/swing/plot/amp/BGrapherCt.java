package com.nortaro.sds.platform.swing.plot.amp;

import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.CtGraphBarEvent;
import com.nortaro.sds.platform.swing.plot.GraphBarEvent;
import com.nortaro.sds.platform.swing.plot.GraphBarEventListener;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyAdapter;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.plot.TextAlignment;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

/**
 * Graph with a horizontal Threshold Bar and two arrows below the x axis that mark the Start and
 * Stop of a range. Users drag these, and the new value is reported to GraphBarEventListeners. Bar
 * positions are kept in world coordinates and converted to pixels for drawing and hit testing.
 */
public class BGrapherCt extends BGrapher {
    
    /** Smallest threshold value. */
    public final float MIN_THRESHOLD = 1.e-5f;
    
    // @see #setBarColor
    protected Color mBarColor = Color.red;
    
    // @see #setBarTextColor
    protected Color mBarTextColor = Color.red;
    
    // @see #setBarTextVisible
    protected boolean mBarTextVisible = true;

    private Font mSymbolFont = new Font("Symbol", Font.BOLD, 11);    
    private final String cDelta = "\u0394";

    // List of GraphBarEventListener
    private EventListenerList mListenerList = new EventListenerList();
    
    // @see #setBaselineLocked
    private boolean mBaselineLocked = false;
    
    // @see #setShowStartStop
    private boolean mShowStartStop = true;
    
    // @see #setShowThreshold
    private boolean mShowThreshold = true;
    
    // @see #setThresholdLocked 
    private boolean mThresholdLocked = false;
    
    //  @see #setShowDelta
    private boolean mbShowDelta = true;
    
    // Current Threshold Bar location, in world coordinates.
    private float mThresholdWorldBarLoc = .2f;

    //  Current bar location while dragging, in graph coordinates.
    private int mDragBarGraphLoc = 0;
    
    // Last mouse location while dragging, in graph coordinates. 
    private int mLastDragGraphLoc = 0;

    // Current Start Bar location, in world coordinates.
    private int mStartWorldBarLoc = 3;

    // Current Stop Bar location, in world coordinates.
    private int mStopWorldBarLoc = 15;

    // The bar that's currently being dragged (-1 = none, 0 = threshold, 1 = start, 2 = stop)
    private int mWhichBarIsDragged = CtGraphBarEvent.NO_BAR;    

    private DragAndZoomMouseInputListener dragAndZoomMouseListener;
    private DragMarkersMouseInputListener dragMarkersMouseListener;
 
    /**
     * By default the bar caption is hidden, curves are drawn as lines without points, and every
     * mouse interaction is on.
     */
    public BGrapherCt() {
        setBarTextVisible(false);
        setLineDraw(true);
        setPointDraw(false);
        setDragAndZoomEnabled(true);
        setDragMarkersEnabled(true);
        setChangeCursorEnabled(true);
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
    
    public void setBaselineLocked(boolean flag) {
				mBaselineLocked = flag;
				}

    public boolean isBaselineLocked() {
				return mBaselineLocked;
				}
    
    /**
     * Set the Start Bar to this new location, in world coordinates.
     * 
     * @param newLoc new location of the Start Bar
     */
    public void setBaselineStartWorldBarLoc(int newLoc) {
        // Only marks the component invalid on a change. Unlike the color setters, no repaint is
        // requested here.
        if (mStartWorldBarLoc != newLoc) {
            mStartWorldBarLoc = newLoc;
            invalidate();
        }
    }

    /**
     * Set the Stop Bar to this new location, in world coordinates.
     * 
     * @param newLoc new location of the Stop Bar
     */
    public void setBaselineStopWorldBarLoc(int newLoc) {
        if (mStopWorldBarLoc != newLoc) {
            mStopWorldBarLoc = newLoc;
            invalidate();
        }
    }
    
    /**
     * Enable or disable the change of cursor for mouse-over bars.  The cursor changes to a hand
     * when the mouse hovers over a bar, notifying the user that the mouse is in a hot-spot.
     * 
     * @param isChangeCursorEnabled true = enabled, false = disabled
     */
    public void setChangeCursorEnabled(boolean isChangeCursorEnabled) {
        // check to see if we're already active:
        MouseMotionListener[] motionListeners = getMouseMotionListeners();
        // The search is by exact class, so at most one such listener is ever added, and only that
        // one is removed.
        int numOfListeners = (motionListeners != null) ? motionListeners.length : 0;
        int i = 0;
        boolean found = false;
        while (!found && i < numOfListeners) {
            if (motionListeners[i] != null && 
                    motionListeners[i].getClass().equals(ChangeCursorMouseMotionListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        // add listener if necessary:
        if (isChangeCursorEnabled && !found) {
            addMouseMotionListener(new ChangeCursorMouseMotionListener(this));
        } else if (!isChangeCursorEnabled && found) {
            removeMouseMotionListener(motionListeners[i]);
        }    	    	
    }
    
    public void setCurveEdgeBottom(float f) {
        super.setCurveEdgeBottom(f);
        // Unless locked, pull the threshold up so it is not below the new bottom edge.
        if (!mThresholdLocked && mThresholdWorldBarLoc < getCurveEdgeBottom())
            mThresholdWorldBarLoc = getCurveEdgeBottom();
    }
    
    public void setCurveEdgeTop(float f) {
        super.setCurveEdgeTop(f);
        // Unless locked, pull the threshold down so it is not above the new top edge.
        if (!mThresholdLocked && mThresholdWorldBarLoc > getCurveEdgeTop())
            mThresholdWorldBarLoc = getCurveEdgeTop();
    }
    
    /**
     * Enable or disable the drag and zoom function.
     * 
     * @param isDragAndZoomEnabled true = enabled, false = disabled
     */
    public void setDragAndZoomEnabled(boolean isDragAndZoomEnabled) {
        super.setDragAndZoomEnabled(isDragAndZoomEnabled);

        // check to see if we're already active as a MouseListener:
        MouseListener[] listeners = getMouseListeners();
        int numOfListeners = (listeners != null) ? listeners.length : 0;
        boolean found = false;
        int i = 0;
        while (!found && i < numOfListeners) {
            if (listeners[i] != null && 
                    listeners[i].getClass().equals(DragAndZoomMouseInputListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        // add listener if necessary:
        if (isDragAndZoomEnabled && !found) {
        	// One instance is created lazily and reused. It is registered as both mouse and motion
        	// listener, so the motion step below always finds it created.
        	if (dragAndZoomMouseListener == null) {
        		dragAndZoomMouseListener = new DragAndZoomMouseInputListener(this);
        	}
            addMouseListener(dragAndZoomMouseListener);
        } else if (!isDragAndZoomEnabled && found) {
            removeMouseListener(listeners[i]);
        }

        // check to see if we're already active as a MouseMotionListener:
        MouseMotionListener[] motionListeners = getMouseMotionListeners();
        numOfListeners = (motionListeners != null) ? motionListeners.length : 0;
        i = 0;
        found = false;
        while (!found && i < numOfListeners) {
            if (motionListeners[i] != null && 
                    motionListeners[i].getClass().equals(DragAndZoomMouseInputListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        // add listener if necessary:
        if (isDragAndZoomEnabled && !found) {
            addMouseMotionListener(dragAndZoomMouseListener);
        } else if (!isDragAndZoomEnabled && found) {
            removeMouseMotionListener(motionListeners[i]);
        }    	
    }
    
    /**
     * Enable or disable the drag markers function.
     * 
     * @param isDragMarkersEnabled true = enabled, false = disabled
     */
    public void setDragMarkersEnabled(boolean isDragMarkersEnabled) {
        super.setDragAndZoomEnabled(isDragMarkersEnabled);

        // check to see if we're already active as a MouseListener:
        MouseListener[] listeners = getMouseListeners();
        int numOfListeners = (listeners != null) ? listeners.length : 0;
        boolean found = false;
        int i = 0;
        while (!found && i < numOfListeners) {
            if (listeners[i] != null && 
                    listeners[i].getClass().equals(DragMarkersMouseInputListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        // add listener if necessary:
        if (isDragMarkersEnabled && !found) {
        	// Same single reused instance as for drag and zoom, registered for both kinds of
        	// events.
        	if (dragMarkersMouseListener == null) {
        		dragMarkersMouseListener = new DragMarkersMouseInputListener(this);
        	}
            addMouseListener(dragMarkersMouseListener);
        } else if (!isDragMarkersEnabled && found) {
            removeMouseListener(listeners[i]);
        }

        // check to see if we're already active as a MouseMotionListener:
        MouseMotionListener[] motionListeners = getMouseMotionListeners();
        numOfListeners = (motionListeners != null) ? motionListeners.length : 0;
        i = 0;
        found = false;
        while (!found && i < numOfListeners) {
            if (motionListeners[i] != null && 
                    motionListeners[i].getClass().equals(DragMarkersMouseInputListener.class)) {
                found = true;
            } else {
                i++;
            }
        }

        // add listener if necessary:
        if (isDragMarkersEnabled && !found) {
            addMouseMotionListener(dragMarkersMouseListener);
        } else if (!isDragMarkersEnabled && found) {
            removeMouseMotionListener(motionListeners[i]);
        }    	
    }
    
    /**
     * Set the plot mode to Log or Linear.
     * 
     * @param on true = log, false = linear
     */
    public void setLogMode(boolean on) {
    	// Only a real change reaches the superclass and makes adapter-backed data models fire,
    	// which refreshes their listeners.
    	if (getLogMode() != on) {
    		super.setLogMode(on);
    		
    		// after change, notify the curve family listeners so they refresh
    		ICurveFamilyDataModel curves = getCurveFamilyDataModel();
    		if (curves instanceof ICurveFamilyAdapter) {
    			((ICurveFamilyAdapter)curves).fireCurveFamilyEvent();
    		}
    	}
    }
    
    /**
     * Determine if the mouse is over either the threshold, start, or stop bar.
     * 
     * @param x the x location of the mouse in component coordinates
     * @param y the y location of the mouse in component coordinates
     * @return the bar number over which the mouse is hovering (0 = threshold, 1 = start, 2 = stop), or -1 if it is none of them
     */
    public int isMouseOverBar(int x, int y) {
        int whichBar = CtGraphBarEvent.NO_BAR;
        final int errZone = 3;
        Rectangle graphRect = calcGraphRect(getBounds());
        // The Threshold Bar is only hit inside the graph area, within 2 px of its line. The arrows
        // lie below the graph area, so they are only tested outside it. Hidden or locked bars
        // cannot be picked.
        if (graphRect.contains(x, y)) {
            // search for cursor over Threshold Bar:
            if (mShowThreshold && !mThresholdLocked) {
                int barLoc = worldToGraphY(mThresholdWorldBarLoc, graphRect);
                if (Math.abs(barLoc - y) < errZone)
                    whichBar = CtGraphBarEvent.THRESHOLD_BAR;
            }
        } else {
            // search for cursor over Start Bar:
            if (mShowStartStop && !mBaselineLocked) {
                // Start is tested first, so it wins if both boxes contain the point.
                Rectangle startRect = getStartArrowBox(graphRect, worldToGraphX(mStartWorldBarLoc, graphRect));
                if (startRect.contains(x, y))
                    whichBar = CtGraphBarEvent.BASELINE_START_BAR;
                else {
                    // search for cursor over Stop Bar:
                    Rectangle stopRect = getStopArrowBox(graphRect, worldToGraphX(mStopWorldBarLoc, graphRect));
                    if (stopRect.contains(x, y))
                        whichBar = CtGraphBarEvent.BASELINE_STOP_BAR;
                }
            }
        }
        return whichBar;
    }
 
    public void setShowDelta(boolean bval) {
        mbShowDelta = bval;
    }

    public boolean getShowDelta() {
        return mbShowDelta;
    }
    
    /**
     * Set whether the Start Bar and Stop Bar will be visible. 
     * 
     * @param flag true=visible, false=invisible, default is true 
     */
    public void setShowStartStop(boolean flag) {
        if (flag != getShowStartStop()) {
            mShowStartStop = flag;
            invalidate();
        }
    }

    /**
     * Get whether the Start Bar and Stop Bar are visible.
     * 
     * @return boolean true=visible, false=invisible 
     */
    public boolean getShowStartStop() {
        return mShowStartStop;
    }
    
    /**
     * Set whether the Threshold Bar will be visible. 
     * 
     * @param flag true=visible, false=invisible, default is true
     */
    public void setShowThreshold(boolean flag) {
        if (flag != getShowThreshold()) {
            mShowThreshold = flag;
            invalidate();
        }
    }

    /**
     * Get whether the threshold bar is visible.
     * 
     * @return boolean true=visible, false=invisible 
     */
    public boolean getShowThreshold() {
        return mShowThreshold;
    }
    
    public void setThresholdLocked(boolean flag) {
				mThresholdLocked = flag;
				}

    public boolean isThresholdLocked() {
				return mThresholdLocked;
				}
   
    /**
     * Set the Threshold Bar to this new location, in world coordinates.
     * 
     * @param newLoc new location of the Threshold Bar
     */
    public void setThresholdWorldBarLoc(float newLoc) {
        // A change only invalidates. Callers that need the new bar shown must cause a repaint
        // themselves.
        if (mThresholdWorldBarLoc != newLoc) {
            mThresholdWorldBarLoc = newLoc;
            invalidate();
        }
    }
    
    /**
     * Add a new graph bar event listener to this object.
     * 
     * @param listener the new graph bar event listener
     */
    public void addGraphBarEventListener(GraphBarEventListener listener) {
        mListenerList.add(GraphBarEventListener.class, listener);
    }

    /**
     * Paint the graph.
     * 
     * @param g the Graphics context in which to paint
     */
    public synchronized void paint(Graphics g) {
        // Clear to white before the superclass paints, so areas it leaves untouched do not keep
        // old pixels.
        Dimension d = getSize();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        super.paint(g);
    }

    /**
     * Paint the threshold bar and the start and stop arrows.
     * 
     * @param g the Graphics context in which to paint
     * @param paintRect the portion of the graph that needs repainting
     * @param graphRect the boundary to the active area of the graph
     */
    public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect) {
        if (mShowThreshold)
            drawThresholdBar(g, graphRect);
        if (mShowStartStop) {
            drawStartArrow(g, graphRect);
            drawStopArrow(g, graphRect);
        }
        // The bars are drawn before the superclass's extras, so those extras paint over them.
        super.paintExtra(g, paintRect, graphRect);
    }

    /**
     * Remove a graph bar event listener from this object.
     * 
     * @param listener the graph bar event listener to remove
     */
    public void removeGraphBarEventListener(GraphBarEventListener listener) {
        mListenerList.remove(GraphBarEventListener.class, listener);
    }

    /**
     * Find the area of the Start Arrow.
     * 
     * @param graphRect the boundary to the active area of the graph
     * @param graphStartValue the location of the Start Bar, in graph coordinates
     * @return the box that encloses the the Start Arrow
     */
    protected Rectangle getStartArrowBox(Rectangle graphRect, int graphStartValue) {
        // The box is built from the snapped, validated value, not the raw pixel. So even during a
        // drag the arrow jumps between whole values and cannot cross the Stop arrow. It sits 2 px
        // below the graph area, 8 px wide and 6 px tall, left of the bar's x.
        int worldValue = getValidStartValue(graphRect, graphStartValue);
        int graphValue = worldToGraphX(worldValue, graphRect);
        return new Rectangle(graphValue - 8, (graphRect.y + graphRect.height) + 2, 8, 6);
    }

    /**
     * Find the area of the Stop Arrow.
     * 
     * @param graphRect the boundary to the active area of the graph
     * @param graphStopValue the location of the Stop Bar, in graph coordinates
     * @return the box that encloses the the Stop Arrow
     */
    protected Rectangle getStopArrowBox(Rectangle graphRect, int graphStopValue) {
        int worldValue = getValidStopValue(graphRect, graphStopValue);
        int graphValue = worldToGraphX(worldValue, graphRect);
        // Mirror of the Start box: the Stop box lies right of the bar's x. Because
        // Rectangle.contains excludes the right edge, the two boxes never share a pixel when Start
        // equals Stop.
        return new Rectangle(graphValue, (graphRect.y + graphRect.height) + 2, 8, 6);
    }

    /**
     * Get the valid world value of the Start Arrow.
     * 
     * @param graphRect the boundary to the active area of the graph
     * @param graphStartValue the location of the Start Bar, in graph coordinates
     * @return the valid location of the Start Bar, in world coordinates
     */
    protected int getValidStartValue(Rectangle graphRect, int graphStartValue) {
        // Start is snapped to a whole world value of at least 1 and never past Stop. For example,
        // 2.6 becomes 3, 0.3 becomes 1, and 17 becomes 15 when Stop is 15.
        int notchedValue = Math.max(1, Math.round(graphToWorldX(graphStartValue, graphRect)));
        return Math.min(notchedValue, mStopWorldBarLoc);
    }

    /**
     * Get the valid world value of the Stop Arrow.
     * 
     * @param graphRect the boundary to the active area of the graph
     * @param graphStopValue the location of the Stop Bar, in graph coordinates
     * @return the valid location of the Stop Bar, in world coordinates
     */
    protected int getValidStopValue(Rectangle graphRect, int graphStopValue) {
        // Stop is snapped to a whole world value and never below Start. Unlike Start, it has no
        // floor of 1.
        int notchedValue = Math.round(graphToWorldX(graphStopValue, graphRect));
        return Math.max(notchedValue, mStartWorldBarLoc);
    }

    /**
     * Paint the Start Arrow.
     * 
     * @param g the Graphics context in which to paint
     * @param graphRect the boundary to the active area of the graph
     */
    protected void drawStartArrow(Graphics g, Rectangle graphRect) {
        // While this arrow is dragged, it is drawn at the drag pixel. Otherwise it is drawn at its
        // stored world location.
        int graphValue = mWhichBarIsDragged == CtGraphBarEvent.BASELINE_START_BAR ? mDragBarGraphLoc : worldToGraphX(mStartWorldBarLoc, graphRect);
        Rectangle arrowRect = getStartArrowBox(graphRect, graphValue);

        int[] xArray = new int[4];
        int[] yArray = new int[4];

        // Right triangle with its vertical edge on the right, at the bar's x. The first point is
        // repeated to close it.
        xArray[0] = arrowRect.x;
        yArray[0] = arrowRect.y + arrowRect.height;

        xArray[1] = arrowRect.x + arrowRect.width;
        yArray[1] = yArray[0];

        xArray[2] = xArray[1];
        yArray[2] = arrowRect.y;

        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);

    }

    /**
     * Paint the Stop Arrow.
     * 
     * @param g the Graphics context in which to paint
     * @param graphRect the boundary to the active area of the graph
     */
    protected void drawStopArrow(Graphics g, Rectangle graphRect) {
        int graphValue = mWhichBarIsDragged == CtGraphBarEvent.BASELINE_STOP_BAR ? mDragBarGraphLoc : worldToGraphX(mStopWorldBarLoc, graphRect);
        Rectangle arrowRect = getStopArrowBox(graphRect, graphValue);

        int[] xArray = new int[4];
        int[] yArray = new int[4];

        // Right triangle with its vertical edge on the left, at the bar's x.
        xArray[0] = arrowRect.x;
        yArray[0] = arrowRect.y;

        xArray[1] = xArray[0];
        yArray[1] = arrowRect.y + arrowRect.height;

        xArray[2] = arrowRect.x + arrowRect.width;
        yArray[2] = yArray[1];

        xArray[3] = xArray[0];
        yArray[3] = yArray[0];

        g.setColor(Color.red);
        g.fillPolygon(xArray, yArray, 4);

    }

    /**
     * Invoke "handleGraphBarEvent" on all graph bar event listeners to this object.
     * 
     * @param whichBar Threshold, Start, or Stop
     * @param eventType event type of the GraphBarEvent
     * @param newValue value of Threshold, Start, or Stop bar location
     */
    protected void fireGraphBarEvent(int whichBar, int eventType, float newValue) {
        Object[] listeners = mListenerList.getListenerList();
        GraphBarEvent event = new CtGraphBarEvent(this, whichBar, eventType, newValue);
        // EventListenerList stores flat (class, listener) pairs, so the loop steps by 2 from the
        // end. The listener added last is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == GraphBarEventListener.class)
                ((GraphBarEventListener) listeners[i + 1]).handleGraphBarEvent(event);
    }

    /**
     * Paint the Threshold Bar.
     * 
     * @param g the Graphics context in which to paint
     * @param graphRect the boundary to the active area of the graph
     */
    private void drawThresholdBar(Graphics g, Rectangle graphRect) {
        // The line overhangs the graph by 5 px on each side.
        int barLoc, cExtra = 5;		// x extension of line
        float caption;
        float barWorlLoc;

        g.setColor(getBarColor());

        // While dragging, both position and caption follow the drag pixel. Otherwise they come
        // from the stored world value.
        if (mWhichBarIsDragged == CtGraphBarEvent.THRESHOLD_BAR) {
            barLoc = mDragBarGraphLoc;
            caption = graphToWorldY(mDragBarGraphLoc, graphRect);	// Threshold as World Coors shown in box...
        } else {
            barLoc = worldToGraphY(mThresholdWorldBarLoc, graphRect);	// Threshold as Graph Coors placed at left
            caption = mThresholdWorldBarLoc;			// Threshold as World Coors shown in box...
        }
			// The range test uses the world value of the pixel row, so it matches what is drawn
			// rather than the stored float.
			barWorlLoc = graphToWorldY(barLoc, graphRect);

        // range test
        if (barWorlLoc < getCurveEdgeTop() && barWorlLoc > getCurveEdgeBottom()) {
        g.drawLine(graphRect.x - cExtra, barLoc, graphRect.x + graphRect.width + cExtra, barLoc);

        // The caption box is 200 by 30, centered on the bar row, and ends 10 px left of the graph
        // area.
        Rectangle tempRect = new Rectangle(graphRect.x - 200 - 10, barLoc - 15, 200, 30);
        if (getBarTextVisible()) {
        	// threshold caption left of the bar
        	g.setColor(getBarTextColor());
        	g.setFont(getGraphFont());
        	TextAlignment.drawString(g, getCurveFamilyDataModel().getTickCaptionY(caption), tempRect, (byte) 1, (byte) 0);       	
        	}
        }
    }

    /**
     * This inner class is merely a MouseMotionAdapter that changes the cursor when the mouse is hovering over a bar.
     */
    private class ChangeCursorMouseMotionListener extends MouseMotionAdapter {
        private BGrapherCt bGrapher;

        /**
         * Constructor.
         * 
         * @param bGrapher the graphing class to which the mouse is attached
         */
        public ChangeCursorMouseMotionListener(BGrapherCt bGrapher) {
            this.bGrapher = bGrapher;
        }

        /**
         * Called when the mouse moves and no buttons are down.
         * Shows a hand cursor while the mouse is over a bar.
         *
         * @param e the Mouse Event
         */
        public void mouseMoved(MouseEvent e) {
        	// A hand cursor can only be one this listener set. If it is showing, fall back to the
        	// default cursor when leaving a bar. Any other cursor set elsewhere is kept.
        	Cursor lastCursor = getCursor().getType() != Cursor.HAND_CURSOR ? getCursor() : new Cursor(Cursor.DEFAULT_CURSOR);
        	boolean isMouseOverBar = isMouseOverBar(e.getX(), e.getY()) != CtGraphBarEvent.NO_BAR;
        	Cursor c = isMouseOverBar ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : lastCursor;
        	bGrapher.setCursor(c);
        }
    }
 
    /**
     * This inner class is merely a MouseInputAdapter that handles dragging of the Threshold Bar.
     */
    private class DragAndZoomMouseInputListener extends MouseInputAdapter {
        private BGrapherCt bGrapher;

        /**
         * Constructor.
         * 
         * @param bGrapher the graphing class to which the mouse is attached
         */
        public DragAndZoomMouseInputListener(BGrapherCt bGrapher) {
            this.bGrapher = bGrapher;
        }

        /**
         * Called when the mouse is pushed the first time.
         * Determines the bar that is being dragged and, for the Threshold Bar,
         * records the start of the drag.
         * 
         * @param e the Mouse Event
         */ 
        public void mousePressed(MouseEvent e) {
            Rectangle cGraphRect = calcGraphRect(getBounds());
            bGrapher.mWhichBarIsDragged = isMouseOverBar(e.getX(), e.getY());
            switch (bGrapher.mWhichBarIsDragged) {
            	case CtGraphBarEvent.THRESHOLD_BAR:
	                mLastDragGraphLoc = e.getY();
	                // The drag starts from the stored threshold converted to pixels, not from the
	                // mouse, so pressing slightly off the line does not move the bar.
	                mDragBarGraphLoc = worldToGraphY(mThresholdWorldBarLoc, cGraphRect);
	                break;
            }
        }

        /**
         * Called when the mouse is let up.
         * Sets the Threshold Bar and sends a GraphBarEvent to all the GraphBarEventListeners.
         * 
         * @param e the Mouse Event
         */
        public void mouseReleased(MouseEvent e) {
            Rectangle cGraphRect = calcGraphRect(getBounds());
            switch (bGrapher.mWhichBarIsDragged) {
	            case CtGraphBarEvent.THRESHOLD_BAR:
	                // Commit the dragged pixel row as a world value. The event is fired even when
	                // the value did not change.
	                setThresholdWorldBarLoc(graphToWorldY(mDragBarGraphLoc, cGraphRect));
	                fireGraphBarEvent(CtGraphBarEvent.THRESHOLD_BAR, GraphBarEvent.BAR_CHANGED, mThresholdWorldBarLoc);
	                break;
            }
            // With no bar dragged, the draw methods go back to the stored world locations.
            // A Start or Stop drag is left for the registered marker listener to finish.
            if (bGrapher.mWhichBarIsDragged == CtGraphBarEvent.THRESHOLD_BAR
                    || !Arrays.asList(getMouseListeners()).contains(dragMarkersMouseListener))
                bGrapher.mWhichBarIsDragged = CtGraphBarEvent.NO_BAR;
        }

        /**
         *  Called while the mouse is pushed and moving.
         *  
         *  Only allows Threshold Bar dragging.
         *  @see	GraphBarEvent
         *
         * @param e the Mouse Event
         */
        public void mouseDragged(MouseEvent e) {
            if (mWhichBarIsDragged == CtGraphBarEvent.NO_BAR)
                return;

            // getBounds is in the parent's coordinates. Moving it to the origin puts the graph
            // area in the same coordinates as the mouse event.
            Rectangle boundsRect = getBounds();
            boundsRect.translate(-boundsRect.x, -boundsRect.y);					// current bounds of panel
            Rectangle cGraphRect = calcGraphRect(boundsRect);					// active areas of panel
            Rectangle refreshRect = boundsRect;
            switch (mWhichBarIsDragged) {
	            case CtGraphBarEvent.THRESHOLD_BAR:
	                // Lowest allowed position: the graph Y of world value 1e-5, the same value as
	                // MIN_THRESHOLD. The top of the graph area is the other limit.
	                int maxY = worldToGraphY(1.e-5f, cGraphRect);
	                int newDragLoc = e.getY();
	                // The bar moves by the mouse's change since the last event rather than jumping
	                // to the mouse. Whatever offset existed when the bar was grabbed is kept.
	                int newBarLoc = mDragBarGraphLoc + newDragLoc - bGrapher.mLastDragGraphLoc;
	                if (newBarLoc < cGraphRect.y)
	                    newBarLoc = cGraphRect.y;
	                if (newBarLoc > maxY)
	                    newBarLoc = maxY;
	                // The stored mouse position advances only as far as the bar actually moved, so
	                // clamping does not shift the grab offset. Example: bar 100, mouse grabbed at
	                // 102, limit 90. Dragging to 80 gives bar 90 and stored mouse 92. Moving back
	                // to 95 gives bar 93, still 2 px above the mouse.
	                newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
	
	                // Repaint the strip between the old and new bar rows, 5 px past each side of
	                // the graph to match the line's overhang. Example: old 100, new 110 gives y 99
	                // and height 12.
	                refreshRect.x = cGraphRect.x - 5;
	                refreshRect.width = cGraphRect.width + 10;
	                refreshRect.y = newBarLoc < mDragBarGraphLoc ? newBarLoc : mDragBarGraphLoc;
	                refreshRect.height = Math.abs(newBarLoc - mDragBarGraphLoc);
	                refreshRect.y--;
	                refreshRect.height += 2;
	                mDragBarGraphLoc = newBarLoc;
	                mLastDragGraphLoc = newDragLoc;
	                repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
	
	                // Second repaint for the caption left of the graph. It starts from the strip
	                // above, grown by 30 px upward and 62 px in height, 200 px wide, ending at the
	                // graph's left edge.
	                refreshRect.y = refreshRect.y - 15;
	                refreshRect.height = refreshRect.height + 32;
	                refreshRect.x = (cGraphRect.x - 200);
	                refreshRect.width = 200;
	                refreshRect.y = refreshRect.y - 15;
	                refreshRect.height = refreshRect.height + 30;
	                repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
	            	break;
	            default:
	            	break;
            }
        }
    }
 
    /**
     * This inner class is merely a MouseInputAdapter that handles the mousing of drag markers.
     */
    private class DragMarkersMouseInputListener extends MouseInputAdapter {
        private BGrapherCt bGrapher;

        /**
         * Constructor.
         * 
         * @param bGrapher the graphing class to which the mouse is attached
         */
        public DragMarkersMouseInputListener(BGrapherCt bGrapher) {
            this.bGrapher = bGrapher;
        }

        /**
         * Called when the mouse is pushed the first time.
         * Determines the bar that is being dragged and, for the Start or Stop Bar,
         * records the start of the drag.
         * 
         * @param e the Mouse Event
         */ 
        public void mousePressed(MouseEvent e) {
            Rectangle cGraphRect = calcGraphRect(getBounds());
            bGrapher.mWhichBarIsDragged = isMouseOverBar(e.getX(), e.getY());
            switch (bGrapher.mWhichBarIsDragged) {
	            case CtGraphBarEvent.BASELINE_START_BAR:
	                mLastDragGraphLoc = e.getX();
	                // Drag state starts from the stored world location, in pixels, as for the
	                // threshold.
	                mDragBarGraphLoc = worldToGraphX(mStartWorldBarLoc, cGraphRect);
	                break;
	            case CtGraphBarEvent.BASELINE_STOP_BAR:
	                mLastDragGraphLoc = e.getX();
	                mDragBarGraphLoc = worldToGraphX(mStopWorldBarLoc, cGraphRect);
	                break;
            }
        }

        /**
         * Called when the mouse is let up.
         * Sets the selected bar and sends a GraphBarEvent to all the GraphBarEventListeners.
         * 
         * @param e the Mouse Event
         */
        public void mouseReleased(MouseEvent e) {
            Rectangle cGraphRect = calcGraphRect(getBounds());
            switch (bGrapher.mWhichBarIsDragged) {
	            case CtGraphBarEvent.BASELINE_START_BAR:
	                // Re-validate on release so the stored Start is a whole value of at least 1,
	                // not past Stop.
	                setBaselineStartWorldBarLoc(getValidStartValue(cGraphRect, mDragBarGraphLoc));
	                fireGraphBarEvent(CtGraphBarEvent.BASELINE_START_BAR, GraphBarEvent.BAR_CHANGED, mStartWorldBarLoc);
	                break;
	            case CtGraphBarEvent.BASELINE_STOP_BAR:
	                // Re-validate on release so the stored Stop is a whole value, not below Start.
	                setBaselineStopWorldBarLoc(getValidStopValue(cGraphRect, mDragBarGraphLoc));
	                fireGraphBarEvent(CtGraphBarEvent.BASELINE_STOP_BAR, GraphBarEvent.BAR_CHANGED, mStopWorldBarLoc);
	                break;
            }
            bGrapher.mWhichBarIsDragged = CtGraphBarEvent.NO_BAR;
        }

        /**
         *  Called while the mouse is pushed and moving.
         *  
         *  Only allows Start and Stop Bar dragging.
         *  @see	GraphBarEvent
         *
         * @param e the Mouse Event
         */
        public void mouseDragged(MouseEvent e) {
            if (mWhichBarIsDragged == CtGraphBarEvent.NO_BAR)
                return;

            Rectangle boundsRect = getBounds();
            boundsRect.translate(-boundsRect.x, -boundsRect.y);
            Rectangle cGraphRect = calcGraphRect(boundsRect);
            int newDragLoc, newBarLoc;
            switch (mWhichBarIsDragged) {
	            case CtGraphBarEvent.BASELINE_START_BAR:
	                newDragLoc = e.getX();
	                newBarLoc = mDragBarGraphLoc + newDragLoc - bGrapher.mLastDragGraphLoc;
	                // Both the old box and the unclamped new box are repainted, so the previous
	                // arrow is erased. The drawn box is snapped and validated anyway.
	                repaint(getStartArrowBox(cGraphRect, mDragBarGraphLoc));
	                repaint(getStartArrowBox(cGraphRect, newBarLoc));
	                // Keep the arrow's pixel position within the horizontal span of the graph
	                // area.
	                if (newBarLoc < cGraphRect.x)
	                    newBarLoc = cGraphRect.x;
	                if (newBarLoc > cGraphRect.x + cGraphRect.width)
	                    newBarLoc = cGraphRect.x + cGraphRect.width;
	                // Same bookkeeping as the threshold drag: the stored mouse position moves only
	                // as far as the bar did.
	                newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
	                mDragBarGraphLoc = newBarLoc;
	                mLastDragGraphLoc = newDragLoc;
	                break;
	            case CtGraphBarEvent.BASELINE_STOP_BAR:
	                newDragLoc = e.getX();
	                newBarLoc = mDragBarGraphLoc + newDragLoc - bGrapher.mLastDragGraphLoc;
	                repaint(getStopArrowBox(cGraphRect, mDragBarGraphLoc));
	                repaint(getStopArrowBox(cGraphRect, newBarLoc));
	                if (newBarLoc < cGraphRect.x)
	                    newBarLoc = cGraphRect.x;
	                if (newBarLoc > cGraphRect.x + cGraphRect.width)
	                    newBarLoc = cGraphRect.x + cGraphRect.width;
	                newDragLoc = mLastDragGraphLoc + newBarLoc - mDragBarGraphLoc;
	                mDragBarGraphLoc = newBarLoc;
	                mLastDragGraphLoc = newDragLoc;
	                break;
            }
        }
    }

}

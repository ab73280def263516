/*
 * Draws a plot with one line (the bar) that the user can drag, either vertically along X or
 * horizontally along Y, fixed by the constructor flag. A mouse press within 2 pixels of the bar
 * starts a drag. Each drag event then moves the bar's pixel position inside the graph rectangle
 * and repaints only the strips it touched. Release converts that pixel back to a world value
 * through setWorldBarLoc, which fires BAR_CHANGED. Painting clamps the world value to the curve
 * family's edges, draws the bar and its number label, and fires BAR_CHANGED_DRAGGING on each
 * repaint while a drag is under way.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Extension of BGrapher with a vertical or horizontal line which can be
 * dragged along the X or Y axis.
 *
 * @see com.nortaro.sds.platform.swing.plot.BGrapher
 *
 *
 */
public class BGrapherWithLine extends com.nortaro.sds.platform.swing.plot.BGrapher
{

    /**
     * Formats the label with at most two decimals and no trailing zeros, so 3.14159 shows as
     * "3.14" and 2.0 as "2".
     */
    public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("###.##");
  private static final Cursor WE_RESIZE_CURSOR;

  static
  {
    // Built once when the class loads, from an image resource next to this class, and shown
    // whenever the mouse hovers over the bar.
    WE_RESIZE_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(SwingUtil.getImage(BGrapherWithLine.class, "we_resize_cursor.gif"),
            new Point(17, 17), "WE_RESIZE_CURSOR");
  }

  public static final boolean HORIZONTAL_LINE = false;
  public static final boolean VERTICAL_LINE = true;

  protected Color mBarColor = Color.red;
  protected Color mBarTextColor = Color.red;
  protected boolean mBarTextVisible = true;
    private String barTextPrefix = null;
  protected boolean mBarDotted = false;
  private boolean mBarVisible = true;

  /**
   * Stores pairs of listener class and listener; only GraphBarEventListener entries are added or
   * notified here.
   */
  private EventListenerList mListenerList = new EventListenerList();
  /**
   * Set on a press over the bar and cleared on release; while set, painting uses the pixel fields
   * below instead of mWorldBarLoc.
   */
  private boolean mIsDraggingBar = false;
  private boolean mIsVertical = true;
  private float mWorldBarLoc = 0;
  /**
   * Pixel position of the bar during a drag, on X when vertical and Y when horizontal.
   */
  private int mDragBarGraphLoc = 0;
  /**
   * Mouse pixel position at the last drag step, kept so the gap between mouse and bar survives
   * clamping.
   */
  private int mLastDragGraphLoc = 0;

    /**
     * Holds the last label drawn; painting overwrites it whenever the bar text is visible.
     */
    private String mText = "";

    /*
   * Constructor calls super and tracks mouse for line movement.
   */
  public BGrapherWithLine(boolean isVertical)
  {
        // Lets the anonymous listeners below reach this panel's fields explicitly.
        BGrapherWithLine cThisPanel = this;
    mIsVertical = isVertical;

    addMouseListener(new MouseAdapter()
        {
        public void mousePressed(MouseEvent e)
        {
            if (isMouseOverBar(e.getX(), e.getY()))
            {
                // Moves the bounds to the origin so the graph rectangle is in the component's own
                // coordinates, the same ones the mouse events use.
                Rectangle boundsRect = getBounds();
                boundsRect.translate(-boundsRect.x, -boundsRect.y);
                Rectangle cGraphRect = calcGraphRect(boundsRect);
        cThisPanel.mIsDraggingBar = true;
        // The press point may be up to 2 pixels off the bar, so mouse and bar positions are
        // tracked separately.
        mLastDragGraphLoc = mIsVertical ? e.getX() : e.getY();
        mDragBarGraphLoc = mIsVertical ? worldToGraphX(mWorldBarLoc, cGraphRect)
                                       : worldToGraphY(mWorldBarLoc,
                                           cGraphRect);
      }
        }

        // Clears the drag flag first, so the repaint triggered by setWorldBarLoc draws from the
        // stored world value.
        public void mouseReleased(MouseEvent e)
        {
            Rectangle boundsRect = getBounds();
            boundsRect.translate(-boundsRect.x, -boundsRect.y);
            Rectangle cGraphRect = calcGraphRect(boundsRect);
      if (mIsDraggingBar)
      {
                cThisPanel.mIsDraggingBar = false;
        setWorldBarLoc(mIsVertical ? graphToWorldX(mDragBarGraphLoc, cGraphRect)
                                   : graphToWorldY(mDragBarGraphLoc,
                                       cGraphRect));
      }
        }
    });

    addMouseMotionListener(new MouseMotionAdapter()
        {
        public void mouseDragged(MouseEvent e)
        {
      if (mIsDraggingBar)
      {
                Rectangle boundsRect = getBounds();
                boundsRect.translate(-boundsRect.x, -boundsRect.y);
                Rectangle cGraphRect = calcGraphRect(boundsRect);
        Rectangle refreshRect = boundsRect;
        if (mIsVertical)
        {
                    int newDragLoc = e.getX();
          // Moves the bar by the mouse's change since the last step; with the bar at 100 and the
          // last mouse at 102, a mouse at 150 gives 148.
          int newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;

          // Limit the bar movement to the bounds of the graph rect, and handle
          // the mouse location appropriately when it doesn't hit the bar/mouse
          // connection properly.
                    if (newBarLoc < cGraphRect.x)
                    {
            newBarLoc = cGraphRect.x;
          }
                    if (newBarLoc > (cGraphRect.x + cGraphRect.width))
                    {
            newBarLoc = (cGraphRect.x + cGraphRect.width);
          }

          // Re-derives the mouse position from the clamped bar, keeping the press offset. With the
          // graph spanning 50 to 250, a mouse at 300 clamps the bar to 250 and records 252, so the
          // mouse must come back past 252 before the bar moves again.
          newDragLoc = mLastDragGraphLoc + (newBarLoc - mDragBarGraphLoc);

          // Save a rect for block refresh
          refreshRect.x = newBarLoc < mDragBarGraphLoc ? newBarLoc : mDragBarGraphLoc;
          // Spans the old and new bar positions plus one pixel either side; moving from 100 to 148
          // repaints from x 99, 50 pixels wide.
          refreshRect.width = Math.abs(newBarLoc - mDragBarGraphLoc);
          refreshRect.x--;
          refreshRect.width += 2;

          // Reset drag location
          mDragBarGraphLoc = newBarLoc;
          mLastDragGraphLoc = newDragLoc;
          repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);

          // Save a rect to refresh the axis text
          refreshRect.x -= 100;
          // Widens the strip and moves it below the graph, where the value label for a vertical
          // bar is drawn.
          refreshRect.width += 200;
                refreshRect.y = cGraphRect.y + cGraphRect.height;
          refreshRect.height = 30; // magic numbers to make the text numbers redraw properly
          repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
        }
        else
        {
                    int newDragLoc = e.getY();
          // Same offset arithmetic as the vertical case, applied to Y.
          int newBarLoc = mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;

          // Limit the bar movement to the bounds of the graph rect, and handle
          // the mouse location appropriately when it doesn't hit the bar/mouse
          // connection properly.
                    if (newBarLoc < cGraphRect.y)
                    {
            newBarLoc = cGraphRect.y;
          }
                    if (newBarLoc > (cGraphRect.y + cGraphRect.height))
                    {
            newBarLoc = (cGraphRect.y + cGraphRect.height);
          }

          newDragLoc = mLastDragGraphLoc + (newBarLoc - mDragBarGraphLoc);

          // Save a rect for block refresh
                    refreshRect.x = cGraphRect.x - 5;
                    // Reaches 5 pixels past each side of the graph, matching how far a solid
                    // horizontal bar is drawn beyond it.
                    refreshRect.width = cGraphRect.width + 10;
          refreshRect.y = newBarLoc < mDragBarGraphLoc ? newBarLoc : mDragBarGraphLoc;
          refreshRect.height = Math.abs(newBarLoc - mDragBarGraphLoc);
          refreshRect.y--;
          refreshRect.height += 2;

          // Reset drag location
          mDragBarGraphLoc = newBarLoc;
          mLastDragGraphLoc = newDragLoc;
          repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);

                    // Save a rect to refresh the axis text
          refreshRect.y -= 15;
                    refreshRect.height += 32;

                    // Moves the strip to the 200 pixels left of the graph, where a horizontal
                    // bar's label sits.
                    refreshRect.x = cGraphRect.x - 200;
          refreshRect.width = 200;
          refreshRect.y -= 15; // magic numbers to make the text numbers redraw properly
          refreshRect.height += 30;
          repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
        }
      }
        }

        public void mouseMoved(MouseEvent e)
        {
            // Switches the cursor on every mouse move, so it changes back as soon as the pointer
            // leaves the 2-pixel band.
            boolean isMouseOverBar = isMouseOverBar(e.getX(), e.getY());
            if (isMouseOverBar)
            {
                cThisPanel.setCursor(WE_RESIZE_CURSOR);
      }
      else
        {
                cThisPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
        }
    });
  }

  public void setBarColor(Color c)
  {
    mBarColor = c;
    repaint();
  }

  public Color getBarColor()
  {
    return mBarColor;
  }

  public void setBarTextColor(Color c)
  {
    mBarTextColor = c;
    repaint();
  }

  public Color getBarTextColor()
  {
    return mBarTextColor;
  }

    public void setBarTextPrefix(String barTextPrefix) {
        this.barTextPrefix = barTextPrefix;
    }

    public String getBarTextPrefix() {
        return barTextPrefix;
    }


    public String getText()
    {
        return mText;
    }

  public void setText(String text)
  {
        mText = text;
  }

  public void setBarTextVisible(boolean flag)
  {
    mBarTextVisible = flag;
    repaint();
  }

  public boolean getBarTextVisible()
  {
    return mBarTextVisible;
  }

  /**
   * Takes effect on the next repaint; no repaint is requested here, unlike the color setters.
   */
  public void setBarDotted(boolean flag)
  {
    mBarDotted = flag;
  }

  public boolean getBarDotted()
  {
    return mBarDotted;
  }

  /**
   * setBarVisible allows line (bar) to be visible.
   *
   * @param  isBarVisible boolean
   */
  public void setBarVisible(boolean isBarVisible)
  {
    mBarVisible = isBarVisible;
  }

  /**
   * isBarVisible determines whether or not the line (bar) is visible.
   *
   * @return  boolean
   */
  public boolean isBarVisible()
  {
    return mBarVisible;
  }

  public void setCurveEdgeBottom(float f)
  {
    super.setCurveEdgeBottom(f);
    // Only the axis the bar moves along is clamped, through setWorldBarLoc.
    if (!mIsVertical && (mWorldBarLoc < getCurveEdgeBottom()))
    {
      // Goes through setWorldBarLoc, so listeners get BAR_CHANGED for the adjusted value.
      setWorldBarLoc(getCurveEdgeBottom());
    }
  }

  public void setCurveEdgeLeft(float f)
  {
    super.setCurveEdgeLeft(f);
    if (mIsVertical && (mWorldBarLoc < getCurveEdgeLeft()))
    {
      setWorldBarLoc(getCurveEdgeLeft());
    }
  }

  public void setCurveEdgeRight(float f)
  {
    super.setCurveEdgeRight(f);
    if (mIsVertical && (mWorldBarLoc > getCurveEdgeRight()))
    {
      setWorldBarLoc(getCurveEdgeRight());
    }
  }

  public void setCurveEdgeTop(float f)
  {
    super.setCurveEdgeTop(f);
    if (!mIsVertical && (mWorldBarLoc > getCurveEdgeTop()))
    {
      setWorldBarLoc(getCurveEdgeTop());
    }
  }

  /**
   * Hit test used by the press and hover handlers. Only points inside the graph rectangle count,
   * and only those fewer than 3 pixels from the bar on its moving axis, so a bar at x 120 is hit
   * from 118 to 122.
   */
  public boolean isMouseOverBar(int x, int y)
  {
    boolean isOverBar = false;
    Rectangle bounds = getBounds();
    bounds.translate(-bounds.x, -bounds.y);
    Rectangle graphRect = calcGraphRect(bounds);
    if (graphRect.contains(x, y))
    {
      int graphC = mIsVertical ? worldToGraphX(mWorldBarLoc, graphRect)
                               : worldToGraphY(mWorldBarLoc, graphRect);
      if (Math.abs(graphC - (mIsVertical ? x : y)) < 3)
      {
        isOverBar = true;
      }
    }
    return isOverBar;
  }

  /**
   * Fires BAR_CHANGED on every call, even when the value does not change, and is also reached from
   * painting, reset and the edge setters.
   */
  public void setWorldBarLoc(float newLoc)
  {
    mWorldBarLoc = newLoc;
    fireGraphBarEvent(GraphBarEvent.BAR_CHANGED, mWorldBarLoc);
    invalidate();
    repaint();
  }

  public void addGraphBarEventListener(GraphBarEventListener listener)
  {
    mListenerList.add(GraphBarEventListener.class, listener);
  }

  public void freeMem()
  {
    super.freeMem();
    Object[] listenerArray = mListenerList.getListenerList();
    // Walks the class/listener pairs of the array taken before any removal and removes each pair.
    for(int i = 0; i < listenerArray.length; i += 2)
      mListenerList.remove((Class)listenerArray[i], (EventListener) listenerArray[i + 1]);
  }

  /**
   * Called with the graph rectangle; draws nothing when the bar is hidden.
   */
  public void paintExtra(Graphics g, Rectangle paintRect, Rectangle graphRect)
  {
    if (mBarVisible && mIsVertical)
    {
      drawVerticalBar(g, graphRect);
    }
    else if (mBarVisible && !mIsVertical)
    {
      drawHorizontalBar(g, graphRect);
    }
  }

  public void removeGraphBarEventListener(GraphBarEventListener listener)
  {
    mListenerList.remove(GraphBarEventListener.class, listener);
  }

  /**
   * Puts the bar back at world 0, which fires BAR_CHANGED, and cancels any drag in progress.
   */
  public void reset()
  {
    setLineDraw(false);
    setWorldBarLoc(0.0f);
    this.mIsDraggingBar = false;
  }

  /**
   * Notifies listeners from the last added to the first, passing the same event object to each.
   */
  protected void fireGraphBarEvent(int eventType, float newValue)
  {
    Object[] listeners = mListenerList.getListenerList();
    GraphBarEvent event = new GraphBarEvent(this, eventType, newValue);
    for(int i = listeners.length - 2; i >= 0; i -= 2)
      if(listeners[i] == GraphBarEventListener.class)
        ((GraphBarEventListener) listeners[i + 1]).handleGraphBarEvent(event);
  }

  private void drawHorizontalBar(Graphics g, Rectangle graphRect)
  {
    int cExtra = 5;
    g.setColor(getBarColor());
    // Top and bottom edges may come in either order, so min and max are taken before clamping.
    float worldMin = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeTop(),
                              getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
    float worldMax = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeTop(),
                              getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
    // Clamping here calls setWorldBarLoc, so a bar outside the data range is moved and announced
    // during painting.
    if (mWorldBarLoc < worldMin) setWorldBarLoc(worldMin);
    if (mWorldBarLoc > worldMax) setWorldBarLoc(worldMax);
    // During a drag the pixel position is drawn directly, and it is kept inside the graph
    // rectangle.
    int graphY = mIsDraggingBar ? mDragBarGraphLoc
                                : worldToGraphY(mWorldBarLoc, graphRect);
    if (graphY < graphRect.y) graphY = graphRect.y;
    if (graphY > (graphRect.y + graphRect.height))
    {
      graphY = (graphRect.y + graphRect.height);
    }
    if (!getBarDotted())
    {
      // The solid line overhangs the graph by cExtra pixels on both sides.
      g.drawLine(graphRect.x - cExtra, graphY,
                 graphRect.x + graphRect.width + cExtra, graphY);
    }
    else
    {
      int lineWidth = graphRect.width + 2 * cExtra;
      // Each even step draws a 2-pixel dash starting 2*i pixels in, giving a 2-on, 2-off pattern.
      // A width of 100 gives 55 steps, of which 28 are dashes.
      int numOfDashes = lineWidth / 2;
      int i = 0;
      while (i < numOfDashes)
      {
        if (i % 2 == 0)
        {
          int startX = graphRect.x + i * 2;
          int endX = startX + 2;
          g.drawLine(startX, graphY, endX, graphY);
        }
        i++;
      }
    }

    g.setFont(getGraphFont());
      // While dragging, the shown value comes from the pixel position, so listeners and the label
      // follow the mouse before release commits it.
      float tmpVal = mIsDraggingBar ? graphToWorldY(graphY, graphRect) :
                     mWorldBarLoc;
    if (mIsDraggingBar)
    {
      fireGraphBarEvent(GraphBarEvent.BAR_CHANGED_DRAGGING, tmpVal);
    }

    if (getBarTextVisible())
    {
      g.setColor(getBarTextColor());
      // The prefix is used only when it is non-null and not blank; for example a prefix of "Y="
      // with 2.5 gives "Y=2.5".
      mText = (barTextPrefix == null || barTextPrefix.trim().equals("")) ? NUMBER_FORMAT.format(tmpVal)
                : barTextPrefix + NUMBER_FORMAT.format(tmpVal);
      // A 200 by 30 box left of the graph, vertically centered on the bar.
      Rectangle tempRect = new Rectangle(graphRect.x - 200 - 2 * cExtra,
                                         graphY - 15, 200, 30);
      TextAlignment.drawString(g, mText, tempRect,
                               (byte)1,
                               (byte)0);
    }


  }



  /**
   * The graph rectangle is shortened by 15 pixels at the top, but the solid and dotted lines both
   * start back at the original top edge.
   */
  private void drawVerticalBar(Graphics g, Rectangle rect)
  {
    // reduce graphRect for 15 pixels from top
    Rectangle graphRect = new Rectangle(rect.x, rect.y + 15, rect.width , rect.height - 15);
    int cExtra = 5;
    g.setColor(getBarColor());
    float worldMin = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(),
                              getCurveFamilyDataModel().getCurveFamilyEdgeRight());
    float worldMax = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(),
                              getCurveFamilyDataModel().getCurveFamilyEdgeRight());
    // Left and right edges are ordered with min and max, and clamping fires BAR_CHANGED from
    // painting, as in the horizontal case.
    if (mWorldBarLoc < worldMin) setWorldBarLoc(worldMin);
    if (mWorldBarLoc > worldMax) setWorldBarLoc(worldMax);
    int graphX = mIsDraggingBar ? mDragBarGraphLoc
                                : worldToGraphX(mWorldBarLoc, graphRect);
    if (graphX < graphRect.x) graphX = graphRect.x;
    if (graphX > (graphRect.x + graphRect.width))
    {
      graphX = (graphRect.x + graphRect.width);
    }
    if (!getBarDotted())
    {
      g.drawLine(graphX, graphRect.y - 15,
                 graphX, graphRect.y + graphRect.height + cExtra);
    }
    else
    {
      // Dashes run from the original top down the shortened height plus cExtra, in the same 2-on,
      // 2-off pattern.
      int lineHeight = graphRect.height + cExtra;
      int numOfDashes = lineHeight / 2;

      for (int i = 0; i < numOfDashes; i++)
      {
        if (i % 2 == 0)
        {
          int startY = graphRect.y + i * 2 - 15;
          int endY = startY + 2;
          g.drawLine(graphX, startY, graphX, endY);
        }
      }
    }
    // Converts the dragged pixel using the shortened rectangle built above.
    float tmpVal = mIsDraggingBar ? graphToWorldX(graphX, graphRect) :
                   mWorldBarLoc;
    if (mIsDraggingBar)
    {
      fireGraphBarEvent(GraphBarEvent.BAR_CHANGED_DRAGGING, tmpVal);
    }
    if (getBarTextVisible())
    {
          Font graphFont = getGraphFont();
      g.setFont(graphFont);
      mText = (barTextPrefix == null || barTextPrefix.trim().equals("")) ? NUMBER_FORMAT.format(tmpVal)
                : barTextPrefix + NUMBER_FORMAT.format(tmpVal);
      // The label box is 200 pixels wide, centered on the bar, and starts 8 pixels below the graph
      // bottom.
      int minYBox = graphRect.y + graphRect.height + 8;
      Rectangle tempRect = new Rectangle(graphX - 100, minYBox, 200, 100);
      TextAlignment.drawString(g, mText, tempRect,
                               (byte)0,
                               (byte)-1);
    }


  }

}

/*
 * Paints the column header of a plate grid, one label per grid column aligned with the wells of
 * row 0. It holds the state shared with its ColumnHeaderListener during a column resize: the start
 * column, the start view x, the left offset and the guide line. Focus is taken on press, and mouse
 * events reach the listeners later through the event queue. It also scrolls the grid's viewport so
 * a given well comes into view.
 */
package com.nortaro.sds.platform.plate.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ColumnHeaderPanel extends JPanel
{
  private static final long serialVersionUID = 3258408422130202419L;
  private ColumnHeaderListener listener;
  private Cursor defaultCursor;
  private GridWellRenderer headerRenderer;
  /**
   * Guide line shown during a resize drag; null when no resize line is being shown.
   */
  private Line line = null;
  private PlateGrid plateGrid;
  /**
   * Offset of the start column's left edge from the view's left side, recorded at hover time and
   * used to place the view after resizing.
   */
  private int distFromLeft = 0;
  
  /**
   * Column whose width a resize drag measures; written by the listener on hover and read on
   * release.
   */
  private int startCol = 0;
  /**
   * Viewport x at hover time, scaled on release to the grid's new width.
   */
  private int startX = 0;
  
  public ColumnHeaderPanel(PlateGrid plateGrid, GridWellRenderer wr)
  {
    this.plateGrid = plateGrid;
    headerRenderer = wr;
    listener = new ColumnHeaderListener(this);
    addMouseListener(listener);
    addMouseMotionListener(listener);
    this.defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    setOpaque(true);
    setBackground(Color.WHITE);
  }

  protected void processMouseEvent(final MouseEvent e)
  {
    // Focus is requested at once on a press, while the event itself is queued with invokeLater and
    // reaches the listeners only after events already waiting.
    if(e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      // Request focus before the mouse event is processed.
      requestFocus();
    }

    // The event itself is processed later on the event dispatch thread.
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          ColumnHeaderPanel.super.processMouseEvent(e);
        }
      });
  }
  
  public void setDefaultCursor(Cursor defaultCursor)
  {
    this.defaultCursor = defaultCursor;
  }
  
  public Cursor getDefaultCursor()
  {
    return defaultCursor;
  }
  
  public void setLine(Line line)
  {
    this.line = line;
  }
  
  public Line getLine()
  {
    return line;
  }
  
  public void setStartCol(int start)
  {
    startCol = start;
  }

  public int getStartCol()
  {
    return startCol;
  }


  public void setStartX(int start)
  {
    startX = start;
  }

  public int getStartX()
  {
    return startX;
  }

  public int getdistLeft()
  {
    return distFromLeft;
  }
  
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Dimension size = getSize();

    for (int c = 0; c < plateGrid.getColCount(); c++)
    {
      Rectangle rect = plateGrid.getWellRect(0, c);
      // Each label cell takes its x and width from the row-0 well, and its y and height from this
      // panel, inset by the cell offset. Example: a 30-pixel panel with offset 4 gives y=4 and
      // height 20.
      rect.y = plateGrid.getCellOffset();
      rect.height = size.height-2*plateGrid.getCellOffset() - 2;

      if (headerRenderer != null)
      {
        headerRenderer.paintColHeader(plateGrid, g, rect, c);
      }
      else
      {
        g.setColor(Color.black);
        // Without a renderer, the 1-based column number is centred in the cell.
        String label = "" + Integer.toString(c + 1);
        FontMetrics fm = g.getFontMetrics();
        int tWidth = fm.stringWidth(label);
        int tHeight = fm.getHeight();
        g.drawString(label, rect.x + (rect.width / 2) - (tWidth / 2),
          rect.y + (rect.height / 2) + (tHeight / 2) - 2);
      }
    }
    
    // The sizing line is drawn only when a renderer exists, as a 3-pixel-wide band from y1 to y2,
    // passing the line's c value.
    if ((line != null) && (headerRenderer != null))
    {
      Rectangle linerect = new Rectangle(line.x1, line.y1, 3, (line.y2 - line.y1));
      ((DefaultGridWellRenderer) headerRenderer).paintColSizingLine(g, linerect, line.c);
    }
  }

  /**
   * Scrolls the well to visible. If the rect is already visible, then does nothing.
   */
  public void scrollWellToVisible(int row, int col)
  {
    JViewport jvp = plateGrid.getGridScroller().getViewport();
    Rectangle viewRect = jvp.getViewRect();
    Point viewOffset = jvp.getViewPosition();
    Rectangle wellRect = plateGrid.getWellRect(row, col);

    // Left and top are positive when the well starts before the view; right and bottom are
    // negative when it ends past the view, less a 2-pixel margin. Example: view x 200, width 400
    // and well x 580, width 50 give right -32, so the view moves 32 pixels right.
    int invisibleLeftEdge = viewRect.x - wellRect.x;
    int invisibleTopEdge = viewRect.y - wellRect.y;
    int invisibleRightEdge = (invisibleLeftEdge - wellRect.width) + viewRect.width - 2;
    int invisibleBottomEdge = (invisibleTopEdge - wellRect.height) + viewRect.height - 2;

    if(invisibleLeftEdge > 0)
    {
      viewOffset.x -= invisibleLeftEdge;
    }

    if(invisibleTopEdge > 0)
    {
      viewOffset.y -= invisibleTopEdge;
    }

    if(invisibleRightEdge < 0)
    {
      viewOffset.x -= invisibleRightEdge;
    }

    if(invisibleBottomEdge < 0)
    {
      viewOffset.y -= invisibleBottomEdge;
    }
    
    plateGrid.getGridScroller().getViewport().setViewPosition(viewOffset);
  }

  public void setdistLeft(int start)
  {
    distFromLeft = start;
  }
  
  public void showDefaultCursor()
  {
    setCursor(getDefaultCursor());
  }
  
  public void showResizeCursor()
  {
    // East-west resize cursor, shown while the pointer is over a column edge band.
    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
  }
  
  PlateGrid getPlateGrid()
  {
    return plateGrid;
  }

}

/*
 * Lines its labels and hit tests up with PlateGrid by reading the rectangle of each row's first
 * well, so it follows the grid's layout. Labels come from the GridWellRenderer when one was given,
 * and otherwise from rowLabel, drawn centred. A handled press changes the grid's selection and
 * marks the grid for redraw, then repaints both the grid and this header.
 */
package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.plate.GridCoordinate;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Header strip left of the grid that paints the row labels (A, B, ...); a left-button press
 * selects whole rows the way the column header selects columns.
 */
public class RowHeaderPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private Cursor defaultCursor;
  private GridWellRenderer headerRenderer;
  private PlateGrid plateGrid;

  public RowHeaderPanel(PlateGrid plateGrid, GridWellRenderer wr)
  {
    this.plateGrid = plateGrid;
    headerRenderer = wr;
    this.defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    setOpaque(true);
    setBackground(Color.WHITE);
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        int row = getRowAt(e.getY());
        // Presses outside every row, presses with another button, and presses while the grid has
        // no selection model are all ignored.
        if (row >= 0 && SwingUtilities.isLeftMouseButton(e) && RowHeaderPanel.this.plateGrid.getSelectionModel() != null)
        {
          RowHeaderPanel.this.plateGrid.getGridPanel().requestFocus();
          selectRows(row, e.isShiftDown(), e.isControlDown());
          RowHeaderPanel.this.plateGrid.setRedrawTrue();
          RowHeaderPanel.this.plateGrid.repaint();
          repaint();
        }
      }
    });
  }

  public void setDefaultCursor(Cursor defaultCursor)
  {
    this.defaultCursor = defaultCursor;
    setCursor(defaultCursor);
  }

  public Cursor getDefaultCursor()
  {
    return defaultCursor;
  }

  /**
   * The row whose wells span y, or -1.
   */
  private int getRowAt(int y)
  {
    // Checks only the rectangle of column 0, assuming a row's wells share its y and height; a y in
    // a gap or past the last row gives -1.
    for (int r = 0; r < plateGrid.getRowCount(); r++)
    {
      Rectangle rect = plateGrid.getWellRect(r, 0);
      if (y >= rect.y && y < rect.y + rect.height)
      {
        return r;
      }
    }
    return -1;
  }

  private void selectRows(int row, boolean shift, boolean ctrl)
  {
    int lastCol = plateGrid.getColCount() - 1;
    GridCoordinate minSelect = plateGrid.getWellAt(row, 0);
    GridCoordinate maxSelect = plateGrid.getWellAt(row, lastCol);

    // A plain click, or any click in single-selection mode, replaces the selection with the row's
    // wells from column 0 to the last column.
    if ((!shift && !ctrl) || plateGrid.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
    {
      plateGrid.setSelectionInterval(minSelect, maxSelect);
    }
    else if (ctrl && plateGrid.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
    {
      // A ctrl-click in multiple-interval mode toggles the row: it is removed only when every well
      // in it is selected, and added otherwise; the loop stops at the first unselected well.
      boolean rowSelected = true;
      for (int c = 0; rowSelected && c <= lastCol; c++)
      {
        rowSelected = plateGrid.getSelectionModel().isSelectedCoordinate(plateGrid.getWellAt(row, c));
      }
      if (rowSelected)
      {
        plateGrid.removeSelectionInterval(minSelect, maxSelect);
      }
      else
      {
        plateGrid.addSelectionInterval(minSelect, maxSelect);
      }
    }
    else
    {
      // In every other case (shift, or ctrl outside multiple-interval mode), selects from column 0
      // of the anchor's row to the clicked row's last well; with no anchor, only the clicked row
      // is selected.
      GridCoordinate anchorWell = plateGrid.getSelectionModel().getAnchorSelectionCoordinate();
      plateGrid.setSelectionInterval(plateGrid.getWellAt(anchorWell == null ? row : anchorWell.getRow(), 0), maxSelect);
    }
  }

  public static String rowLabel(int r)
  {
    StringBuilder sb = new StringBuilder();
    // Builds letters in bijective base 26: r = 0 gives A, 25 gives Z and 26 gives AA, because n =
    // 27 yields (27 - 1) % 26 = 0, which is A, and then n = (27 - 1) / 26 = 1, which is A again.
    for (int n = r + 1; n > 0; n = (n - 1) / 26)
    {
      sb.insert(0, (char) ('A' + (n - 1) % 26));
    }
    return sb.toString();
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Dimension size = getSize();

    for (int r = 0; r < plateGrid.getRowCount(); r++)
    {
      Rectangle rect = plateGrid.getWellRect(r, 0);
      // Keeps the well's y and height so labels line up with grid rows; x and width fit the header.
      rect.x = plateGrid.getCellOffset();
      rect.width = size.width - 2 * plateGrid.getCellOffset() - 2;

      if (headerRenderer != null)
      {
        headerRenderer.paintRowHeader(plateGrid, g, rect, r);
      }
      else
      {
        g.setColor(Color.black);
        String label = rowLabel(r);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(label, rect.x + (rect.width / 2) - (fm.stringWidth(label) / 2),
          rect.y + (rect.height / 2) + (fm.getHeight() / 2) - 2);
      }
    }
  }
}

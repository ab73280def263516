/*
 * Handles mouse input on a plate grid's column header for two jobs: selecting whole columns, and
 * resizing the grid's cell width by dragging a column edge. Hovering picks the mode. When the
 * pointer is within two pixels of a column edge, mouseMoved sets resizeDrag and stores the start
 * column, view x and left offset on the header. A drag then either draws a vertical guide line or
 * extends the column selection as the pointer crosses columns. On release after a resize, the new
 * width is applied, the grid is rebuilt and the viewport is repositioned.
 */
package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.plate.GridCoordinate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class ColumnHeaderListener implements MouseListener, MouseMotionListener
{

    /**
     * Header this listener serves; the plate grid is taken from it once, at construction, and used
     * for all hit testing and selection.
     */
    private ColumnHeaderPanel header;
    private PlateGrid plateGrid;
    /**
     * True while the pointer hovers over a column edge; only mouseMoved sets or clears it, and
     * mouseDragged reads it to choose resizing over selecting.
     */
    private boolean resizeDrag = false;
    /**
     * Column under the pointer at the last selection step, or -1 after a release; drag selection
     * runs only when the pointer enters a different column.
     */
    private int previousDragCol = -1;
    /**
     * X of the guide line drawn last, so the next drag step can repaint that one-pixel strip and
     * erase the old line.
     */
    private int previousX = 0;

    public ColumnHeaderListener(ColumnHeaderPanel columnHeader)
    {
        this.header = columnHeader;
        this.plateGrid = header.getPlateGrid();
    }

    /**
     * Is this area a where resizing should be possible?
     */
    public boolean isResizeArea(int x, int y)
    {
        // Column 0 reacts only at its right edge, since a left-edge band means resizing the column
        // to its left. Other columns react within two pixels of either edge. Example: a well rect
        // at x=100 with width 40 gives the bands 138 to 140 and 100 to 102. Points that hit no
        // well never count.
        boolean isResize = false;

        GridCoordinate wellHit = plateGrid.getWellAtLocation(x, y);

        if (wellHit != null)
        {
            Rectangle rect = plateGrid.getWellRect(wellHit.getRow(), wellHit.getColumn());

            if (wellHit.getColumn() == 0)
            {
                isResize =
                        ((x <= (rect.x + rect.width)) &&
                                (x >= (rect.x + rect.width - 2)));
            }
            else
            {
                // resize here if we are within 2 pixels of the left or right
                isResize =
                        (((x <= (rect.x + rect.width)) &&
                                (x >= (rect.x + rect.width - 2))) ||
                                ((x >= rect.x) &&
                                        (x <= (rect.x + 2))));
            }
        }

        return isResize;
    }

    /**
     * Clicks need no handling; selection is done on press.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        // Only left-button drags resize or select; other buttons are ignored.
        if (SwingUtilities.isLeftMouseButton(e))
        {
            Dimension size = header.getSize();
            Dimension sizegrid = plateGrid.getGridPanel().getSize();

            // Drag events do not pass through mouseMoved, so resizeDrag stays as the last hover
            // left it for the whole drag.
            if (resizeDrag)
            {
                int x = e.getX();
                int y = e.getY();
                GridCoordinate wellHit = plateGrid.getWellAtLocation(x, y);
                Rectangle bndry = plateGrid.getWellRect(0, header.getStartCol());
                Dimension scrollSize = plateGrid.getGridScroller().getSize();
                // Smallest allowed distance from the start column's left edge: the scroller width
                // shared evenly among the columns. Example: a 1200-pixel scroller with 12 columns
                // gives 100, so with the start column at x=300 the drag is ignored until x passes
                // 400.
                int leftbndry = scrollSize.width / plateGrid.getColCount();
                JViewport jvp = plateGrid.getGridScroller().getViewport();
                Rectangle viewRect = jvp.getViewRect();

                // Drag steps that would make the cell that narrow, or that come within 12 pixels
                // of the viewport's right edge, are dropped and the line stays where it was.
                if (x - leftbndry <= bndry.x || x >= viewRect.x + viewRect.width - 12)
                {
                    return;
                }

                // Off any well, the start column's rect still supplies a height for the guide
                // line.
                Rectangle rect = wellHit != null ? plateGrid.getWellRect(wellHit.getRow(), wellHit.getColumn()) : bndry;
                header.setLine(new Line(x, plateGrid.getGridPanel().getY(), x, y + rect.height, Color.black));
                plateGrid.getGridPanel().setLine(new Line(x, 0, x, plateGrid.getGridPanel().getSize().height, Color.black));
                // The old and new one-pixel strips are repainted on both panels, so the line moves
                // without a full repaint.
                header.repaint(previousX, 0, 1, size.height);
                plateGrid.getGridPanel().repaint(previousX, 0, 1, sizegrid.height);
                header.repaint(x, 0, 1, size.height);
                plateGrid.getGridPanel().repaint(x, 0, 1, sizegrid.height);
                previousX = x;
                // Marks that the line has moved; mouseReleased applies a new width only when this
                // flag is set.
                plateGrid.getGridPanel().setInDrag(true);
            }
            else if (plateGrid.getSelectionModel() != null)
            {
                // Selection drag needs a selection model; shift is passed as true, so the
                // selection runs from the anchor column to the current one.
                int x = e.getX();
                int y = e.getY();
                GridCoordinate wellHit = plateGrid.getWellAtLocation(x, y);

                if (wellHit != null)
                {
                    int dragCol = wellHit.getColumn();

                    // Work is done only when the pointer enters a new column; further events
                    // within the same column do nothing.
                    if (dragCol != previousDragCol)
                    {
                        Rectangle rect = plateGrid.getGridScroller().getViewport().getViewRect();
                        int wellRow = wellHit.getRow();
                        int wellCol = wellHit.getColumn();

                        // When the pointer is past the viewport's left or right edge, the column
                        // to scroll to is pushed one further in that direction, bounded by the
                        // grid, so the view keeps moving during the drag.
                        if (x < rect.x && wellCol > 0)
                        {
                            wellCol--;
                        }

                        if (x > rect.x + rect.width && (wellCol + 1) < plateGrid.getColCount())
                        {
                            wellCol++;
                        }

                        header.scrollWellToVisible(wellRow, wellCol);
                        selectColumns(wellHit, true, e.isControlDown());
                        previousDragCol = dragCol;
                        header.repaint(0, 0, size.width, size.height);
                        plateGrid.getGridPanel().repaint(0, 0, sizegrid.width, sizegrid.height);
                    }
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
        // Exit events are passed on to the plate grid as well.
        plateGrid.dispatchEvent(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        Rectangle rect = null;
        GridCoordinate wellHit = plateGrid.getWellAtLocation(x, y);

        if (wellHit != null)
        {
            rect = plateGrid.getWellRect(wellHit.getRow(), wellHit.getColumn());

            // Entering a resize band records what mouseReleased needs: the column whose width is
            // measured, the viewport's x position, and that column's offset from the view's left
            // side.
            if (isResizeArea(x, y))
            {
                header.showResizeCursor();
                header.setStartCol(wellHit.getColumn());
                resizeDrag = true;
                previousX = x;
                JViewport jvp = plateGrid.getGridScroller().getViewport();
                Point viewPt = jvp.getViewPosition();
                header.setStartX(viewPt.x);
                header.setdistLeft(rect.x - viewPt.x);

                // In a left-edge band the column to the left is the one being resized, so it
                // becomes the start column and its offset replaces the one just set.
                if (x >= rect.x && x <= rect.x + 2)
                {
                    header.setStartCol(wellHit.getColumn() - 1);
                    Rectangle comprect = plateGrid.getWellRect(wellHit.getRow(), wellHit.getColumn() - 1);
                    header.setdistLeft(comprect.x - viewPt.x);
                }

            }
            else
            {
                header.showDefaultCursor();
                resizeDrag = false;
            }
        }
        else
        {
            header.showDefaultCursor();
            resizeDrag = false;
        }
    }

    public void mousePressed(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();

        // If in resize area, don't do anything
        if (isResizeArea(x, y))
        {
            return;
        }

        if (SwingUtilities.isLeftMouseButton(e))
        {
            // Without a selection model, a press does nothing beyond the resize check.
            if (plateGrid.getSelectionModel() != null)
            {
                // Focus goes to the grid panel, not the header.
                plateGrid.getGridPanel().requestFocus();
                GridCoordinate wellHit = plateGrid.getWellAtLocation(x, y);

                if (wellHit != null)
                {
                    // Recording the pressed column stops the first drag event in that same column
                    // from selecting again.
                    previousDragCol = wellHit.getColumn();
                    selectColumns(wellHit, e.isShiftDown(), e.isControlDown());
                }

                // TODO: Do we really need to repaint the whole plate here just because a well has been selected?
                plateGrid.setRedrawTrue();
                Rectangle paneRect = plateGrid.getGridScroller().getBounds();
                plateGrid.repaint(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        // Cleared first, so the next press and drag start a fresh sequence of columns.
        previousDragCol = -1;

        // Only a resize whose line actually moved changes the cell width; a press and release in
        // an edge band without movement does nothing here.
        if (plateGrid.getGridPanel().getInDrag())
        {
            Rectangle rect;
            int x = e.getX();
            rect = plateGrid.getWellRect(0, header.getStartCol());
            JViewport viewPort = plateGrid.getGridScroller().getViewport();
            // The old view width is read before the grid is rebuilt, so the stored start x can be
            // scaled afterward.
            Dimension preferredDimension = viewPort.getViewSize();
            int totalViewWidth = preferredDimension.width;
            Point oldPt = viewPort.getViewPosition();
            int oldCellWidth = plateGrid.getGridPanel().getCellWidth();
            // The new cell width is the distance from the start column's left edge to the release
            // point. Example: a start column at x=300 released at 380 gives 80.
            int newCellWidth = x - rect.x;
            plateGrid.getGridPanel().setCellWidth(newCellWidth);
            plateGrid.setZoomed(true);
            plateGrid.firePlateGridEvent(PlateGridEvent.GRID_SIZE_CHANGED);
            header.setLine(null);
            plateGrid.getGridPanel().setLine(null);
            // Rebuilding wells and renderer with the new width changes the grid panel's preferred
            // size, which then becomes the viewport's view size.
            plateGrid.setWellsAndRenderer(plateGrid.getWells(), plateGrid.getWellRenderer(), true);
            plateGrid.getGridScroller().isValidateRoot();
            preferredDimension = plateGrid.getGridPanel().getPreferredSize();
            viewPort.setViewSize(preferredDimension);
            // The view x stored at hover time is scaled by the change in total width. Example: x
            // 200 of a 1000-pixel view is a ratio of 0.2, and a new width of 1500 gives 300.
            float startRatio = (float) header.getStartX() / (float) totalViewWidth;
            int newStart = (int) (startRatio * preferredDimension.width);

            // When cells grew, the view is placed at the start column's new left edge, less its
            // recorded offset, plus the scaled start. When they shrank, the view returns to its
            // left end. The vertical position is kept either way.
            if (oldCellWidth <= newCellWidth)
            {
                rect = plateGrid.getWellRect(0, header.getStartCol());
                Point pt = new Point(rect.x - header.getdistLeft() + newStart, oldPt.y);
                viewPort.setViewPosition(pt);
            }
            else
            {
                Point pt = new Point(0, oldPt.y);
                viewPort.setViewPosition(pt);
            }

            plateGrid.getGridPanel().setInDrag(false);
            Dimension size = plateGrid.getGridPanel().getSize();
            plateGrid.setRedrawTrue();
            plateGrid.getGridPanel().repaint(0, 0, size.width, size.height);
        }

        // The release is always forwarded to the plate grid, whether or not a resize ended.
        plateGrid.dispatchEvent(e);
    }

    /**
     * Turns a hit well into a selection of whole columns from row 0 to the last row; the selection
     * mode and the modifier keys pick one of three branches.
     */
    public void selectColumns(GridCoordinate hitWell, boolean shift, boolean ctrl)
    {
        if ((!shift && !ctrl) || plateGrid.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
        {
            // If single selection mode or no control or shift keys, we select the entire column.
            GridCoordinate minSelect = plateGrid.getWellAt(0, hitWell.getColumn());
            GridCoordinate maxSelect = plateGrid.getWellAt(plateGrid.getRowCount() - 1, hitWell.getColumn());
            plateGrid.setSelectionInterval(minSelect, maxSelect);
        }
        else if (ctrl && plateGrid.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
        {
            // Ctrl + multiple interval mode selection, if column is selected, we unselect. If
            // not, we select.
            GridCoordinate minSelect = plateGrid.getWellAt(0, hitWell.getColumn());
            GridCoordinate maxSelect = plateGrid.getWellAt(plateGrid.getRowCount() - 1, hitWell.getColumn());

            if (isEntireColumnSelected(hitWell.getColumn()))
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
            // For all other types of selection, we select the interval from the anchor's column
            // to the hit well's column. If we don't have an anchor, only the hit well's column
            // is selected.
            GridCoordinate anchorWell = plateGrid.getSelectionModel().getAnchorSelectionCoordinate();
            // Example: an anchor in column 2 and a hit in column 5 of an 8-row grid select from
            // row 0, column 2 to row 7, column 5.
            GridCoordinate minSelect = plateGrid.getWellAt(0, anchorWell == null ? hitWell.getColumn() : anchorWell.getColumn());
            GridCoordinate maxSelect = plateGrid.getWellAt(plateGrid.getRowCount() - 1, hitWell.getColumn());
            plateGrid.setSelectionInterval(minSelect, maxSelect);
        }
    }

    /**
     * Return true if the entire column is selected
     */
    private boolean isEntireColumnSelected(int col)
    {
        // Without a selection model the answer is false.
        if (plateGrid.getSelectionModel() == null)
        {
            return false;
        }

        boolean colSelected = true;

        // The loop stops at the first unselected well; with zero rows it checks nothing and
        // returns true.
        for (int i = 0; colSelected && i < plateGrid.getRowCount(); i++)
        {
            GridCoordinate gc = plateGrid.getWellAt(i, col);
            colSelected = plateGrid.getSelectionModel().isSelectedCoordinate(gc);
        }

        return colSelected;
    }
}

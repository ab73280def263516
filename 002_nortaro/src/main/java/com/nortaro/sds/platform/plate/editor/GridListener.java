/*
 * Turns mouse and key input on a PlateGrid into grid actions: current-well moves, selection
 * changes, copy/paste/edit events and zone-divider drag previews. Key events, clicks and releases
 * are passed on to the grid through dispatchEvent. Between press and release, the fields hold drag
 * state: the control anchor, whether wells are being removed, the last dragged well and the
 * divider being dragged. mouseReleased resets them all. While a drag lasts, the selection model is
 * marked as adjusting.
 */
package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class GridListener implements MouseListener, MouseMotionListener, KeyListener {
	/**
	 * Each direction has its own bit, so several can be combined in one value.
	 */
	final byte SCROLL_DOWN = 0x02;
	final byte SCROLL_LEFT = 0x04;
	final byte SCROLL_RIGHT = 0x08;
	final byte SCROLL_UP = 0x01;

	/**
	 * The anchor and the remove flag are set by a control-press in multiple-area mode and read by
	 * mouseDragged until release.
	 */
	private GridCoordinate controlAnchorWell = null;
	private GridCoordinate previousDragWell = null;
	private PlateGrid grid = null;
	private boolean controlDown = false;
	private boolean negativeControl = false;

	private boolean mIsDragging = false;

	public GridListener(PlateGrid myGrid) {
		this.grid = myGrid;
	}


	/**
	 * A value of -1 means no divider drag; mouseReleased uses it to decide whether to end one.
	 */
	int draggingDivider = -1;
	List<Divider> possibleDividers = null;

	boolean resizeDrag;

	/**
	 * Resets the divider state, then tests whether x lies within 3 pixels of a logical divider's
	 * edge in the well hit. For a well at x=100 and width 40, that is 100..102 when its column is
	 * the divider (not column 0), or 138..140 when the divider is the next column (not the last
	 * column). All dividers are checked, so the last match sets the state.
	 */
	public boolean isResizeLogicalArea(int x, int y) {
		if (!grid.isZoneEditingEnabled())
			return false;
		// Needs at least three physical dividers and some logical ones.
		if (grid.getPhysicalZoneDividers() == null || grid.getPhysicalZoneDividers().length < 3
				|| grid.getLogicalZoneDividers() == null) {
			return false;
		}

		draggingDivider = -1;
		possibleDividers = null;

		boolean isResize = false;

		GridCoordinate wellHit = grid.getWellAtLocation(x, y);
		if (wellHit == null) {
			return false;
		}
		int columnHit = wellHit.getColumn();
		Rectangle rect = grid.getWellRect(wellHit.getRow(), columnHit);

		for (int divider : grid.getLogicalZoneDividers()) {
			if (columnHit == divider && columnHit != 0) {
				isResize = x >= rect.x && x <= rect.x + 2;
				draggingDivider = divider;
				possibleDividers = getPossibleDividers();
			} else if (columnHit == divider - 1 && columnHit != grid.getColCount() - 1) {
				isResize = x <= rect.x + rect.width && x >= rect.x + rect.width - 2;
				draggingDivider = divider;
				possibleDividers = getPossibleDividers();
			}
		}

		return isResize;
	}

	/**
	 * An arrow key moves the current well one step along one axis, and stops at the grid edge.
	 * Then the selection collapses to that well and the grid scrolls to it.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int i = e.getKeyCode();
		if (i == KeyEvent.VK_LEFT || i == KeyEvent.VK_RIGHT || i == KeyEvent.VK_UP || i == KeyEvent.VK_DOWN) {
			if (grid.getCurrentWell() != null) {
				int r = grid.getCurrentWell().getRow();
				int c = grid.getCurrentWell().getColumn();
				if (i == KeyEvent.VK_LEFT && c > 0) {
					c--;
				} else if (i == KeyEvent.VK_RIGHT && c + 1 < grid.getColCount()) {
					c++;
				} else if (i == KeyEvent.VK_UP && r > 0) {
					r--;
				} else if (i == KeyEvent.VK_DOWN && r + 1 < grid.getRowCount()) {
					r++;
				}

				if (grid.getSelectionModel() != null) {
					grid.setSelectionInterval(grid.getWells()[r][c], grid.getWells()[r][c]);
				}

				grid.setCurrentWell(r, c);

				grid.scrollWellToVisible(r, c);
				grid.repaint();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			e.setKeyCode(KeyEvent.VK_T);
		}
		grid.dispatchEvent(e);
	}

	/**
	 * Ctrl+A selects from the first well to the last; Ctrl+C and Ctrl+V fire the copy and paste
	 * grid events.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.isControlDown()) {
			if (e.getKeyCode() == KeyEvent.VK_A && grid.getSelectionModel() != null) {
				GridCoordinate well = grid.getWellAt(grid.getRowCount() - 1, grid.getColCount() - 1);
				grid.setSelectionInterval(grid.getWellAt(0, 0), well);
			} else if (e.getKeyCode() == KeyEvent.VK_C) {
				grid.firePlateGridEvent(PlateGridEvent.COPY);
			} else if (e.getKeyCode() == KeyEvent.VK_V) {
				grid.firePlateGridEvent(PlateGridEvent.PASTE);
			}
		}
		grid.dispatchEvent(e);
	}

	@Override
	public void keyTyped(KeyEvent e) {

		grid.dispatchEvent(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			grid.firePlateGridEvent(PlateGridEvent.START_WELL_EDIT);
		}

		grid.dispatchEvent(e);
	}

	/**
	 * Divider drags take precedence. Otherwise a left drag updates the selection each time the
	 * pointer reaches a new well.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {

		startDragging();

		if (resizeDrag) {
			handleResizeLogicalAreaDrag(e);
		} else if (SwingUtilities.isLeftMouseButton(e) && (grid.getSelectionModel() != null)) {
			int x = e.getX();
			int y = e.getY();

			// Takes the nearest well, so a pointer outside the grid still maps to an edge well.
			GridCoordinate wellHit = grid.getWellAtNearestLocation(x, y);

			if (wellHit != null && !wellHit.equals(this.previousDragWell)) {
				// With single coordinate selection the selection is left unchanged, but auto-scroll
				// still runs.
				if (grid.getSelectionMode() != GridSelectionModel.SINGLE_COORDINATE_SELECTION) {

					// A control-drag adds or removes the rectangle from the pressed well, as the
					// press decided. A plain drag replaces the selection from the model's anchor.
					if (controlDown) {
						if (negativeControl) {
							grid.removeSelectionInterval(controlAnchorWell, wellHit);
						} else {
							grid.addSelectionInterval(controlAnchorWell, wellHit);
						}
					} else {
						GridCoordinate gw = grid.getSelectionModel().getAnchorSelectionCoordinate();
						grid.setSelectionInterval(gw, wellHit);
					}
					previousDragWell = wellHit;
				}

				// When the pointer is past a viewport edge, the target moves one more well that
				// way, within grid bounds. This lets dragging outside the viewport keep scrolling.
				Rectangle rect = grid.getGridScroller().getViewport().getViewRect();
				int wellRow = wellHit.getRow();
				int wellCol = wellHit.getColumn();
				if (x < rect.x && wellCol > 0) {
					wellCol--;
				}
				if (x > rect.x + rect.width && wellCol + 1 < grid.getColCount()) {
					wellCol++;
				}
				if (y < rect.y && wellRow > 0) {
					wellRow--;
				}
				if (y > rect.y + rect.height && wellRow + 1 < grid.getRowCount()) {
					wellRow++;
				}
				grid.scrollWellToVisible(wellRow, wellCol);
			}
			grid.setRedrawTrue();
			Rectangle paneRect = grid.getGridScroller().getBounds();
			grid.repaint(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
		}

	}


	/**
	 * Snaps the pointer to the nearest candidate divider. With candidates at 0, 120, 200 and 280,
	 * x=170 snaps to 200. It then moves the 4-pixel drag rectangle and repaints both the old strip
	 * and the new one. The whole grid is repainted once, on the first call.
	 */
	public void handleResizeLogicalAreaDrag(MouseEvent e) {
		if (!repaintedGridOnDragStart) {
			grid.repaint();
			repaintedGridOnDragStart = true;
		}

		if (SwingUtilities.isLeftMouseButton(e)) {
			Dimension sizegrid = grid.getGridPanel().getSize();
			int x = e.getX();
			Divider nearest = getNearestDivider(possibleDividers, x);
			x = nearest.x;


			grid.getGridPanel().setDragRectangle(new Rectangle(x, 0, 4, grid.getGridPanel().getSize().height));
			grid.repaint(previousX, 0, 4, sizegrid.height);
			grid.getGridPanel().repaint(previousX, 0, 4, sizegrid.height);

			grid.repaint(x, 0, 4, sizegrid.height);
			grid.getGridPanel().repaint(x, 0, 4, sizegrid.height);
			previousX = x;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	int startCol = -1;
	int previousX = -1;
	int startX = -1;

	/**
	 * Marks the selection model as adjusting once per drag, until stopDragging runs on release.
	 */
	private void startDragging() {
		if (!mIsDragging && grid != null && grid.getSelectionModel() != null) {
			mIsDragging = true;
			grid.getSelectionModel().setValueIsAdjusting(true);
		}
	}

	private void stopDragging() {
		if (mIsDragging && grid != null && grid.getSelectionModel() != null) {
			grid.getSelectionModel().setValueIsAdjusting(false);
			mIsDragging = false;
		}
	}

	/**
	 * Presses whose modifiers are exactly the right button are ignored. A left press is handled in
	 * one of three ways: it makes a single selection, toggles a well with control, or extends the
	 * selection from the anchor.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		if (isResizeLogicalArea(x, y)) {
			if (resizeDrag) {
				return;
			}
		}


		if (e.getModifiers() != InputEvent.BUTTON3_MASK) {
			if (SwingUtilities.isLeftMouseButton(e) && (grid.getSelectionModel() != null)) {
				GridCoordinate wellHit = grid.getWellAtLocation(x, y);

				if (wellHit != null) {
					// A plain click, an empty selection or single-coordinate mode makes the hit
					// well current and the only selection.
					if (!(e.isShiftDown() || e.isControlDown()) || (grid.getSelectedGridWells().length <= 0)
							|| (grid.getSelectionMode() == GridSelectionModel.SINGLE_COORDINATE_SELECTION)) {
						grid.setCurrentWell(wellHit);
						grid.setSelectionInterval(wellHit, wellHit);
					} else if (e.isControlDown() && (grid.getSelectionMode() == GridSelectionModel.MULTIPLE_AREA_SELECTION)) {

						// Clicking a well that is already selected switches the following drag to
						// removing wells.
						this.controlDown = true;
						this.controlAnchorWell = wellHit;

						if (grid.getSelectionModel().isSelectedCoordinate(wellHit)) {
							this.negativeControl = true;
							grid.removeSelectionInterval(wellHit, wellHit);
						} else {
							grid.addSelectionInterval(wellHit, wellHit);
						}
					} else {
						GridCoordinate anchor = grid.getSelectionModel().getAnchorSelectionCoordinate();
						grid.addSelectionInterval(anchor, wellHit);
					}

					grid.scrollWellToVisible(wellHit.getRow(), wellHit.getColumn());
					grid.setRedrawTrue();
					Rectangle paneRect = grid.getGridScroller().getBounds();
					grid.repaint(paneRect.x, paneRect.y, paneRect.width, paneRect.height);
				}
			}

		}

	}

	/**
	 * Ends any divider drag, clears the drag rectangle and the control state, and ends the
	 * adjusting phase before passing the event on.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

		if (draggingDivider != -1) {
			handleZoneResizeDragEnded(e);
			resizeDrag = false;
			draggingDivider = -1;
			possibleDividers = null;
			repaintedGridOnDragStart = false;
		}
		grid.getGridPanel().setDragRectangle(null);
		grid.repaint();
		this.controlDown = false;
		this.negativeControl = false;
		this.previousDragWell = null;

		stopDragging();

		grid.dispatchEvent(e);
	}

	private void handleZoneResizeDragEnded(MouseEvent e) {
	}

	private boolean repaintedGridOnDragStart;
	/**
	 * The logical dividers next to the one being dragged bound the range; the defaults are 0 and
	 * colCount+1. The list holds the left bound, the current divider, the physical dividers
	 * strictly inside the range, and then the right bound. For logical [0,4,8,12] with 4 dragged
	 * and physical 2 and 6, it gives columns 0, 4, 2, 6, 8. X positions come from row 0's well
	 * rects.
	 */
	private List<Divider> getPossibleDividers() {
		int leftLogical = 0;
		int rightLogical = grid.getColCount() + 1;
		int[] logicalDividers = grid.getLogicalZoneDividers();
		for (int i = 0; i < logicalDividers.length; i++) {
			int possibleDivider = logicalDividers[i];
			if (draggingDivider == possibleDivider) {
				leftLogical = logicalDividers[i - 1];
				rightLogical = logicalDividers[i + 1];
			}
		}

		Rectangle left = grid.getWellRect(0, leftLogical);
		int leftX = left.x;
		Rectangle right = grid.getWellRect(0, rightLogical);
		int rightX = right.x;

		Rectangle actual = grid.getWellRect(0, draggingDivider);
		int actualX = actual.x;

		int[] physicalDividers = grid.getPhysicalZoneDividers();
		List<Divider> possibleDividers = new ArrayList<>();
		possibleDividers.add(new Divider(false, leftLogical, leftX));

		possibleDividers.add(new Divider(false, draggingDivider, actualX));

		for (int physical : physicalDividers) {
			if (physical > leftLogical && physical < rightLogical) {
				if (physical == draggingDivider) {
					continue;
				}
				Rectangle thisRectangle = grid.getWellRect(0, physical);
				int thisX = thisRectangle.x;
				possibleDividers.add(new Divider(true, physical, thisX));
			}
		}
		possibleDividers.add(new Divider(false, rightLogical, rightX));

		return possibleDividers;

	}

	/**
	 * Because the test is <=, a tie goes to the later divider in the list. An empty list returns
	 * null.
	 */
	private Divider getNearestDivider(List<Divider> dividers, int x) {
		int lowest = Integer.MAX_VALUE;
		Divider theDivider = null;
		for (Divider divider : dividers) {
			int distance = divider.getDistance(x);
			if (distance <= lowest) {
				lowest = distance;
				theDivider = divider;
			}
		}
		return theDivider;
	}

	/**
	 * Holds a candidate divider's column index, its pixel x, and whether it is a physical divider.
	 */
	private class Divider {
		boolean physical;
		int divider;
		int x;

		Divider(boolean physical, int divider, int x) {
			this.physical = physical;
			this.divider = divider;
			this.x = x;
		}

		int getDistance(int fromX) {
			return Math.abs(fromX - x);
		}
	}

}

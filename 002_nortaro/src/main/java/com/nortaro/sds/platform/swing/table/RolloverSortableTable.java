package com.nortaro.sds.platform.swing.table;

import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;

/**
 * A variation on SortableTable (from JIDE) which highlights the row the mouse
 * is currently over.
 */
public class RolloverSortableTable extends SortableTable {
	/**
	 * The rollover row is tracked directly from mouse and mouse-motion events, and the table
	 * repaints only when the hovered row changes.
	 */
	private static final long serialVersionUID = -3137984729411878354L;

	/**
	 * Marks that the mouse is over no row.
	 */
	private static final int NONE = -1;

	/**
	 * used only during prepareRenderer to set the background color of the
	 * renderer, assuming the current rollover row represents the cell's
	 * row.
	 */
	private int mRolloverRow;

	public RolloverSortableTable() {
		// Track the rollover row through the mouse and mouse motion events
		// directly, repainting only when the row changes.
		mRolloverRow = NONE;
		// A single listener serves both roles: mouseMoved comes through the motion listener and
		// mouseExited through the mouse listener.
		RollOverListener lst = new RollOverListener();
		addMouseMotionListener(lst);
		addMouseListener(lst);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer ,
	 * int, int)
	 */
	public Component prepareRenderer(TableCellRenderer oldRenderer, int iRow,
			int iCol) {
		Component c = super.prepareRenderer(oldRenderer, iRow, iCol);

		// The order sets priority: selection beats rollover, and rollover beats the even/odd
		// stripe.
		if (isCellSelected(iRow, iCol)) {
			c.setBackground(UIManager.getColor("Table.selectionBackground"));
		} else if (iRow == mRolloverRow) {
			c.setBackground(UIManager.getColor("Table.rolloverBackground"));
		} else {
			// Stripes follow the view row index, so they stay in place when the table is
			// re-sorted.
			if (iRow % 2 == 0) {
				c.setBackground(UIManager.getColor("Table.evenRowBackground"));
			} else {
				c.setBackground(UIManager.getColor("Table.oddRowBackground"));
			}
		}
		return c;
	}

	/**
	 * Updates the rollover row as the mouse moves over or leaves the table.
	 */
	private class RollOverListener extends MouseInputAdapter {
		public void mouseExited(MouseEvent e) {
			// Without this reset, the last hovered row would stay highlighted after the mouse
			// leaves.
			mRolloverRow = NONE;
			repaint();
		}

		public void mouseMoved(MouseEvent e) {
			// rowAtPoint gives -1 below the last row, which equals NONE, so the highlight clears
			// there too.
			int row = rowAtPoint(e.getPoint());

			/*
			 * repaints only if the mouse has moved into a new row
			 */
			if (row != mRolloverRow) {
				mRolloverRow = row;
				repaint();
			}
		}
	}
}

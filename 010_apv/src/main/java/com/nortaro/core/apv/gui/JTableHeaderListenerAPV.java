/*
 * Sorts the table when the left button is pressed on a header column outside a resize zone. It
 * marks the pressed and selected column on the sort button renderer, ends any cell edit so the
 * value is committed before rows move, then sorts the model column in a direction chosen from the
 * renderer's state. The model must be a JTableSortableTableModelAPV or the cast fails.
 */
package com.nortaro.core.apv.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class JTableHeaderListenerAPV extends MouseAdapter
{
	JTableHeaderListenerAPV(JTableHeader header,
		JTableSortButtonRendererAPV renderer)
	{
		m_header = header;
		m_renderer = renderer;
	}

	public void mousePressed(MouseEvent e)
	{
		// The resize cursor means the press starts a column-edge drag, so no sort happens.
		boolean notResizeCursor = m_header.getCursor() !=
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

		boolean isLeftButton = e.getButton()==MouseEvent.BUTTON1;
		if (notResizeCursor && isLeftButton)
		{
			int col = m_header.columnAtPoint(e.getPoint());
			m_renderer.setPressedColumn(col);
			m_renderer.setSelectedColumn(col);
			m_header.repaint();

			if (m_header.getTable().isEditing())
			{
				m_header.getTable().getCellEditor().stopCellEditing();
			}

			boolean isAscent;

			// the column's current sort state decides the sort direction
			if (1 == m_renderer.getState(col))
			{
				isAscent = true;
			}
			else
			{
				isAscent = false;
			}

			// Converts the view column to the model column; a press outside any column gives -1
			// and skips the sort.
			int sortCol = m_header.getTable().convertColumnIndexToModel(col);

			if (sortCol != -1)
			{
				((JTableSortableTableModelAPV) m_header.getTable()
					.getModel()).sortByColumn(sortCol, isAscent);
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		m_header.columnAtPoint(e.getPoint());
		// Releasing clears the pressed look on every column.
		m_renderer.setPressedColumn(-1);                // clear
		m_header.repaint();
	}

	private JTableHeader m_header;
	private JTableSortButtonRendererAPV m_renderer;
}

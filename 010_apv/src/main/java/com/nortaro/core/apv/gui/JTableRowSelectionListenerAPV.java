/*
 * Keeps selected rows attached to their data when a header click reorders the rows of a
 * JTableSortableTableModelAPV. An instance built without a partner saves the selected rows as
 * model indexes through the model's index array; an instance built with a partner reads those
 * saved indexes and selects the view rows that now hold them. For this to work, the saving
 * instance must handle a press before the sort and the restoring one after it.
 */
package com.nortaro.core.apv.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

class JTableRowSelectionListenerAPV extends MouseAdapter
{

	JTableRowSelectionListenerAPV(JTableHeader header)
	{
		this(null, header);
	}

	JTableRowSelectionListenerAPV(JTableRowSelectionListenerAPV rsl,
		JTableHeader header)
	{
		m_rsl = rsl;
		m_header = header;
	}

	int[] getSelectedIndexes() { return m_indexes; }

	public void mousePressed(MouseEvent e)
	{
		// A press that starts a column resize neither saves nor restores the selection.
		if (m_header.getCursor() !=
			Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
		{
			JTable table = m_header.getTable();
			JTableSortableTableModelAPV
				model = (JTableSortableTableModelAPV)table.getModel();

			if (table.isEditing())
			{
				table.getCellEditor().stopCellEditing();
			}

			if (m_rsl == null)
			{
				// save indexes
				m_indexes = table.getSelectedRows();
				// convert selected table rows to model indexes
				for (int ii = 0; ii < m_indexes.length; ++ii)
				{
					// Example: with indexes {2, 0, 1}, selected table row 0 is saved as model
					// index 2.
					m_indexes[ii] = model.getIndexes()[m_indexes[ii]];
				}
			}
			else
			{
				m_indexes = m_rsl.getSelectedIndexes();
				int[] rowsToSelect = new int[m_indexes.length];

				int[] indexes = model.getIndexes();
				// convert model indexes back to table rows
				for (int ii = 0; ii < rowsToSelect.length; ++ii)
				{
					// After a sort to {0, 1, 2}, model index 2 is found at position 2, so table
					// row 2 is selected.
					for (int jj = 0; jj < indexes.length; ++jj)
					{
						if (m_indexes[ii] == indexes[jj])
						{
							rowsToSelect[ii] = jj;
						}
					}
				}

				if (rowsToSelect.length > 0)
				{
					JScrollBar hbar = getHorizScrollBar();
					// changeSelection scrolls the table towards column 0, so the horizontal scroll
					// position is saved and put back afterwards.
					int value = hbar.getValue();

					table.changeSelection(rowsToSelect[0], 0, false, false);
					for (int ii = 1; ii < rowsToSelect.length; ++ii)
					{
						table.changeSelection(rowsToSelect[ii], 0, false, true);
					}

					hbar.setValue(value);
				}
			}
		}
	}

	// return the horiz scroll bar 
	private JScrollBar getHorizScrollBar()
	{
		JScrollBar bar = null;
		for (Component obj = m_header.getTable(); obj != null;
			obj = obj.getParent())
		{
			if (obj instanceof JScrollPane)
			{
				JScrollPane scrollPane = (JScrollPane)obj;

				bar = scrollPane.getHorizontalScrollBar();
				break;
			}
		}
		return bar;
	}

	private JTableRowSelectionListenerAPV m_rsl = null;
	private JTableHeader m_header;
	private int[] m_indexes;        // selected indexes
}

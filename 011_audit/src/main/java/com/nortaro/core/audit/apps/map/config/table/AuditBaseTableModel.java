package com.nortaro.core.audit.apps.map.config.table;

import java.util.Collections;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Custom table model that can keep a blank last row.
 */
abstract class AuditBaseTableModel extends AbstractTableModel {
	/**
	 * When true, the last element of m_rowData is a placeholder row: addRow inserts before it and
	 * the remove methods skip it.
	 */
	protected boolean m_showLastBlankRow = false;
	protected Vector m_rowData;
	protected Vector m_columns;

	AuditBaseTableModel() {
		super();
		m_rowData = new Vector();
		m_columns = new Vector();
	}

	public int getColumnCount() {
		return m_columns.size();
	}

	public int getRowCount() {
		return m_rowData.size();
	}

	/* Add a row to the table, inserted before the blank last row if there is one */
	void addRow(Object row_obj) {
		int index;
		if (this.isLastRowBlank()) {
			// Example: with 3 rows whose last is blank, the new row goes to index 2 and the blank
			// row moves to index 3.
			index = getRowCount() > 0 ? getRowCount() - 1 : 0;
			m_rowData.add(index, row_obj);
		} else {
			m_rowData.add(row_obj);
			index = getRowCount() - 1;
		}
		fireTableChanged(new TableModelEvent(this, index, index,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/* Remove a row from the table */
	void removeRow(int row_ndx) {
		// do not remove blank row!
		if (this.isLastRowBlank() && row_ndx == getRowCount() - 1) {
			return;
		}
		m_rowData.removeElementAt(row_ndx);
		fireTableRowsDeleted(row_ndx, row_ndx);
	}

	void clearLastEmptyRowFlag() {
		m_showLastBlankRow = false;
	}

	/* delete multi rows */
	void removeRows(IntVector vRows) {
		boolean deleted = false;
		// Indices are sorted and removed from highest to lowest so earlier removals don't shift
		// the ones still pending. Example: for {1, 3}, row 3 goes first, so index 1 still points
		// at the same row.
		Collections.sort(vRows);
		for (int i = vRows.size() - 1; i >= 0; i--) {
			/* doesn't remove blank row */
			if (this.isLastRowBlank() && vRows.getInt(i) == getRowCount() - 1) {
				continue;
			}
			m_rowData.removeElementAt(vRows.getInt(i));

			deleted = true;
		}
		// One event for the whole batch, fired only if at least one row was actually removed.
		if (deleted == true) {
			fireTableMultiRowsDeleted(vRows);
		}
	}

	void removeRows(int rows[]) {
		IntVector data = new IntVector();
		for (int i = 0; i < rows.length; i++) {
			data.addInt(rows[i]);
		}
		removeRows(data);
	}

	private void fireTableMultiRowsDeleted(IntVector vRows) {
		// First and last rows come from the sorted list, so they are its lowest and highest index.
		fireTableChanged(new AuditBaseTableModelEvent(this, vRows, vRows.getInt(0), vRows.getInt(vRows.size() - 1),
				TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	/* Remove all rows from the table */
	void RemoveAllRows() {
		int count = getRowCount();
		if (count <= 0)
			return;
		this.m_rowData.removeAllElements();
		fireTableRowsDeleted(0, count - 1);
	}

	/* Add a column to the table */
	void addColumn(TableColumnAttribute column) {
		this.m_columns.add(column);
		fireTableStructureChanged();
	}

	/* Remove a column from the table */
	void removeColumn(int col) {
		this.m_columns.removeElementAt(col);
		fireTableStructureChanged();
	}

	void removeAllColumns() {
		this.m_columns.removeAllElements();
		fireTableStructureChanged();
	}

	public String getColumnName(int column) {
		// An index past the column list falls back to AbstractTableModel's spreadsheet-style
		// default name.
		if (this.m_columns.size() <= column) {
			return super.getColumnName(column);
		}
		TableColumnAttribute attribute = (TableColumnAttribute)m_columns.elementAt(column);
		if (attribute == null) {
			return super.getColumnName(column);
		} else {
			return attribute.getColumnTitle();
		}
	}

	TableColumnAttribute getColumn(int column) {
		if (this.m_columns.size() <= column) {
			return null;
		}
		return (TableColumnAttribute)m_columns.elementAt(column);
	}

	/* Insert a row into the table */
	void insertRow(int row, Object rowData) {
		// A null row is ignored and fires no event.
		if (rowData == null)
			return;
		m_rowData.insertElementAt(rowData, row);
		fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/* Replace a row in the table */
	void setRow(int row, Object rowData) {
		m_rowData.setElementAt(rowData, row);
		fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
	}

	void setLastBlankRow(Object data) {
		// The flag is cleared first so addRow appends at the very end instead of before an
		// existing blank row. Setting it afterwards marks this new row as the blank one.
		m_showLastBlankRow = false;
		addRow(data);
		m_showLastBlankRow = true;
	}

	boolean isLastRowBlank() {
		return m_showLastBlankRow;
	}

	/*
	 * @return the object at a particular row, null if the row is out of bounds
	 */
	Object getRowData(int row) {
		// Any out-of-range index yields null rather than an exception.
		try {
			return m_rowData.get(row);
		} catch (Exception e) {
			return null;
		}
	}
}

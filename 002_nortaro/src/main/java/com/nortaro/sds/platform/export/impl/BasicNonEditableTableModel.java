package com.nortaro.sds.platform.export.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Basic default table model which contains the actual table data. 
 * 
 */
public class BasicNonEditableTableModel implements TableModel {

	/**
	 * Column order comes from the key list and names are looked up by key. Each row is a
	 * key-to-value map, so an absent key reads as null.
	 */
	private final ArrayList<String> mTableColumnKeys = new ArrayList<String>();
	private final HashMap<String, String> mTableColumnNames = new HashMap<String, String>();
	private final ArrayList<HashMap<String, Object>> mTableRowData = new ArrayList<HashMap<String, Object>>();

	public void setColumnKeys(Collection<String> columnKeys) {
		mTableColumnKeys.clear();
		mTableColumnKeys.addAll(columnKeys);
	}

	public void setColumnName(String columnKey, String columnName) {
		mTableColumnNames.put(columnKey, columnName);
	}

	public String getColumnName(String columnKey) {
		String columnName = mTableColumnNames.get(columnKey);
		// A key with no name yields a visible placeholder instead of null.
		if (columnName == null)
			columnName = "### missing: " + columnKey;
		return columnName;
	}

	public Collection<String> getColumnNames() {
		ArrayList<String> columnNames = new ArrayList<String>();
		for (String key : mTableColumnKeys)
			columnNames.add(getColumnName(key));
		return columnNames;
	}

	public int getRowCount() {
		return mTableRowData.size();
	}

	public int getColumnCount() {
		return mTableColumnKeys.size();
	}

	public String getColumnKey(int col) {
		return mTableColumnKeys.get(col);
	}

	public Collection<String> getColumnKeys() {
		// Returns a copy, so callers cannot change the column order through it.
		return new ArrayList<String>(mTableColumnKeys);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Class< ? > getColumnClass(int columnIndex) {
		return Object.class;
	}

	public String getColumnName(int col) {
		return getColumnName(getColumnKey(col));
	}

	public void clearTableData() {
		mTableRowData.clear();
	}

	/**
	 * A row index at or beyond the row count throws, as ArrayList.get does; reading never adds
	 * rows.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Work out the column key
		String columnKey = getColumnKey(columnIndex);

		// Obtain the map for the row requested and the value for this column
		// key
		HashMap<String, Object> map = mTableRowData.get(rowIndex);
		return map.get(columnKey);
	}

	/**
	 * Writing past the last row first fills the gap with empty rows: setting row 3 on an empty
	 * model creates rows 0 to 3. The column index must already be valid.
	 */
	public void setValueAt(Object value, int row, int column) {
		// Work out the column key
		String columnKey = getColumnKey(column);

		// Ensure there is enough rows available
		for (int r = mTableRowData.size(); r <= row; ++r) {
			mTableRowData.add(new HashMap<String, Object>());
		}

		// Obtain the map for the row requested and set the value
		HashMap<String, Object> map = mTableRowData.get(row);
		map.put(columnKey, value);
	}

	public Map<String, Object> getTableRow(int row) {
		// Returns the live row map, so changes to it change the model.
		return mTableRowData.get(row);
	}

	public void setTableRow(int row, Map<String, Object> rowMap) {
		// Ensure there is enough rows available
		for (int r = mTableRowData.size(); r <= row; ++r) {
			mTableRowData.add(new HashMap<String, Object>());
		}

		// Obtain the map for the row requested
		HashMap<String, Object> map = mTableRowData.get(row);
		// Merges into the existing row: keys in rowMap overwrite, other keys are kept.
		map.putAll(rowMap);
	}

	public void addTableRow(Map<String, Object> rowMap) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Copies the map, so later changes to the argument do not affect the model.
		map.putAll(rowMap);
		mTableRowData.add(map);
	}

	/**
	 * Listeners are never notified of data changes.
	 */
	public void addTableModelListener(TableModelListener l) {
		// Ignored - listeners are not supported
	}

	public void removeTableModelListener(TableModelListener l) {
		// Ignored - listeners are not supported
	}
}

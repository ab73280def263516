package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The model for a single-column list of samples.
 */
public class SampleListTableModel extends AbstractABStyleTableModel {

	/**
	 * Each element is one row, and getValueAt returns the element itself.
	 */
	private List dataList = new ArrayList(); // of ISamples

	private String[] columns = { "Sample" };

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return this.columns.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.dataList.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is ignored; the whole row object is the cell value.
		return this.dataList.get(rowIndex);
	}

	/**
	 * Returns the list of objects that are displayed in the table.<br>
	 * <b>Note:</b> this is a reference to the backing list; modifying it
	 * changes the table's data.
	 */
	public List<Object> getData() {
		return this.dataList;
	}

	/**
	 * Sets the collection of data items contained in this table model.
	 */
	public void setData(List dataList) {
		// The given list is kept as the backing list.
		this.dataList = dataList;
		fireTableDataChanged();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return this.columns[column];

		default:
			// Any column other than 0 throws ArrayIndexOutOfBoundsException, since there is only
			// one name.
			return this.columns[column];
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String.class;

		default:
			// Every column reports String, whatever the stored objects are.
			return String.class;
		}
	}

}

package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A row header model that numbers the rows of a main table model.
 */
public class TableRowHeaderModel extends javax.swing.table.AbstractTableModel {
	private static final long serialVersionUID = 5055718802806340350L;

	/**
	 * The header text is looked up once, when the class loads.
	 */
	private static final String COLUMN_HEADER = I18nHelper.getMessage(
			TableRowHeaderModel.class, "TableRowHeaderModel.ColumnHeader");

	// Instance Data Members
	private TableModel mMainModel;

	public TableRowHeaderModel(TableModel rtm) {
		mMainModel = rtm;
	}

	/**
	 * Returns the row count of the main model.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// The count is delegated rather than stored, so it always matches the main model.
		return mMainModel.getRowCount();
	}

	public int getColumnCount() {
		return 1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are numbered from 1, so row index 0 shows 1.
		return new Integer(rowIndex + 1);
	}

	public String getColumnName(int col) {
		return COLUMN_HEADER;

	}

	public Class getColumnClass(int columnIndex) {
		return Integer.class;
	}
}

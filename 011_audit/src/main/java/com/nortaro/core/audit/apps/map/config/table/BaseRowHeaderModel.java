package com.nortaro.core.audit.apps.map.config.table;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Base row header model, for all row header models to extend.
 */
abstract class BaseRowHeaderModel extends AbstractTableModel {
	/*** Reference to the main table's model. */
	protected TableModel m_mainModel;

	/**
	 * Mirrors the main table's row count so header rows line up with table rows. It stays 0 until
	 * setMainTableModel is called.
	 */
	public int getRowCount() {
		if (m_mainModel == null)
			return 0;
		else
			return m_mainModel.getRowCount();
	}

	/**
	 * A row header is always a single column.
	 */
	public int getColumnCount() {
		return 1;
	}

	void setMainTableModel(TableModel model) {
		m_mainModel = model;
	}
}

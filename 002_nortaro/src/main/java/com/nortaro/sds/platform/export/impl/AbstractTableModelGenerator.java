/*
 * Builds Swing table models for exportable data, in a wide or a tall layout chosen from the
 * preferences. getTableModel asks for a wide model only when wide format is on and a non-empty
 * wide column is named; otherwise it asks the subclass for the tall model. The default wide model
 * is null, so domains that do not override it produce no wide table. Helpers fill a
 * ColumnInfoContainer from a BasicNonEditableTableModel's columns, merge stored column settings
 * into a container, and turn null and NaN values into blanks for output.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.ITableModelGenerator;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public abstract class AbstractTableModelGenerator implements ITableModelGenerator {
	
	/**
	 * The logger is keyed by the runtime class, so messages are logged under the concrete
	 * subclass.
	 */
	private final Logger LOGGER = Logger.getLogger(getClass());

	protected static void addTableColumnsToContainer(ColumnInfoContainer container, BasicNonEditableTableModel tm) {
		if (container == null || tm == null)
			return;
		// Orders follow the model's column key order starting at 0: the first key gets 0, the
		// second 1, and so on, and each column is added with the flag set to true.
		int lastColumnOrder = 0;
		for (String columnKey : tm.getColumnKeys()) {
			String columnName = tm.getColumnName(columnKey);
			container.addColumn(new ColumnInfo(columnKey, columnName, lastColumnOrder++, true));
		}
	}
	
	protected void setColumnNames(BasicNonEditableTableModel tableData) {
		IExportConstants.setColumnNames(tableData);
	}
	
	public String[] getSupportedWideColumns() {
		return new String[0];
	}
	
	public String getSupportedWideColumnName(String columnKey) {
		return IExportConstants.getName(columnKey);
	}
	
	public TableModel getTableModel(IExportable data,IExportPreference preferences,ColumnInfoContainer container) {
		TableModel returnValue = null;
		
		// With wide format on but no wide column named, the result stays null and there is no
		// fallback to the tall model.
		if ( preferences.getWideFormat()) {
			String wideColumn = preferences.getDomainTypedPreferences().getWideColumn();
			if ( wideColumn != null && !wideColumn.equals("")) {
				returnValue = getWideTableModel(data,preferences,container,wideColumn);
			}
		}
		else {
			returnValue = getTallTableModel(data,preferences,container);
		}
		
		return returnValue;
	}
	
	protected TableModel getWideTableModel(IExportable data, IExportPreference preferences,ColumnInfoContainer container, String wideColumnKey) {
		// default implementation -> none (some domain objects are not able to handle wide table models)
		return null;
	}
	
	protected abstract TableModel getTallTableModel(IExportable data,IExportPreference preferences,ColumnInfoContainer container);
	
	protected void updateColumnInfoContainer(IExportable data,IExportPreference preferences, ColumnInfoContainer containerToUpdate) {
		if (preferences != null) {
			// Load possible stored preferences
			IExportPreference savedPreferences = null;
			try {
				// Stored preferences are looked up by the same export type; any failure is logged
				// and treated as having none, so the container keeps its current columns.
				savedPreferences = data.getExportConfigurationManager().getExportPrefsManager().marshall(preferences.getType());
			} catch (Exception e) {
				LOGGER.error(e);
			}
			if (savedPreferences != null)
				containerToUpdate.merge(savedPreferences.getColumnInfoContainer());
		}
	}
	
	protected class DefaultNonEditableTableModel extends DefaultTableModel {
		
		public DefaultNonEditableTableModel() {
			super();
		}

		public DefaultNonEditableTableModel(int rows, int columns) {
			super(rows, columns);
		}

		public DefaultNonEditableTableModel(Object[] columnNames, int rows) {
			super(columnNames, rows);
		}

		public DefaultNonEditableTableModel(Object[][] data, Object[] columnNames) {
			super(data, columnNames);
		}

		public DefaultNonEditableTableModel(Vector columnNames, int rows) {
			super(columnNames, rows);
		}

		public DefaultNonEditableTableModel(Vector data, Vector columnNames) {
			super(data, columnNames);
		}

		/**
		 * Every cell is read-only, whatever constructor built the model.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	protected String checkIsNull(String value) {
		if(null == value) {
			return "";
		}
		return value;
	}	
	
	protected String checkIsNaN(double value) {
		if(Double.isNaN(value)) {
			return "";
		}
		return String.valueOf(value);
	} 

	protected String checkIsNaN(float value) {
		if(Float.isNaN(value)) {
			return "";
		}
		return String.valueOf(value);
	} 
	
	protected Float getFormattedFloat(float value) {
		// NaN maps to null here, not to an empty string as in checkIsNaN.
		return (!Float.isNaN(value)?new Float(value):null);
	}
}

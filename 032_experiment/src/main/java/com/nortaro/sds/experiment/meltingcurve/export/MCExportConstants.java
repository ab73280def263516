/*
 * Maps the four melting-curve export column IDs (three Tm columns and a reading column) to
 * localized display names. Both generators in this package use these IDs as column keys and as
 * message keys.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MCExportConstants {
	
	/**
	 * Resolves message keys against resources tied to this class. getName uses it, so every column
	 * name set here is looked up through it.
	 */
	private static final I18nHelper I18NHELPER = new I18nHelper(MCExportConstants.class);
	
	/**
	 * Each ID is both a table column key and the message key that is looked up for its display
	 * name.
	 */
	public static final String TM1_COL_ID = "MCExportConstants.TM1_COL_NAME";
	public static final String TM2_COL_ID = "MCExportConstants.TM2_COL_NAME";
	public static final String TM3_COL_ID = "MCExportConstants.TM3_COL_NAME";
	public static final String READING_COL_ID = "MCExportConstants.READING_COL_NAME";
	
	
	public static final String getName(String key) {
		return I18NHELPER.getMessage(key);
	}
		
	/**
	 * Passes the same string as the column key and as the lookup key, so a column's ID and its
	 * translation key stay identical.
	 */
	private static void setColumnName(BasicNonEditableTableModel tableData,
			String key) {
		tableData.setColumnName(key, MCExportConstants.getName(key));
	}
	
	public static void setColumnNames(BasicNonEditableTableModel tableData) {
		setColumnName(tableData, MCExportConstants.TM1_COL_ID);
		setColumnName(tableData, MCExportConstants.TM2_COL_ID);
		setColumnName(tableData, MCExportConstants.TM3_COL_ID);
		setColumnName(tableData, MCExportConstants.READING_COL_ID);
	}
	
}

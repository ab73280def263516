/*
 * Holds the GEx export column ids and resolves their display names from the class's localized
 * messages. Each id is both the key a row map uses for the column and the message key for its
 * header. setColumnNames registers the name of every one of them on a table model.
 */
package com.nortaro.sds.experiment.gex.export;

import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class GEXExportConstants {
  public static final String CT_COL_ID = "GEXExportConstants.CT_COL_NAME";
  public static final String CT_STDDEV_COL_ID = "GEXExportConstants.CT_STDDEV_COL_NAME";
  public static final String CT_STDERR_COL_ID = "GEXExportConstants.CT_STDERR_COL_NAME";
  public static final String CT_MEAN_COL_ID = "GEXExportConstants.CT_MEAN_COL_NAME";
  public static final String CT_MEDIAN_COL_ID = "GEXExportConstants.CT_MEDIAN_COL_NAME";
  public static final String QUANTITY_COL_ID = "GEXExportConstants.QUANTITY_COL_NAME";
  public static final String QUANTITY_MEAN_COL_ID = "GEXExportConstants.QUANTITY_MEAN_COL_NAME";
  public static final String QUANTITY_STDDEV_COL_ID = "GEXExportConstants.QUANTITY_STDDEV_COL_NAME";
  public static final String QUANTITY_STDERR_COL_ID = "GEXExportConstants.QUANTITY_STDERR_COL_NAME";
  public static final String RN_COL_ID = "GEXExportConstants.RN_COL_NAME";
  public static final String DELTA_RN_COL_ID = "GEXExportConstants.DELTA_RN_COL_NAME";

	/**
	 * Resolves the key against the messages tied to GEXExportConstants rather than to the calling
	 * class.
	 */
	public final static String getName(String key) {
		return I18nHelper.getMessage(GEXExportConstants.class, key);
	}

  private static void setColumnName(BasicNonEditableTableModel tableData, String key) {
    tableData.setColumnName(key, getName(key));
  }

  public static void setColumnNames(BasicNonEditableTableModel tableData) {
    setColumnName(tableData, CT_COL_ID);
    setColumnName(tableData, CT_STDDEV_COL_ID);
    setColumnName(tableData, CT_STDERR_COL_ID);
    setColumnName(tableData, CT_MEAN_COL_ID);
    setColumnName(tableData, CT_MEDIAN_COL_ID);
    setColumnName(tableData, QUANTITY_COL_ID);
    setColumnName(tableData, QUANTITY_MEAN_COL_ID);
    setColumnName(tableData, QUANTITY_STDDEV_COL_ID);
    setColumnName(tableData, QUANTITY_STDERR_COL_ID);
    setColumnName(tableData, RN_COL_ID);
    setColumnName(tableData, DELTA_RN_COL_ID);
  }
  /**
   * Resolved once when the class is loaded, so the localized text is fixed from then on. getCt
   * writes it for results that are missing or not expressed.
   */
  public final static String UNDETERMINED = getName("GEXExportConstants.UNDETERMINED");
}

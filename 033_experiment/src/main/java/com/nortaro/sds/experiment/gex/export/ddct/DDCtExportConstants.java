/*
 * Holds the IDs of the DDCt result columns and the localized labels for DDCt settings, plus
 * helpers that turn them into table headers and settings text. Each column ID is both the key used
 * by row maps and column key lists and the message key that getName resolves into a header through
 * I18nHelper with this class. The settings labels are looked up once, while the class is
 * initialized, and the export factories use those label strings as keys of their settings maps.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class DDCtExportConstants {

	public static final String DCT_COL_ID = "DDCtExportConstants.DCT_COL_NAME";
	public static final String DCT_MEAN_COL_ID = "DDCtExportConstants.DCT_MEAN_COL_NAME";
	public static final String DCT_STDDEV_COL_ID = "DDCtExportConstants.DCT_STDDEV_COL_NAME";
	public static final String DCT_STDERR_COL_ID = "DDCtExportConstants.DCT_STDERR_COL_NAME";
	public static final String NORMALIZED_QTY_COL_ID = "DDCtExportConstants.NORM_QTY_COL_NAME";
	public static final String NORMALIZED_QTY_MEAN_COL_ID = "DDCtExportConstants.NORM_QTY_MEAN_COL_NAME";
	public static final String NORMALIZED_QTY_STDDEV_COL_ID = "DDCtExportConstants.NORM_QTY_STDDEV_COL_NAME";
	public static final String NORMALIZED_QTY_STDERR_COL_ID = "DDCtExportConstants.NORM_QTY_STDERR_COL_NAME";
	public static final String DDCT_COL_ID = "DDCtExportConstants.DDCT_COL_NAME";
	public static final String DDCT_STDDEV_COL_ID = "DDCtExportConstants.DDCT_STDDEV_COL_NAME";
	public static final String DDCT_STDERR_COL_ID = "DDCtExportConstants.DDCT_STDERR_COL_NAME";
	public static final String RQ_COL_ID = "DDCtExportConstants.RQ_COL_NAME";
	public static final String RQ_MIN_COL_ID = "DDCtExportConstants.RQ_MIN_COL_NAME";
	public static final String RQ_MAX_COL_ID = "DDCtExportConstants.RQ_MAX_COL_NAME";
	public static final String ENDO_DCT_MEAN_COL_ID = "DDCtExportConstants.ENDO_DCT_MEAN_COL_NAME";
	public static final String ENDO_DCT_STDDEV_COL_ID = "DDCtExportConstants.ENDO_DCT_STDDEV_COL_NAME";
	public static final String ENDO_DCT_STDERR_COL_ID = "DDCtExportConstants.ENDO_DCT_STDERR_COL_NAME";
	public static final String EFFICIENCY_COL_ID = "DDCtExportConstants.EFFICIENCY_COL_NAME";

	/**
	 * Resolves a message key relative to this class; the column IDs and the settings label keys
	 * all go through here.
	 */
	public static String getName(String key) {
        return I18nHelper.getMessage(DDCtExportConstants.class, key);
	}

	/**
	 * Set the name of the column with the given key to the message found with that key in the properties file
	 * @param tableData
	 * @param key
	 */
	private static void setColumnName(BasicNonEditableTableModel tableData, String key) {
		// The column stays identified by its ID; only the displayed name is localized.
		tableData.setColumnName(key, getName(key));
	}

	/**
	 * Set all column names
	 */
	public static void setColumnNames(BasicNonEditableTableModel tableData) {
		setColumnName(tableData, DCT_COL_ID);
		setColumnName(tableData, DCT_MEAN_COL_ID);
		setColumnName(tableData, DCT_STDDEV_COL_ID);
		setColumnName(tableData, DCT_STDERR_COL_ID);
		setColumnName(tableData, NORMALIZED_QTY_COL_ID);
		setColumnName(tableData, NORMALIZED_QTY_MEAN_COL_ID);
		setColumnName(tableData, NORMALIZED_QTY_STDDEV_COL_ID);
		setColumnName(tableData, NORMALIZED_QTY_STDERR_COL_ID);
		setColumnName(tableData, DDCT_COL_ID);
		setColumnName(tableData, DDCT_STDDEV_COL_ID);
		setColumnName(tableData, DDCT_STDERR_COL_ID);
		setColumnName(tableData, RQ_COL_ID);
		setColumnName(tableData, RQ_MIN_COL_ID);
		setColumnName(tableData, RQ_MAX_COL_ID);
		setColumnName(tableData, ENDO_DCT_MEAN_COL_ID);
		setColumnName(tableData, ENDO_DCT_STDDEV_COL_ID);
		setColumnName(tableData, ENDO_DCT_STDERR_COL_ID);
		setColumnName(tableData, EFFICIENCY_COL_ID);
	}

	/** localized labels for the various DDCt settings that should show up in the results **/

	public static final String REFERENCE_SAMPLE_NAME = getName("DDCtExportConstants.REFERENCE_SAMPLE_NAME");
	/**
	 * These fields call getName during class initialization, so the label text is fixed for the
	 * life of the class. Because the factories key their settings maps by this text, the map order
	 * follows the localized labels.
	 */
	public static final String REFERENCE_BIOGROUP_NAME = getName("DDCtExportConstants.REFERENCE_BIOGROUP_NAME");
	public static final String ENDOGENOUS_CONTROL = getName("DDCtExportConstants.ENDOGENOUS_CONTROL");
	public static final String ANALYSIS_TYPE = getName("DDCtExportConstants.ANALYSIS_TYPE");
	public static final String ANALYSIS_TYPE_SINGLEPLEX = getName("DDCtExportConstants.ANALYSIS_TYPE_SINGLEPLEX");
	public static final String ANALYSIS_TYPE_MULTIPLEX = getName("DDCtExportConstants.ANALYSIS_TYPE_MULTIPLEX");
	public static final String CONFIDENCE_LEVEL = getName("DDCtExportConstants.CONFIDENCE_LEVEL");
	public static final String STANDARD_DEVIATION = getName("DDCtExportConstants.STANDARD_DEVIATION");

	/**
	 * Returns the endogenous control text for the settings header: an empty string for null
	 * settings, the single control name as given, or, when the control equals the
	 * multiple-controls marker, all controls joined by a comma and a space. Example: controls
	 * ctrlA and ctrlB give "ctrlA, ctrlB"; an empty list gives an empty string.
	 */
	public static String getEndogenousControlString(IDDCtAnalysisSettings settings) {
		if (settings == null) {
			return "";
		}
		String singleCtrl = settings.getEndogenousControl();
		if ("IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(singleCtrl)) {
			StringBuffer sb = new StringBuffer();
			for (String aCtrl : settings.getMultiEndogenousControls()) {
				// The separator goes only before the second and later names, so no leading or
				// trailing comma is left.
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(aCtrl);
			}
			return sb.toString();
		}
		return singleCtrl;
	}
}

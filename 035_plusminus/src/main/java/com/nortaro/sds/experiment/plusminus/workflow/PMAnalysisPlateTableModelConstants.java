/*
 * Constants shared by the plus/minus analysis table. They cover column positions, column headers
 * resolved once through I18nHelper when the interface is initialised, two 13-entry header sets
 * with one matching class array, the optional Ct column, and the titles used by grouping
 * strategies. The model picks a header set by the pre-read setting and appends the extra arrays
 * when a cycling stage collects data. The index constants describe positions before any zone
 * column is inserted.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public interface PMAnalysisPlateTableModelConstants extends
		AnalysisPlateTableConstants
{
	static final I18nHelper	i18nHelper			= new I18nHelper(PMAnalysisPlateTableModelConstants.class);

	/**
	 * These match the header arrays below: 0 is well, 1 omitted and 2 flags, then sample at 3
	 * through comments at 12.
	 */
	static final int		SAMPLE_COLUMN_INDEX					= 3;
	static final int		PROBE_COLUMN_INDEX					= 4;
	static final int		TASK_COLUMN_INDEX					= 5;
	static final int		DYE_COLUMN_INDEX					= 6;
	static final int		DELTA_RN_COLUMN_INDEX				= 7;
	static final int		MEAN_RN_COLUMN_INDEX				= 8;
	static final int		STD_DEVIATION_RN_COLUMN_INDEX		= 9;
	static final int		THRESHOLD_VALUE_COLUMN_INDEX		= 10;
	static final int		PM_CALL_COLUMN_INDEX				= 11;
	static final int 		COMMENTS_COLUMN_INDEX 				= 12;
	/**
	 * Ct sits at 13, the slot the extra column fills when it is appended after comments.
	 */
	static final int		CT_COLUMN_INDEX						= COMMENTS_COLUMN_INDEX+1;

	static final String	   WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
	static final String	   DELTA_RN_KEY		= "PMAnalysisPlateTableModelConstants.DELTA_RN_COLUMN_NAME";
	/**
	 * The header shown with pre-read data comes from the resource messages, while post-read-only
	 * analysis uses the literal "Rn" below.
	 */
	static final String    DELTA_DELTA_RN_COLUMN_NAME = i18nHelper.getMessage(DELTA_RN_KEY);
	static final String	   DELTA_RN_COLUMN_NAME       = "Rn";
	
	static final String	   MEAN_DELTA_RN_KEY = "PMAnalysisPlateTableModelConstants.MEAN_RN_COLUMN_NAME";
	/**
	 * Same split as above: a resource message for the pre-read header and the literal "Rn Mean"
	 * for post-read only.
	 */
	static final String	   MEAN_DELTA_RN_COLUMN_NAME	   = i18nHelper
																		.getMessage(MEAN_DELTA_RN_KEY);
	static final String	   MEAN_RN_COLUMN_NAME	   = "Rn Mean";
	
	static final String	   STD_DEVIATION_DELTA_RN_KEY	   = "PMAnalysisPlateTableModelConstants.STD_DEVIATION_RN_COLUMN_NAME";
	static final String	   STD_DEVIATION_DELTA_RN_COLUMN_NAME	= i18nHelper
																			.getMessage(STD_DEVIATION_DELTA_RN_KEY);
	static final String	   STD_DEVIATION_RN_COLUMN_NAME	= "Rn SD";
	
	/**
	 * The model inserts this column at position 1 in multi-zone mode, using String as its class.
	 */
	static final Class	   ZONE_COLUMN_CLASS         = String.class;
	static final String	   ZONE_COLUMN_NAME          = i18nHelper.getMessage("ZONE");
	
	static final String	   THRESHOLD_VALUE_KEY           = "PMAnalysisPlateTableModelConstants.THRESHOLD_VALUE_COLUMN_NAME";
	static final String	   THRESHOLD_VALUE_COLUMN_NAME   = i18nHelper
																		.getMessage(THRESHOLD_VALUE_KEY);

	static final String	   IPC_CALL_KEY				   = "PMAnalysisPlateTableModelConstants.IPC_CALL_COLUMN_NAME";
	static final String	   IPC_CALL_COLUMN_NAME		   = i18nHelper
																		.getMessage(IPC_CALL_KEY);
	static final String	   PM_CALL_KEY				   = "PMAnalysisPlateTableModelConstants.PM_CALL_COLUMN_NAME";
	static final String	   PM_CALL_COLUMN_NAME		   = i18nHelper
																		.getMessage(PM_CALL_KEY);
	static final String	   CT_COLUMN_NAME		   = i18nHelper
																		.getMessage("PMAnalysisPlateTableModelConstants.CT_COLUMN_NAME");

	/**
	 * Used when pre-read data is part of the analysis. It differs from COLUMN_NAMES only in the
	 * three Rn headers at 7 to 9.
	 */
	public static final String[]	COLUMN_NAMES_WITH_PREREAD	= new String[] {
																		WELL_COLUMN_NAME,
																		OMITTED_COLUMN_NAME,
																		FLAGS_COLUMN_NAME,
																		SAMPLE_COLUMN_NAME,
																		PROBE_COLUMN_NAME,
																		TASK_COLUMN_NAME,
																		DYE_COLUMN_NAME,
																		DELTA_DELTA_RN_COLUMN_NAME,
																		MEAN_DELTA_RN_COLUMN_NAME,
																		STD_DEVIATION_DELTA_RN_COLUMN_NAME,
																		THRESHOLD_VALUE_COLUMN_NAME,
																		PM_CALL_COLUMN_NAME,
																		COMMENTS_COLUMN_NAME,
																	};

	/**
	 * Post-read-only header set, with the literal Rn labels at 7 to 9.
	 */
	public static final String[]	COLUMN_NAMES	= new String[] {
																		WELL_COLUMN_NAME,
																		OMITTED_COLUMN_NAME,
																		FLAGS_COLUMN_NAME,
																		SAMPLE_COLUMN_NAME,
																		PROBE_COLUMN_NAME,
																		TASK_COLUMN_NAME,
																		DYE_COLUMN_NAME,
																		DELTA_RN_COLUMN_NAME,
																		MEAN_RN_COLUMN_NAME,
																		STD_DEVIATION_RN_COLUMN_NAME,
																		THRESHOLD_VALUE_COLUMN_NAME,
																		PM_CALL_COLUMN_NAME,
																		COMMENTS_COLUMN_NAME,
																	};

	/**
	 * One class per header, shared by both header sets: WellName for the well, Boolean for
	 * omitted, WellState for flags, and Float for the four numeric Rn and threshold values.
	 */
	public static final Class[]		COLUMN_CLASSES	= new Class[] {
																		WellName.class,
																		Boolean.class, // omitted
																		WellState.class, // flagged
																		String.class,
																		String.class,
																		String.class,
																		String.class,
																		Float.class,
																		Float.class,
																		Float.class,
																		Float.class,
																		String.class, // PM call
																		String.class, // comments
																	};

	/**
	 * Appended after comments when a cycling stage collects data; it must stay the same length as
	 * EXTRA_COLUMN_CLASSES.
	 */
	public static final String[]	EXTRA_COLUMN_NAMES	= new String[] {
																		CT_COLUMN_NAME,
																	};

	public static final Class[]		EXTRA_COLUMN_CLASSES	= new Class[] {
																		String.class, // ct
																	};

	/**
	 * Equals 13, the base header count before the Ct or zone columns are added.
	 */
	static final int		TOTAL_COLUMNS				= COLUMN_NAMES.length;

	static final int		NONE_GROUPING_INDEX			= 0;
	static final int		ROW_GROUPING_INDEX			= 1;
	static final int		COL_GROUPING_INDEX			= 2;
	static final int		SAMPLE_GROUPING_INDEX		= 3;
	static final int		PROBE_GROUPING_INDEX		= 4;
	static final int		TASK_GROUPING_INDEX			= 5;
	static final int		DYES_GROUPING_INDEX			= 6;
	static final int		PM_CALL_GROUPING_INDEX		= 7;
	static final int		DELTA_RN_GROUPING_INDEX		= 8;
	static final int		REPLICATES_GROUPING_INDEX	= 9;

	static final String	   NO_SAMPLE_KEY  = "PMAnalysisPlateTableModelConstants.NO_SAMPLE_TITLE";
	static final String	   NO_TASK_KEY    = "PMAnalysisPlateTableModelConstants.NO_TASK_TITLE";
	static final String	   NO_PROBE_KEY   = "PMAnalysisPlateTableModelConstants.NO_PROBE_TITLE";
	static final String	   NO_DYES_KEY    = "PMAnalysisPlateTableModelConstants.NO_DYES_TITLE";
	static final String	   NO_PM_CALL_KEY = "PMAnalysisPlateTableModelConstants.NO_PM_CALL_TITLE";
	static final String	   NO_DELTA_RN_KEY= "PMAnalysisPlateTableModelConstants.NO_DELTA_RN_TITLE";
	static final String	   NO_REPLICATES_KEY = "PMAnalysisPlateTableModelConstants.NO_REPLICATES_TITLE";
	static final String	   REPLICATES_GROUP_KEY = "PMAnalysisPlateTableModelConstants.REPLICATES_GROUP";
	/**
	 * Most group names reuse their column header, so a group label reads like its column; dyes and
	 * replicates use their own messages.
	 */
	static final String SAMPLE_GROUP = SAMPLE_COLUMN_NAME;
	/**
	 * Each empty-group title is the resource message formatted with its group name as the single
	 * argument.
	 */
	static final String	   NO_SMAPLE_TITLE = i18nHelper.getMessage(NO_SAMPLE_KEY, new String[]{SAMPLE_GROUP});
	static final String PROBE_GROUP = PROBE_COLUMN_NAME;
	static final String    NO_PROBE_TITLE = i18nHelper.getMessage(NO_PROBE_KEY, new String[]{PROBE_GROUP}); 
	static final String	   TASK_GROUP   = TASK_COLUMN_NAME;
	static final String	   NO_TASK_TITLE = i18nHelper.getMessage(NO_TASK_KEY, new String[]{TASK_GROUP});
	static final String	   DYES_GROUP   = i18nHelper.getMessage("DYES");
	static final String	   NO_DYES_TITLE = i18nHelper.getMessage(NO_DYES_KEY, new String[]{DYES_GROUP});
	static final String    PM_CALL_GROUP = PM_CALL_COLUMN_NAME;
	static final String	   NO_PM_CALL_TITLE = i18nHelper.getMessage(NO_PM_CALL_KEY, new String[]{PM_CALL_GROUP});
	static final String	   DELTA_RN_GROUP = DELTA_DELTA_RN_COLUMN_NAME;
	static final String	   NO_DELTA_RN_TITLE = i18nHelper.getMessage(NO_DELTA_RN_KEY, new String[]{DELTA_RN_GROUP});
	static final String REPLICATES_GROUP = i18nHelper.getMessage(REPLICATES_GROUP_KEY);
	/**
	 * Unlike the others, the replicates title is formatted with the "WELLS" message instead of its
	 * group name.
	 */
	static final String	   NO_REPLICATES_TITLE = i18nHelper.getMessage(NO_REPLICATES_KEY, new String[]{
		i18nHelper.getMessage("WELLS")});
	
}

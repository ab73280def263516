/*
 * Holds resource keys and localized labels for GEX analysis plate-table columns and groups, each
 * label resolved once through a single I18nHelper when the interface initializes. Group names
 * reuse column labels, and each NO_*_TITLE message takes its group or plural label as its one
 * format argument.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;

public interface GEXAnalysisPlateTableConstants extends AnalysisPlateTableConstants {
	
	/**
	 * Must stay above every field that calls it, since interface fields initialize in textual
	 * order.
	 */
	public static final I18nHelper i18nHelper = new I18nHelper(GEXAnalysisPlateTableConstants.class);
	
	/**
	 * Also a message key: the bare CT lookup further down resolves the same text as
	 * CT_COLUMN_NAME.
	 */
	public static final String CT_KEY = "CT";
	public static final String RN_KEY = "RN";
	public static final String DELTA_RN_KEY = "DELTA_RN";

	public static final String QUANTITY_KEY = "GEXAnalysisPlateTableConstants.QUANTITY";
	public static final String QUANTITY_MEAN_KEY = "GEXAnalysisPlateTableConstants.QUANTITY_MEAN";
	public static final String QUANTITY_SD_KEY = "GEXAnalysisPlateTableConstants.QUANTITY_SD";
	public static final String QUANTITY_SE_KEY = "GEXAnalysisPlateTableConstants.QUANTITY_SE";

	public static final String NO_SAMPLE_KEY = "GEXAnalysisPlateTableConstants.NO_SAMPLE_TITLE";
	public static final String NO_TASK_KEY = "GEXAnalysisPlateTableConstants.NO_TASK_TITLE";
	public static final String NO_PROBE_KEY = "GEXAnalysisPlateTableConstants.NO_PROBE_TITLE";
	public static final String NO_DYES_KEY = "GEXAnalysisPlateTableConstants.NO_DYES_TITLE";
	public static final String NO_CT_KEY = "GEXAnalysisPlateTableConstants.NO_CT_TITLE";
	public static final String NO_REPLICATES_KEY = "GEXAnalysisPlateTableConstants.NO_REPLICATES_TITLE";
	public static final String REPLICATES_GROUP_KEY = "GEXAnalysisPlateTableConstants.REPLICATES_GROUP";
	
	/**
	 * Fields without modifiers are still public static final, so these labels are fixed at first
	 * use of the interface and do not follow a later locale change.
	 */
	String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
	String ZONE_COLUMN_NAME = i18nHelper.getMessage("ZONE");
	String CT_COLUMN_NAME = i18nHelper.getMessage(CT_KEY);
	String RN_COLUMN_NAME = i18nHelper.getMessage(RN_KEY);
	String DELTA_RN_COLUMN_NAME = i18nHelper.getMessage(DELTA_RN_KEY);

	String QUANTITY_COLUMN_NAME = i18nHelper.getMessage(QUANTITY_KEY);
	String QUANTITY_MEAN_COLUMN_NAME = i18nHelper.getMessage(QUANTITY_MEAN_KEY);
	String QUANTITY_SD_COLUMN_NAME = i18nHelper.getMessage(QUANTITY_SD_KEY);
	String QUANTITY_SE_COLUMN_NAME = i18nHelper.getMessage(QUANTITY_SE_KEY);

	/**
	 * Sample, probe and task groups reuse labels inherited from AnalysisPlateTableConstants; for
	 * example PROBE_GROUP is PROBE_COLUMN_NAME and becomes the single argument of NO_PROBE_TITLE.
	 */
	String SAMPLE_GROUP = SAMPLE_COLUMN_NAME;
	String NO_SMAPLE_TITLE = i18nHelper.getMessage(NO_SAMPLE_KEY, new String[]{SAMPLE_GROUP});


	String PROBE_GROUP = PROBE_COLUMN_NAME;
	String NO_PROBE_TITLE = i18nHelper.getMessage(NO_PROBE_KEY, new String[]{PROBE_GROUP});

	String TASK_GROUP = TASK_COLUMN_NAME;
	String NO_TASK_TITLE = i18nHelper.getMessage(NO_TASK_KEY, new String[]{TASK_GROUP});
	/**
	 * The dye group label uses the DYE key, while its empty title is filled with the DYES label.
	 */
	String DYES_GROUP = i18nHelper.getMessage("DYE");
	String NO_DYES_TITLE = i18nHelper.getMessage(NO_DYES_KEY, new String[]{i18nHelper.getMessage("DYES")});

	String REPLICATES_GROUP = i18nHelper.getMessage(REPLICATES_GROUP_KEY);
	/**
	 * The replicates title is filled with the WELLS label rather than with the group name.
	 */
	String NO_REPLICATES_TITLE = i18nHelper.getMessage(NO_REPLICATES_KEY, new String[]{i18nHelper.getMessage("WELLS")});

	String CT_GROUP = CT_COLUMN_NAME;
	/**
	 * The argument comes from the CT message, the same key as CT_KEY, so it matches the text of
	 * CT_GROUP.
	 */
	String NO_CT_TITLE = i18nHelper.getMessage(NO_CT_KEY, new String[]{i18nHelper.getMessage("CT")});
	
	/**
	 * Declared before the column names that look them up.
	 */
	public static final String CT_MEAN_KEY = "GEXAnalysisPlateTableConstants.CT_MEAN";
	public static final String CT_SD_KEY = "GEXAnalysisPlateTableConstants.CT_SD";
	public static final String CT_SE_KEY = "GEXAnalysisPlateTableConstants.CT_SE";

	String CT_MEAN_COLUMN_NAME = i18nHelper.getMessage(CT_MEAN_KEY);
	String CT_SD_COLUMN_NAME = i18nHelper.getMessage(CT_SD_KEY);
	String CT_SE_COLUMN_NAME = i18nHelper.getMessage(CT_SE_KEY);

}

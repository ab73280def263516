/*
 * Holds shared constants for the setup plate table: localized titles for groups with no sample,
 * probe, marker, task, dyes, zone or replicates, and integer indexes that identify grouping
 * choices.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Constants for SetupPlateTable.
 *
 */
public class SetupPlateTableConstants {
	
	private static final I18nHelper i18nHelper = new I18nHelper(SetupPlateTableConstants.class);

	protected static final String EMPTY_REPLICATES_KEY = "SetupPlateTableConstants.EMPTY_REPLICATES_TITLE";
	protected static final String NO_COMPONENT = "SetupPlateTableConstants.NO_COMPONENT";
	
	/**
	 * Each title fills the NO_COMPONENT pattern with the localized component name as its only
	 * argument. These strings are resolved once, when the class loads.
	 */
	public static final String NO_SAMPLE_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String[] {i18nHelper.getMessage("SAMPLE")});
	public static final String NO_PROBE_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String[] {i18nHelper.getMessage("DETECTOR")});
	public static final String NO_MARKER_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String [] {i18nHelper.getMessage("MARKER")});
	public static final String NO_TASK_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String[] {i18nHelper.getMessage("TASK")});
	public static final String NO_DYES_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String[] {i18nHelper.getMessage("DYES")});
	public static final String NO_ZONE_TITLE = i18nHelper.getMessage(NO_COMPONENT, new String[] {i18nHelper.getMessage("ZONE")});
	
	public static final String REPLICATES_GROUP = i18nHelper.getMessage("REPLICATES");
	/**
	 * Uses its own EMPTY_REPLICATES_KEY pattern with the localized "WELLS" text as its argument.
	 */
	public static final String NO_REPLICATES_TITLE = i18nHelper.getMessage(EMPTY_REPLICATES_KEY, new String[] {i18nHelper.getMessage("WELLS")});
	
	/**
	 * Index 0 means no grouping. The rest pick the field that table rows are grouped by.
	 */
	public static final int NONE_GROUPING_INDEX = 0;
	public static final int ROW_GROUPING_INDEX = 1;
	public static final int COL_GROUPING_INDEX = 2;
	public static final int SAMPLE_GROUPING_INDEX = 3;
	public static final int PROBE_GROUPING_INDEX = 4;
	public static final int MARKER_GROUPING_INDEX = 4;
	public static final int TASK_GROUPING_INDEX = 5;
	public static final int DYES_GROUPING_INDEX = 6;
	public static final int REPLICATES_GROUPING_INDEX = 7;
	
}

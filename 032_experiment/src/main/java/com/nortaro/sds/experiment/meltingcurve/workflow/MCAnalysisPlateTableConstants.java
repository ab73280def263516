/*
 * Defines the melting-curve plate table's column layout, localized titles and grouping titles. The
 * first three columns (well, omitted, flags) take their indexes and most names from
 * AnalysisPlateTableConstants, and indexes 3 to 10 follow them. COLUMN_NAMES and COLUMN_CLASSES
 * hold one entry per index in the same order, so all three must change together. The NO_* titles
 * fill the NO_COMPONENT message with a column name.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public interface MCAnalysisPlateTableConstants extends AnalysisPlateTableConstants {
	
	/**
	 * Interface fields are implicitly public static final, so this helper and every title below
	 * are resolved once, when the interface is first initialized.
	 */
	I18nHelper i18nHelper = new I18nHelper(MCAnalysisPlateTableConstants.class);
	
	/**
	 * These keys serve both as the Tm column titles and, through TM_KEY, as the Tm group title.
	 */
	final String TM_KEY = "TM";
	final String TM2_KEY = "TM2";
	final String TM3_KEY = "TM3";
	
	final String NO_REPLICATES_KEY = "MCAnalysisPlateTableConstants.NO_REPLICATES_TITLE";
	final String NO_COMPONENT = "MCAnalysisPlateTableConstants.NO_COMPONENT";
	final String NO_TM = "MCAnalysisPlateTableConstants.NO_TM";
	
	// static columns
	final int SAMPLE_COLUMN_INDEX = 3 ;
	/**
	 * Each index must equal the position of its title in COLUMN_NAMES and of its class in
	 * COLUMN_CLASSES; MCAnalysisPlateTableRow.getValueAt switches on these values.
	 */
	final int PROBE_COLUMN_INDEX = 4 ;
	final int TASK_COLUMN_INDEX = 5 ;
	final int DYE_COLUMN_INDEX = 6 ;
	final int TM_COLUMN_INDEX = 7 ;
	final int TM2_COLUMN_INDEX = 8 ;
	final int TM3_COLUMN_INDEX = 9 ;
	final int COMMENTS_COLUMN_INDEX = 10 ;
	
	// column names
	final String  WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
	final String  TM_COLUMN_NAME = i18nHelper.getMessage(TM_KEY);
	final String  TM2_COLUMN_NAME = i18nHelper.getMessage(TM2_KEY);
	final String  TM3_COLUMN_NAME = i18nHelper.getMessage(TM3_KEY);

	// grouping/aggregation
		
	final String SAMPLE_GROUP = SAMPLE_COLUMN_NAME;
	/**
	 * NO_COMPONENT filled with the sample column title as its one argument;
	 * MCAnalysisPlateTableModel hands it to the sample DefaultGroupingStrategy.
	 */
	final String NO_SAMPLE_TITLE = i18nHelper.getMessage(NO_COMPONENT, 
														 new String[]{SAMPLE_COLUMN_NAME});
	
	final String PROBE_GROUP = PROBE_COLUMN_NAME;
	final String NO_PROBE_TITLE = i18nHelper.getMessage(NO_COMPONENT, 
														new String[]{PROBE_COLUMN_NAME});
	
	final String TASK_GROUP = TASK_COLUMN_NAME;
	final String NO_TASK_TITLE = i18nHelper.getMessage(NO_COMPONENT, 
			new String[]{TASK_COLUMN_NAME});
	
	final String DYES_GROUP = i18nHelper.getMessage("DYES");
	final String NO_DYES_TITLE = i18nHelper.getMessage(NO_COMPONENT, 
			new String[]{DYE_COLUMN_NAME});
	
	final String REPLICATES_GROUP = i18nHelper.getMessage("REPLICATES");
	
	final String TM_GROUP = i18nHelper.getMessage(TM_KEY);
	final String NO_TM_TITLE = i18nHelper.getMessage(NO_COMPONENT, 
			new String[]{TM_COLUMN_NAME});
	
	/**
	 * Filled with the localized WELLS text rather than a column title.
	 */
	final String NO_REPLICATES_TITLE = i18nHelper.getMessage(NO_REPLICATES_KEY, 
			new String[]{i18nHelper.getMessage("WELLS")});
	
	
	
    final int NONE_GROUPING_INDEX = 0 ;
    final int ROW_GROUPING_INDEX = 1 ;
    final int COL_GROUPING_INDEX = 2 ;
    final int SAMPLE_GROUPING_INDEX = 3 ;
    final int PROBE_GROUPING_INDEX = 4 ;
    final int TASK_GROUPING_INDEX = 5 ;
    final int DYES_GROUPING_INDEX = 6 ;
    final int REPLICATES_GROUPING_INDEX = 7 ;

	
	/**
	 * Eleven titles, for indexes 0 to 10; MCAnalysisPlateTableModel has the flag data provider
	 * insert its columns at position 10, before comments.
	 */
	final String[] COLUMN_NAMES = new String[] {
			WELL_COLUMN_NAME,
			OMITTED_COLUMN_NAME,
			FLAGS_COLUMN_NAME,			
			SAMPLE_COLUMN_NAME,
			PROBE_COLUMN_NAME,
			TASK_COLUMN_NAME,
			DYE_COLUMN_NAME,
			TM_COLUMN_NAME,
			TM2_COLUMN_NAME,
			TM3_COLUMN_NAME,
			COMMENTS_COLUMN_NAME
			
	};
	
	/**
	 * Same order as COLUMN_NAMES: WellName for well, Boolean for omitted, WellState for flags, and
	 * String for every column from sample to comments.
	 */
	final Class[] COLUMN_CLASSES = new Class[] {
			WellName.class,
			Boolean.class,
			WellState.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
	};
		
}

/*
 * Genotyping column titles and grouping indices for the setup plate table, added to the inherited
 * constants. Each title is resolved once at class load through this class's I18nHelper by filling
 * the NO_COMPONENT or ALLELE_DYES pattern with the localized allele name. The two "no dyes" titles
 * nest the already formatted dye titles.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class GTSetupPlateTableConstants extends SetupPlateTableConstants {
	private static final I18nHelper i18nHelper=new I18nHelper(GTSetupPlateTableConstants.class);

	/**
	 * Each title fills a message pattern with the localized "ALLELE1" or "ALLELE2" text.
	 */
	public static final String NO_ALLELE1_NAME_TITLE=i18nHelper.getMessage("SetupPlateTableConstants.NO_COMPONENT",new String[]{i18nHelper.getMessage("ALLELE1")});
	public static final String NO_ALLELE2_NAME_TITLE=i18nHelper.getMessage("SetupPlateTableConstants.NO_COMPONENT",new String[]{i18nHelper.getMessage("ALLELE2")});
        
	public static final String ALLELE1_DYES_TITLE=i18nHelper.getMessage("GTSetupPlateTableModel.ALLELE_DYES",new String[]{i18nHelper.getMessage("ALLELE1")});
	public static final String ALLELE2_DYES_TITLE=i18nHelper.getMessage("GTSetupPlateTableModel.ALLELE_DYES",new String[]{i18nHelper.getMessage("ALLELE2")});
	/**
	 * Static fields initialise in textual order. These two must stay below the dye titles, or the
	 * dye titles would still be null when formatted here.
	 */
	public static final String NO_ALLELE1_DYES_TITLE=i18nHelper.getMessage("SetupPlateTableConstants.NO_COMPONENT",new String[]{ALLELE1_DYES_TITLE});
	public static final String NO_ALLELE2_DYES_TITLE=i18nHelper.getMessage("SetupPlateTableConstants.NO_COMPONENT",new String[]{ALLELE2_DYES_TITLE});
	/**
	 * Consecutive from 0 (no grouping) to 10 (replicates), one distinct value per grouping option.
	 */
	public static final int NONE_GROUPING_INDEX=0;
	public static final int ROW_GROUPING_INDEX=1;
	public static final int COL_GROUPING_INDEX=2;
	public static final int SAMPLE_GROUPING_INDEX=3;
	public static final int MARKER_GROUPING_INDEX=4;
	public static final int TASK_GROUPING_INDEX=5;
	public static final int ALLELE1_NAME_GROUPING_INDEX=6;
	public static final int ALLELE2_NAME_GROUPING_INDEX=7;
	public static final int ALLELE1_DYES_GROUPING_INDEX=8;
	public static final int ALLELE2_DYES_GROUPING_INDEX=9;
	public static final int REPLICATES_GROUPING_INDEX=10;

}

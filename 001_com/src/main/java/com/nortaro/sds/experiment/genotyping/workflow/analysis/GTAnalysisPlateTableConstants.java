/*
 * Defines the localized headers, value types and fixed positions of the genotyping analysis plate
 * table, plus the group keys and titles used for grouping by a column. Every text is fetched once
 * through one I18nHelper when the interface is initialized. COLUMN_NAMES, or
 * COLUMN_NAMES_WITH_PREREAD, lists the 18 main headers. COLUMN_CLASSES gives each header's type at
 * the same position, and the index constants address those positions. Two extra Ct columns follow
 * at 18 and 19.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public interface GTAnalysisPlateTableConstants extends
        AnalysisPlateTableConstants {
    /**
     * Every constant below uses this helper. Interface fields are initialized in textual order, so
     * it must stay above the first getMessage call.
     */
    I18nHelper i18nHelper = new I18nHelper(GTAnalysisPlateTableConstants.class);

    /**
     * These are the base allele labels. Many headers below pass them as the argument of a shared
     * message pattern, so changing them also changes those headers.
     */
    String ALLELE1 = i18nHelper.getMessage("ALLELE1");
    String ALLELE2 = i18nHelper.getMessage("ALLELE2");

    String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
    String ALLELE1_COLUMN_NAME = ALLELE1;
    String ALLELE2_COLUMN_NAME = ALLELE2;
    /**
     * One pattern key serves both alleles and only the argument differs, so the two dye headers
     * are distinct only as long as ALLELE1 and ALLELE2 differ.
     */
    String ALLELE1_DYES_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_DYES", new String[]{ALLELE1});
    String ALLELE2_DYES_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_DYES", new String[]{ALLELE2});
    String ALLELE1_RN_COLUMN_NAME =  i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_RN_COLUMN_NAME", new String[]{ALLELE1});
    String ALLELE2_RN_COLUMN_NAME =  i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_RN_COLUMN_NAME", new String[]{ALLELE2});
    String ALLELE1_DELTA_RN_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_DELTA_RN_COLUMN_NAME", new String[]{ALLELE1});
    String ALLELE2_DELTA_RN_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_DELTA_RN_COLUMN_NAME", new String[]{ALLELE2});
    String ASSAY_ID_COLUMN_NAME =  i18nHelper.getMessage("GTAnalysisPlateTableConstants.ASSAY_ID");
    String ZONE_COLUMN_NAME = i18nHelper.getMessage("ZONE");
    /**
     * Zone has a header and a type but appears in neither name array, so it has no index among the
     * 18 main columns.
     */
    public static final Class ZONE_COLUMN_CLASS = String.class;

    String CALL_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.CALL_COLUMN_NAME");
    String OMIT_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.OMIT_COLUMN_NAME");
    String REF_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.REF_COLUMN_NAME");
    String QTY_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.QTY_COLUMN_NAME");
    String METHOD_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.METHOD_COLUMN_NAME");

    String ALLELE1_CT_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_CT_COLUMN_NAME", new String[]{ALLELE1});
    String ALLELE2_CT_COLUMN_NAME = i18nHelper.getMessage("GTAnalysisPlateTableConstants.ALLELE_CT_COLUMN_NAME", new String[]{ALLELE2});

    // call method column
    String AUTO_CALL = i18nHelper.getMessage("GTAnalysisPlateTableConstants.AUTO_CALL");
    String MANUAL_CALL = i18nHelper.getMessage("GTAnalysisPlateTableConstants.MANUAL_CALL");

	/**
	 * The order here must match COLUMN_CLASSES and the index constants. Positions 0 to 2 are the
	 * well, omitted and flags columns; omitted and flags take their headers from
	 * AnalysisPlateTableConstants.
	 */
	String[] COLUMN_NAMES = {
        WELL_COLUMN_NAME,
        OMITTED_COLUMN_NAME,
        FLAGS_COLUMN_NAME,
        SAMPLE_COLUMN_NAME,
        MARKER_COLUMN_NAME,
        ASSAY_ID_COLUMN_NAME,
        TASK_COLUMN_NAME,
        ALLELE1_COLUMN_NAME,
        ALLELE2_COLUMN_NAME,
        ALLELE1_DYES_COLUMN_NAME,
        ALLELE2_DYES_COLUMN_NAME,
        ALLELE1_RN_COLUMN_NAME,
        ALLELE2_RN_COLUMN_NAME,
        REF_COLUMN_NAME,
        CALL_COLUMN_NAME,
        QTY_COLUMN_NAME,
        METHOD_COLUMN_NAME,
        COMMENTS_COLUMN_NAME
    };

    /**
     * This is identical to COLUMN_NAMES except positions 11 and 12, which hold delta Rn headers
     * instead of Rn. The same classes and indices apply, so ALLELE1_RN_COLUMN_INDEX addresses the
     * delta Rn column in this layout.
     */
    static final String[] COLUMN_NAMES_WITH_PREREAD = {
        WELL_COLUMN_NAME,
        OMITTED_COLUMN_NAME,
        FLAGS_COLUMN_NAME,
        SAMPLE_COLUMN_NAME,
        MARKER_COLUMN_NAME,
        ASSAY_ID_COLUMN_NAME,
        TASK_COLUMN_NAME,
        ALLELE1_COLUMN_NAME,
        ALLELE2_COLUMN_NAME,
        ALLELE1_DYES_COLUMN_NAME,
        ALLELE2_DYES_COLUMN_NAME,
        ALLELE1_DELTA_RN_COLUMN_NAME,
        ALLELE2_DELTA_RN_COLUMN_NAME,
        REF_COLUMN_NAME,
        CALL_COLUMN_NAME,
        QTY_COLUMN_NAME,
        METHOD_COLUMN_NAME,
        COMMENTS_COLUMN_NAME
    };
    
    /**
     * Entry i is the value type of column i in either name array. For example, CALL_COLUMN_INDEX
     * 14 holds ADCallState and REF_COLUMN_INDEX 13 holds Float.
     */
    public static final Class[] COLUMN_CLASSES = {
        WellName.class,             // well
        Boolean.class,              // omit
        WellState.class,            // flags
        String.class,               // sample
        String.class,               // marker
        String.class,               // assay id
        String.class,               // task
        String.class,               // allele 1
        String.class,               // allele 2
        String.class,               // allele 1 dyes
        String.class,               // allele 2 dyes
        Float.class,                // allele 1 RN
        Float.class,                // allele 2 RN
        Float.class,                // ref
        ADCallState.class,          // call
        Float.class,                // qty
        String.class,               // call method
        String.class                // comment
    };

    /**
     * The Ct headers sit outside COLUMN_NAMES, so TOTAL_COLUMNS excludes them. Their indices 18
     * and 19 equal TOTAL_COLUMNS and TOTAL_COLUMNS + 1.
     */
    String[] EXTRA_COLUMN_NAMES = {
        ALLELE1_CT_COLUMN_NAME,
        ALLELE2_CT_COLUMN_NAME
    };

    /**
     * This array is parallel to EXTRA_COLUMN_NAMES, and both Ct columns are typed String rather
     * than Float.
     */
    public static final Class[] EXTRA_COLUMN_CLASSES = {
        String.class,
        String.class
    };

	/**
	 * This counts COLUMN_NAMES only, giving 18; the pre-read array has the same length.
	 */
	public static final int TOTAL_COLUMNS = COLUMN_NAMES.length;

    /**
     * These are hard-coded positions into the 18-entry arrays, so inserting or moving a column
     * there requires renumbering them. For example, sample is 3 because well, omitted and flags
     * occupy 0 to 2.
     */
    int SAMPLE_COLUMN_INDEX = 3;
    int MARKER_COLUMN_INDEX = 4;
    int ASSAY_ID_COLUMN_INDEX = 5;
    int TASK_COLUMN_INDEX = 6;
    int ALLELE1_COLUMN_INDEX = 7;
    int ALLELE2_COLUMN_INDEX = 8;
    int ALLELE1_DYES_COLUMN_INDEX = 9;
    int ALLELE2_DYES_COLUMN_INDEX = 10;
    int ALLELE1_RN_COLUMN_INDEX = 11;
    int ALLELE2_RN_COLUMN_INDEX = 12;
    int REF_COLUMN_INDEX = 13;
    int CALL_COLUMN_INDEX = 14;
    int QTY_COLUMN_INDEX = 15;
    int METHOD_COLUMN_INDEX = 16;
    int COMMENTS_COLUMN_INDEX = 17;

    int ALLELE1_CT_COLUMN_INDEX = 18;
    int ALLELE2_CT_COLUMN_INDEX = 19;

    /**
     * Each group key reuses its column's header text, so a grouping is identified by the same
     * string as the column it groups on. The matching NO_ title fills the shared NO_COMPONENT
     * pattern with that header.
     */
    String MARKER_GROUP = MARKER_COLUMN_NAME;
    String NO_MARKER_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{MARKER_GROUP});

    String SAMPLE_GROUP = SAMPLE_COLUMN_NAME;
    String NO_SMAPLE_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{SAMPLE_GROUP});

    String TASK_GROUP = TASK_COLUMN_NAME;
    String NO_TASK_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{TASK_COLUMN_NAME});

    String ALLELE1_NAME_GROUP = ALLELE1_COLUMN_NAME;
    /**
     * This fetches the ALLELE1 message again instead of reading ALLELE1, but the argument text is
     * the same.
     */
    String NO_ALLELE1_NAME_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{i18nHelper.getMessage("ALLELE1")});

    String ALLELE2_NAME_GROUP = ALLELE2_COLUMN_NAME;
    String NO_ALLELE2_NAME_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{i18nHelper.getMessage("ALLELE2")});

    String ALLELE1_DYES_GROUP = ALLELE1_DYES_COLUMN_NAME;
    String ALLELE2_DYES_GROUP = ALLELE2_DYES_COLUMN_NAME;

    /**
     * The dye titles pass the full dye header, which already embeds the allele label, as the
     * NO_COMPONENT argument.
     */
    String NO_ALLELE1_DYES_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{ALLELE1_DYES_COLUMN_NAME});

    String NO_ALLELE2_DYES_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{ALLELE2_DYES_COLUMN_NAME});

    String CALL_GROUP = CALL_COLUMN_NAME;
    String NO_CALL_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{CALL_GROUP});

    String METHOD_GROUP = METHOD_COLUMN_NAME;
    String NO_METHOD_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{METHOD_GROUP});

    /**
     * The Ct group keys come from the extra headers, which lie outside COLUMN_NAMES and
     * TOTAL_COLUMNS.
     */
    String ALLELE1_CT_GROUP = ALLELE1_CT_COLUMN_NAME;
    String NO_ALLELE1_CT_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{ALLELE1_CT_GROUP});

    String ALLELE2_CT_GROUP = ALLELE2_CT_COLUMN_NAME;
    String NO_ALLELE2_CT_TITLE =
        i18nHelper.getMessage("GTAnalysisPlateTableConstants.NO_COMPONENT", new String[]{ALLELE2_CT_GROUP});

}

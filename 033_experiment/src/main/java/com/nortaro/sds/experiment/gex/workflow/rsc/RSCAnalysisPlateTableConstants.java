/*
 * Column keys, localized column names and column layouts for the RSC analysis plate table. The SD
 * and SE name arrays share one COLUMN_CLASSES array, and the types are matched to the names by
 * position. RQ_GROUP reuses the Rq column name, and NO_RQ_TITLE is built from it.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public interface RSCAnalysisPlateTableConstants extends GEXAnalysisPlateTableConstants
{
    /**
     * Every localized name below is computed once through this helper when the interface is
     * initialized, so the strings stay fixed after that.
     */
    static final I18nHelper i18nHelper = new I18nHelper(RSCAnalysisPlateTableConstants.class);

    /** primary keys for message selection - main columns */
    String KEY_NORMALIZED_QUANTITY = "RSCAnalysisPlateTableConstants.NORMALIZED_QUANTITY";
    /**
     * These keys are looked up by the i18n helper; changing a key string changes which message is
     * used for the column name.
     */
    String KEY_NORMALIZED_QUANTITY_SD = "RSCAnalysisPlateTableConstants.NORMALIZED_QUANTITY_SD";
    String KEY_NORMALIZED_QUANTITY_SE = "RSCAnalysisPlateTableConstants.NORMALIZED_QUANTITY_SE";
    String KEY_EFFICIENCY = "RSCAnalysisPlateTableConstants.EFFICIENCY";
    String KEY_SLOPE = "RSCAnalysisPlateTableConstants.SLOPE";
    String KEY_RQ = "RSCAnalysisPlateTableConstants.RQ";
    String KEY_LOW_RQ = "RSCAnalysisPlateTableConstants.LOW_RQ";
    String KEY_NO_RQ = "RSCAnalysisPlateTableConstants.NO_RQ_KEY";
    /** primary keys for message selection - derived columns */
    String KEY_RQ_MIN = "RSCAnalysisPlateTableConstants.RQ_MIN";
    /**
     * The minimum and maximum Rq columns are derived columns, as opposed to the main columns
     * above.
     */
    String KEY_RQ_MAX = "RSCAnalysisPlateTableConstants.RQ_MAX";

    /** column names based on primary message keys */
    String COLUMN_NAME_NORMALIZED_QUANTITY = i18nHelper.getMessage(KEY_NORMALIZED_QUANTITY);
    /**
     * Tables look up columns by these localized names, for example OMITTED_COLUMN_NAME in the omit
     * checkbox renderer, so the names must be distinct.
     */
    String COLUMN_NAME_NORMALIZED_QUANTITY_SD = i18nHelper.getMessage(KEY_NORMALIZED_QUANTITY_SD);
    String COLUMN_NAME_NORMALIZED_QUANTITY_SE = i18nHelper.getMessage(KEY_NORMALIZED_QUANTITY_SE);
    String COLUMN_NAME_EFFICIENCY = i18nHelper.getMessage(KEY_EFFICIENCY);
    String COLUMN_NAME_SLOPE = i18nHelper.getMessage(KEY_SLOPE);
    String COLUMN_NAME_RQ = i18nHelper.getMessage(KEY_RQ);
    String COLUMN_NAME_RQ_MIN = i18nHelper.getMessage(KEY_RQ_MIN);
    String COLUMN_NAME_RQ_MAX = i18nHelper.getMessage(KEY_RQ_MAX);

    /** Rq column group name */
    String RQ_GROUP = COLUMN_NAME_RQ;

    /** title shown when there is no Rq value */
    String NO_RQ_TITLE = i18nHelper.getMessage(KEY_NO_RQ, new String[] {COLUMN_NAME_RQ});

    /** Column names for use in tables */
    String[] COLUMN_NAMES_SD = new String[]
            {
                WELL_COLUMN_NAME,
                OMITTED_COLUMN_NAME,
                FLAGS_COLUMN_NAME,
                SAMPLE_COLUMN_NAME,
                PROBE_COLUMN_NAME,
                TASK_COLUMN_NAME,
                DYE_COLUMN_NAME,
                CT_COLUMN_NAME,
                CT_MEAN_COLUMN_NAME,
                CT_SD_COLUMN_NAME,
                QUANTITY_COLUMN_NAME,
                COLUMN_NAME_NORMALIZED_QUANTITY,
                COLUMN_NAME_NORMALIZED_QUANTITY_SD,
                COLUMN_NAME_EFFICIENCY,
                COLUMN_NAME_SLOPE,
                COLUMN_NAME_RQ,
                COLUMN_NAME_RQ_MIN,
                COLUMN_NAME_RQ_MAX,
                COMMENTS_COLUMN_NAME
            };

        /**
         * Identical to the SD array except for its thirteenth entry, the normalized quantity SE
         * column. Both arrays have 19 names, matched by position to COLUMN_CLASSES. For example,
         * the entry at index 1 is the omitted column, typed Boolean. The Ct column at index 7 is
         * typed String, while Ct mean, Ct SD and the following numeric columns up to Rq max are
         * Float.
         */
        String[] COLUMN_NAMES_SE = new String[]
                {
                WELL_COLUMN_NAME,
                OMITTED_COLUMN_NAME,
                FLAGS_COLUMN_NAME,
                SAMPLE_COLUMN_NAME,
                PROBE_COLUMN_NAME,
                TASK_COLUMN_NAME,
                DYE_COLUMN_NAME,
                CT_COLUMN_NAME,
                CT_MEAN_COLUMN_NAME,
                CT_SD_COLUMN_NAME,
                QUANTITY_COLUMN_NAME,
                COLUMN_NAME_NORMALIZED_QUANTITY,
                COLUMN_NAME_NORMALIZED_QUANTITY_SE,
                COLUMN_NAME_EFFICIENCY,
                COLUMN_NAME_SLOPE,
                COLUMN_NAME_RQ,
                COLUMN_NAME_RQ_MIN,
                COLUMN_NAME_RQ_MAX,
                COMMENTS_COLUMN_NAME
                };

     /**Column classes for use in tables */
    Class[] COLUMN_CLASSES = new Class[]
            {
            WellName.class,
            Boolean.class,
            WellState.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            String.class

            };


}

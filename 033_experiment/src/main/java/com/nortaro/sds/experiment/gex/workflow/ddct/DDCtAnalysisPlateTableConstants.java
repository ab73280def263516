/*
 * Declares resource keys, localized column titles and column layouts for the DDCt plate table,
 * building on the generic GEX column titles it inherits. Every title is looked up once, when the
 * interface is initialized, through a single helper bound to this interface. Two titles pass
 * another title in as a message argument. The name arrays give four layouts, SD or SE and Ct-based
 * or EFF, and two class arrays give column types.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public interface DDCtAnalysisPlateTableConstants extends
        GEXAnalysisPlateTableConstants
{
    /**
     * Declared first because the title fields below call it while the interface initializes, and
     * interface fields initialize in textual order.
     */
    I18nHelper i18nHelper = new I18nHelper(DDCtAnalysisPlateTableConstants.class);

    // COLUMN KEYS

    // grouping columns for RQ
    String KEY_COLUMN_RQ = "DDCtAnalysisPlateTableConstants.RQ";

    /**
     * Each key is resolved through i18nHelper into the matching COLUMN_NAME_ title below.
     */
    String KEY_COLUMN_RQ_MIN = "DDCtAnalysisPlateTableConstants.RQ_MIN";

    String KEY_COLUMN_RQ_MAX = "DDCtAnalysisPlateTableConstants.RQ_MAX";

    // grouping columns for Delta Ct and normalized quantity
    String KEY_COLUMN_DELTA_CT = "DDCtAnalysisPlateTableConstants.DELTA_CT";

    String KEY_COLUMN_DELTA_CT_MEAN = "DDCtAnalysisPlateTableConstants.DELTA_CT_MEAN";

    String KEY_COLUMN_DELTA_CT_SD = "DDCtAnalysisPlateTableConstants.DELTA_CT_SD";

    String KEY_COLUMN_DELTA_CT_SE = "DDCtAnalysisPlateTableConstants.DELTA_CT_SE";

    String KEY_NORMALIZED_QUANTITY = "DDCtAnalysisPlateTableConstants.NORMALIZED_QUANTITY";

    String KEY_NORMALIZED_QUANTITY_MEAN = "DDCtAnalysisPlateTableConstants.NORMALIZED_QUANTITY_MEAN";

    String KEY_NORMALIZED_QUANTITY_SD = "DDCtAnalysisPlateTableConstants.NORMALIZED_QUANTITY_SD";

    String KEY_NORMALIZED_QUANTITY_SE = "DDCtAnalysisPlateTableConstants.NORMALIZED_QUANTITY_SE";

    // other
    String KEY_COLUMN_DELTA_DELTA_CT = "DDCtAnalysisPlateTableConstants.DELTA_DELTA_CT";

    /**
     * The NO_CT and NO_RQ keys get no plain title; they are only resolved with an argument, into
     * NO_CT_TITLE and NO_RQ_TITLE.
     */
    String KEY_COLUMN_NO_CT = "DDCtAnalysisPlateTableConstants.NO_CT";

    String KEY_COLUMN_NO_RQ = "DDCtAnalysisPlateTableConstants.NO_RQ";

    String KEY_COLUMN_DELTA_DELTA_CT_MEAN = "DDCtAnalysisPlateTableConstants.DELTA_DELTA_CT_MEAN";

    /**
     * No title is resolved from this key in this interface.
     */
    String KEY_COLUMN_FLAG_COUNT = "DDCtAnalysisPlateTableConstants.FLAG_COUNT";

    // grouping columns for RQ
    String COLUMN_NAME_RQ = i18nHelper.getMessage(KEY_COLUMN_RQ);

    String COLUMN_NAME_RQ_MIN = i18nHelper.getMessage(KEY_COLUMN_RQ_MIN);

    String COLUMN_NAME_RQ_MAX = i18nHelper.getMessage(KEY_COLUMN_RQ_MAX);

    // grouping columns for Delta Ct and normalized quantity
    String COLUMN_NAME_DELTA_CT = i18nHelper.getMessage(KEY_COLUMN_DELTA_CT);

    String COLUMN_NAME_DELTA_CT_MEAN = i18nHelper
            .getMessage(KEY_COLUMN_DELTA_CT_MEAN);

    String COLUMN_NAME_DELTA_CT_SD = i18nHelper
            .getMessage(KEY_COLUMN_DELTA_CT_SD);

    String COLUMN_NAME_DELTA_CT_SE = i18nHelper
            .getMessage(KEY_COLUMN_DELTA_CT_SE);

    String COLUMN_NAME_NORMALIZED_QUANTITY = i18nHelper
            .getMessage(KEY_NORMALIZED_QUANTITY);

    String COLUMN_NAME_NORMALIZED_QUANTITY_MEAN = i18nHelper
            .getMessage(KEY_NORMALIZED_QUANTITY_MEAN);

    String COLUMN_NAME_NORMALIZED_QUANTITY_SD = i18nHelper
            .getMessage(KEY_NORMALIZED_QUANTITY_SD);

    String COLUMN_NAME_NORMALIZED_QUANTITY_SE = i18nHelper
            .getMessage(KEY_NORMALIZED_QUANTITY_SE);

    // other
    String COLUMN_NAME_DELTA_DELTA_CT = i18nHelper
            .getMessage(KEY_COLUMN_DELTA_DELTA_CT);

    String COLUMN_NAME_DELTA_DELTA_CT_MEAN = i18nHelper
            .getMessage(KEY_COLUMN_DELTA_DELTA_CT_MEAN);

    // Group headers
    String CT_GROUP = CT_COLUMN_NAME;

    /**
     * Holds the same string as COLUMN_NAME_RQ, so the RQ group header always reads the same as the
     * RQ column title.
     */
    String RQ_GROUP = COLUMN_NAME_RQ;

    /**
     * The localized message gets the inherited Ct title as its only argument, so the no-Ct heading
     * follows whatever the Ct column is called.
     */
    String NO_CT_TITLE = i18nHelper.getMessage(KEY_COLUMN_NO_CT,
            new String[] { CT_GROUP });

    /**
     * Passes COLUMN_NAME_RQ, the same value as RQ_GROUP, as the only argument.
     */
    String NO_RQ_TITLE = i18nHelper.getMessage(KEY_COLUMN_NO_RQ,
            new String[] { COLUMN_NAME_RQ });

    // Show SD/Norm Quantity SD
    String[] COLUMN_NAMES_SD =
    { WELL_COLUMN_NAME, OMITTED_COLUMN_NAME, FLAGS_COLUMN_NAME,
            SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME,
            DYE_COLUMN_NAME, CT_COLUMN_NAME, CT_MEAN_COLUMN_NAME,
            CT_SD_COLUMN_NAME, COLUMN_NAME_DELTA_CT,
            COLUMN_NAME_DELTA_CT_MEAN, COLUMN_NAME_DELTA_CT_SD,
            COLUMN_NAME_DELTA_DELTA_CT, COLUMN_NAME_DELTA_DELTA_CT_MEAN,
            COLUMN_NAME_RQ, COLUMN_NAME_RQ_MIN, COLUMN_NAME_RQ_MAX,
            COMMENTS_COLUMN_NAME };

    /**
     * Has 15 titles against the 19 of COLUMN_NAMES_SD: after Ct it drops Ct mean, Ct SD, the three
     * Delta Ct columns and both DDCt columns, and adds normalized quantity with its mean and SD
     * before the RQ columns.
     */
    String[] COLUMN_NAMES_SD_EFF =
    { WELL_COLUMN_NAME, OMITTED_COLUMN_NAME, FLAGS_COLUMN_NAME,
            SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME,
            DYE_COLUMN_NAME, CT_COLUMN_NAME, COLUMN_NAME_NORMALIZED_QUANTITY,
            COLUMN_NAME_NORMALIZED_QUANTITY_MEAN,
            COLUMN_NAME_NORMALIZED_QUANTITY_SD, COLUMN_NAME_RQ,
            COLUMN_NAME_RQ_MIN, COLUMN_NAME_RQ_MAX, COMMENTS_COLUMN_NAME };

    // Show SE/Norm Quantity SE
    String[] COLUMN_NAMES_SE =
    { WELL_COLUMN_NAME, OMITTED_COLUMN_NAME, FLAGS_COLUMN_NAME,
            SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME,
            DYE_COLUMN_NAME, CT_COLUMN_NAME, CT_MEAN_COLUMN_NAME,
            CT_SD_COLUMN_NAME, COLUMN_NAME_DELTA_CT,
            COLUMN_NAME_DELTA_CT_MEAN, COLUMN_NAME_DELTA_CT_SE,
            COLUMN_NAME_DELTA_DELTA_CT, COLUMN_NAME_DELTA_DELTA_CT_MEAN,
            COLUMN_NAME_RQ, COLUMN_NAME_RQ_MIN, COLUMN_NAME_RQ_MAX,
            COMMENTS_COLUMN_NAME };

    /**
     * Differs from COLUMN_NAMES_SD_EFF only at position 11, which shows normalized quantity SE;
     * COLUMN_NAMES_SE likewise differs from COLUMN_NAMES_SD only at position 13, which shows Delta
     * Ct SE.
     */
    String[] COLUMN_NAMES_SE_EFF =
    { WELL_COLUMN_NAME, OMITTED_COLUMN_NAME, FLAGS_COLUMN_NAME,
            SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME,
            DYE_COLUMN_NAME, CT_COLUMN_NAME, COLUMN_NAME_NORMALIZED_QUANTITY,
            COLUMN_NAME_NORMALIZED_QUANTITY_MEAN,
            COLUMN_NAME_NORMALIZED_QUANTITY_SE, COLUMN_NAME_RQ,
            COLUMN_NAME_RQ_MIN, COLUMN_NAME_RQ_MAX, COMMENTS_COLUMN_NAME };

    /**
     * Has 19 entries, one per column of COLUMN_NAMES_SD and COLUMN_NAMES_SE in order: Well is
     * WellName, Omitted is Boolean, Flags is WellState, the 8th column (Ct) is String, Ct mean
     * through RQ max are Float, and Comments is String.
     */
    Class[] COLUMN_CLASSES =
    { WellName.class, Boolean.class, WellState.class, String.class,
            String.class, String.class, String.class, String.class, Float.class,
            Float.class, Float.class, Float.class, Float.class, Float.class,
            Float.class, Float.class, Float.class, Float.class, String.class };

    Class[] COLUMN_CLASSES_EFF =
    { WellName.class, Boolean.class, WellState.class, String.class,
            String.class, String.class, String.class, String.class, Float.class,
            Float.class, Float.class, Float.class, Float.class, Float.class,
            String.class };
}

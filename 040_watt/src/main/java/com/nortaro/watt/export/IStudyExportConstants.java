/*
 * Collects the string keys that name export columns, plus the message helper that turns those keys
 * into header texts. Each value reads IStudyExportConstants.COLUMN_ plus a suffix, while the field
 * names use the COLKEY_ prefix. Code elsewhere passes these values to I18NHELPER.getMessage and
 * also writes them out as literals. Changing a value therefore changes the lookup key and ends its
 * equality with those literals.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.i18n.I18nHelper;

public interface IStudyExportConstants
{
    /**
     * Bound to this interface's class. QCSummaryTableModelGenerator calls getMessage on it with
     * keys from this list to build its header texts when that class is initialized.
     */
    public static final I18nHelper I18NHELPER = new I18nHelper(IStudyExportConstants.class);

    /**
     * Experiment-level keys; COLKEY_OMITTED is also the third column key of the gene-expression
     * tall table.
     */
    public static final String COLKEY_EXPERIMENT_NAME = "IStudyExportConstants.COLUMN_EXPERIMENT_NAME";
    public static final String COLKEY_EXPERIMENT = "IStudyExportConstants.COLUMN_EXPERIMENT";
    public static final String COLKEY_QUALITY = "IStudyExportConstants.COLUMN_QUALITY";
    public static final String COLKEY_OMITTED = "IStudyExportConstants.COLUMN_OMITTED";

    /**
     * COLKEY_TARGET and COLKEY_SAMPLE hold the exact text that GEXTableModelGenerator compares a
     * wide-column request against, ignoring case.
     */
    public static final String COLKEY_WELL = "IStudyExportConstants.COLUMN_WELL";
    public static final String COLKEY_SAMPLE = "IStudyExportConstants.COLUMN_SAMPLE";
    public static final String COLKEY_SAMPLE_NAME = "IStudyExportConstants.COLUMN_SAMPLE_NAME";
    public static final String COLKEY_TARGET = "IStudyExportConstants.COLUMN_TARGET";
    public static final String COLKEY_TARGET_NAME = "IStudyExportConstants.COLUMN_TARGET_NAME";
    public static final String COLKEY_BIOGROUP_NAME = "IStudyExportConstants.COLUMN_BIOGROUP_NAME";
    public static final String COLKEY_TASK = "IStudyExportConstants.COLUMN_TASK";
    public static final String COLKEY_REPORTER = "IStudyExportConstants.COLUMN_REPORTER";
    public static final String COLKEY_QUENCHER = "IStudyExportConstants.COLUMN_QUENCHER";
    public static final String COLKEY_DYES = "IStudyExportConstants.COLUMN_DYES";
    public static final String COLKEY_CT = "IStudyExportConstants.COLUMN_CT";
    public static final String COLKEY_RN = "IStudyExportConstants.COLUMN_RN";
    public static final String COLKEY_DRN = "IStudyExportConstants.COLUMN_DRN";
    /**
     * Ct statistics; of these, only COLKEY_CT_MEAN is among the gene-expression tall columns.
     */
    public static final String COLKEY_CT_MEAN = "IStudyExportConstants.COLUMN_CT_MEAN";
    public static final String COLKEY_CT_MEDIAN = "IStudyExportConstants.COLUMN_CT_MEDIAN";
    public static final String COLKEY_CT_SD = "IStudyExportConstants.COLUMN_CT_SD";
    public static final String COLKEY_CT_SE = "IStudyExportConstants.COLUMN_CT_SE";
    /**
     * When no efficiency is used, the gene-expression table lists the delta-Ct mean and either the
     * SD or the SE key.
     */
    public static final String COLKEY_DCT = "IStudyExportConstants.COLUMN_DCT";
    public static final String COLKEY_DCT_MEAN = "IStudyExportConstants.COLUMN_DCT_MEAN";
    public static final String COLKEY_DCT_SD = "IStudyExportConstants.COLUMN_DCT_SD";
    public static final String COLKEY_DCT_SE = "IStudyExportConstants.COLUMN_DCT_SE";
    /**
     * When efficiency is used, these normalized-quantity keys replace the delta-Ct ones in the
     * gene-expression table; every row carries values for both sets.
     */
    public static final String COLKEY_NORM_QTY = "IStudyExportConstants.COLUMN_NORM_QTY";
    public static final String COLKEY_NORM_QTY_MEAN = "IStudyExportConstants.COLUMN_NORM_QTY_MEAN";
    public static final String COLKEY_NORM_QTY_SD = "IStudyExportConstants.COLUMN_NORM_QTY_SD";
    public static final String COLKEY_NORM_QTY_SE = "IStudyExportConstants.COLUMN_NORM_QTY_SE";
    /**
     * COLKEY_DDCT ends the gene-expression column list, but only in the non-efficiency case.
     */
    public static final String COLKEY_DDCT = "IStudyExportConstants.COLUMN_DDCT";
    public static final String COLKEY_DDCT_MEAN = "IStudyExportConstants.COLUMN_DDCT_MEAN";
    public static final String COLKEY_QUANTITY = "IStudyExportConstants.COLUMN_QUANTITY";
    public static final String COLKEY_QUANTITY_MEAN = "IStudyExportConstants.COLUMN_QUANTITY_MEAN";
    public static final String COLKEY_QUANTITY_SD = "IStudyExportConstants.COLUMN_QUANTITY_SD";
    public static final String COLKEY_QUANTITY_SE = "IStudyExportConstants.COLUMN_QUANTITY_SE";
    public static final String COLKEY_FLAGS = "IStudyExportConstants.COLUMN_FLAGS";
    public static final String COLKEY_COMMENTS = "IStudyExportConstants.COLUMN_COMMENTS";

    /**
     * FLAG, NAME, DESCRIPTION, CRITERIA and FREQUENCY supply the five QC summary headers through
     * I18NHELPER; COLKEY_LOCATIONS is not among them.
     */
    public static final String COLKEY_FLAG = "IStudyExportConstants.COLUMN_FLAG";
    public static final String COLKEY_DESCRIPTION = "IStudyExportConstants.COLUMN_DESCRIPTION";
    public static final String COLKEY_FREQUENCY = "IStudyExportConstants.COLUMN_FREQUENCY";
    public static final String COLKEY_LOCATIONS = "IStudyExportConstants.COLUMN_LOCATIONS";
    public static final String COLKEY_NAME = "IStudyExportConstants.COLUMN_NAME";
    public static final String COLKEY_CRITERIA = "IStudyExportConstants.COLUMN_CRITERIA";

    public static final String COLKEY_NUM_TECH_REPLICATES = "IStudyExportConstants.COLUMN_NUM_TECH_REPLICATES";
    public static final String COLKEY_CYCLE = "IStudyExportConstants.COLUMN_CYCLE";
    public static final String COLKEY_FOLD_DIFF = "IStudyExportConstants.COLUMN_FOLD_DIFF";

    /**
     * RQ with its lower and upper bound, filled in each gene-expression row from the chosen
     * calibrator's result.
     */
    public static final String COLKEY_RQ = "IStudyExportConstants.COLUMN_RQ";
    public static final String COLKEY_RQ_MIN = "IStudyExportConstants.COLUMN_RQ_MIN";
    public static final String COLKEY_RQ_MAX = "IStudyExportConstants.COLUMN_RQ_MAX";

    public static final String COLKEY_AUTO_THRESHOLD = "IStudyExportConstants.COLUMN_AUTO_THRESHOLD";
    public static final String COLKEY_THRESHOLD = "IStudyExportConstants.COLUMN_THRESHOLD";
    public static final String COLKEY_AUTO_BASELINE = "IStudyExportConstants.COLUMN_AUTO_BASELINE";
    public static final String COLKEY_BASELINE_START = "IStudyExportConstants.COLUMN_BASELINE_START";
    public static final String COLKEY_BASELINE_END = "IStudyExportConstants.COLUMN_BASELINE_END";

    public static final String COLKEY_EFFICIENCY = "IStudyExportConstants.COLUMN_EFFICIENCY";
}

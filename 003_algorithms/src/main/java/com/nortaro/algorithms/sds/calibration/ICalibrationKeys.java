/*
 * Names the string keys under which calibration parameters travel in IParameterMap maps, plus
 * fixed string values that some of those keys take. CalibrationAlgParams and CalibrationRunParams
 * read and write their maps with these constants. Lookups match the exact string, so code must use
 * the constants and not retyped text.
 */
package com.nortaro.algorithms.sds.calibration;

public interface ICalibrationKeys {

    /**
     * In CalibrationAlgParams maps, PERCENT_PEAK_DIST_QUANT takes an Integer,
     * DYE_CALIBRATION_PLATE_CODE a String and DYE_RATIOS a double[].
     */
    public static final String PERCENT_PEAK_DIST_QUANT = "percentPeakDistQuant";
    public static final String DYE_CALIBRATION_PLATE_CODE = "dyeCalibrationPlateCode";
    public static final String DYE_RATIOS = "dyeRatios";

    // For peak: this can be stepone or stepone+.  stepone is 8 columns and steponeplus 12
    public static final String INSTRUMENT_TYPE = "instrumenttype";
    /**
     * These are the values for INSTRUMENT_TYPE; its own key is written all in lower case,
     * "instrumenttype", unlike the camelCase keys around it.
     */
    public static final String STEPONE = "stepone";
    public static final String STEPONEPLUS = "steponeplus";
    // For dual plate
    public static final String AZTEC_1_A = "aztec1A";
    public static final String AZTEC_2_A = "aztec2A";
    public static final String AZTEC_1_B = "aztec1B";
    public static final String AZTEC_2_B = "aztec2B";
    // For uniform plate
    public static final String SINGLE_DYE_UNIFORM_FILLED = "singleDyeUniformFilled";

    public static final String DYE_FAM = "FAM";
    public static final String DYE_VIC = "VIC";
    public static final String DYE_ROX = "ROX";
    public static final String DYE_SYBR = "SYBR";
    public static final String DYE_JOE = "JOE";
    public static final String DYE_NED = "NED";
    public static final String DYE_TAMRA = "TAMRA";

    /**
     * Run dimension keys; CalibrationRunParams stores their values as Integer.
     */
    public static final String NUMBER_FRAMES = "numberFrames";
    public static final String NUMBER_FILTERS = "numberFilters";
    public static final String NUMBER_CYCLES = "numberCycles";
    public static final String NUMBER_ROWS = "numberRows";
    public static final String NUMBER_COLUMNS = "numberColumns";
    public static final String NUMBER_DYES = "numberDyes";

    /**
     * The numeric keys below that CalibrationAlgParams reads must hold Double values, except
     * ALLOWABLE_OUTLIER_WELLS, PERCENT_ALLOWABLE_OUTLIER_FRAMES and SATURATED_IMAGE_INTENSITY,
     * which must hold Integer; OUTLIER_APPROACH holds the enum.
     */
    public static final String BACKGROUND_MIN = "backgroundMin";
    public static final String BACKGROUND_MAX = "backgroundMax";
    public static final String OUTLIER_K = "outlierK";
    public static final String OUTLIER_FRAME_P = "outlierFrameP";
    public static final String OUTLIER_WELL_P = "outlierWellP";
    public static final String OUTLIER_RATIO_P = "outlierRatioP";
    public static final String OUTLIER_APPROACH = "outlierApproach";

    public static final String ALLOWABLE_OUTLIER_WELLS = "allowableOutlierWells";
    public static final String PERCENT_ALLOWABLE_OUTLIER_FRAMES = "percentAllowableOutlierFrames";
    public static final String SIGNIFICANT_FILTER_FAILURE = "significantFilterFailure";
    public static final String RELATIVE_BKG_STD = "relativeBkgStd";
    public static final String PEAK_ROW_ZSCORE_THRESHOLD = "peakRowZScoreThreshold";
    public static final String THETA_ROW_ZSCORE_THRESHOLD = "thetaRowZScoreThreshold";
    public static final String DYE_BAD_COMBINATION_THRESHOLD = "dyeBadCombinationThreshold";
    public static final String DYE_OK_COMBINATION_THRESHOLD = "dyeOkCombinationThreshold";
    public static final String MIN_DYE_COMPONENT = "minDyeComponent";
    public static final String SATURATED_IMAGE_INTENSITY = "saturatedImageIntensity";

}

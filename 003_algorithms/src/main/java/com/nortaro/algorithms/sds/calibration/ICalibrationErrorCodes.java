package com.nortaro.algorithms.sds.calibration;

/**
 * Defines the integer failure codes for the calibration steps, with the digits above the last two
 * naming the step: 11xx for theta, 12xx for the uniform-filled dye plate, 13xx for peak and 14xx
 * for background. A handler can therefore take code / 100 to find the step; for example, 1406 /
 * 100 gives 14, the background group. Each group ends with three codes for missing data, missing
 * data with saturation, and saturated data.
 */
public interface ICalibrationErrorCodes {

    // THETA FAILURES  
    public static final int THETA_CALIBRATION_COLUMN_PEAK_FIND = 1101;
    public static final int THETA_CALIBRATION_SCAN_START_PEAK_FIND = 1102;
    public static final int THETA_CALIBRATION_COLUMN_STATISTICS = 1103;
    public static final int THETA_CALIBRATION_ROW_STATISTICS = 1104;
    /**
     * From here to 1107 come the missing, missing-saturated and saturated codes, in the same order
     * that the dye, peak and background groups repeat at their own numbers.
     */
    public static final int THETA_CALIBRATION_DATA_MISSING = 1105;
    public static final int THETA_CALIBRATION_DATA_MISSING_SATURATED = 1106;
    public static final int THETA_CALIBRATION_DATA_SATURATED = 1107;
    // UNIFORMPLATE (5DYE) FAILURES
    public static final int OUTLIER_FRAME = 1201;
    public static final int UNIFORMFILLED_OUTLIER_WELL = 1202;
    public static final int SPECTRAL_RATIO_INCONSISTENT = 1203;
    public static final int SIGNIFICANT_FILTER_FAIL = 1204;
    public static final int CONDITION_NUMBER = 1205;
    public static final int NEGATIVE_MATRIX = 1206;
    public static final int INVALID_DATA_INPUT = 1207;
    public static final int MATRIX_RANK_DEFFICIENT = 1208;
    public static final int INSTR_NORMALIZATION_TOO_LARGE = 1209;
    public static final int INSTR_NORMALIZATION_TOO_SMALL = 1210;
    /**
     * The dye ratio outlier code and the three dye data codes after it extend the 12xx group past
     * the matrix and normalization checks.
     */
    public static final int DYERATIO_OUTLIER = 1211;
    public static final int DYE_DATA_MISSING = 1212;
    public static final int DYE_DATA_MISSING_SATURATED = 1213;
    public static final int DYE_DATA_SATURATED = 1214;

    // PEAK FAILURES
    public static final int PEAK_CALIBRATION_COULD_NOT_FIND_PEAKS = 1301;
    public static final int PEAK_CALIBRATION_PEAK_LOCATION_STATISTICS = 1302;
    public static final int PEAK_CALIBRATION_DATA_MISSING = 1303;
    public static final int PEAK_CALIBRATION_DATA_MISSING_SATURATED = 1304;
    public static final int PEAK_CALIBRATION_DATA_SATURATED = 1305;

    // BACKGROUND
    public static final int BACKGROUND_OUTLIER_FRAME = 1401;
    public static final int BACKGROUND_OUTLIER_WELL = 1402;
    public static final int BACKGROUND_OUTOFRANGE = 1403;
    public static final int BACKGROUND_NOT_UNIFORM = 1404;
    public static final int BACKGROUND_DATA_MISSING = 1405;
    public static final int BACKGROUND_DATA_MISSING_SATURATED = 1406;
    public static final int BACKGROUND_DATA_SATURATED = 1407;

}

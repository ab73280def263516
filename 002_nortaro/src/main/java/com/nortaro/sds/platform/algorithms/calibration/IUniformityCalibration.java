package com.nortaro.sds.platform.algorithms.calibration;

/**
 * Interface for getting uniformity coefficients.
 *
 */
public interface IUniformityCalibration extends ICalibration {

    /**
     * Hides ICalibration.PIPELINE_KEY for references made through this interface.
     */
    String PIPELINE_KEY = "UniformityCalibration";

    /**
     * Returns the uniformity coeff for the specified well for the specified filter.
     *
     * @param row the row.
     * @param column the column.
     * @param filter the filter set.
     * @return the uniformity coefficient.
     */
    public float getUniformityCoefficient(int row, int column, int filter);

    public float[][][] getUniformityCoefficients();
}

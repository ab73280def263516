package com.nortaro.sds.platform.algorithms.calibration;

/**
 * Interface used for holding background data captured over a thermal cycle.
 */
public interface IBackgroundCalibration extends ICalibration {

    /**
     * Hides ICalibration.PIPELINE_KEY; which value a reference gets depends on the type named when
     * reading the constant.
     */
    String PIPELINE_KEY = "BackgroundCalibration";

    /**
     * Returns the retraction temperature where the background data was captured.
     *
     * @return the retraction temperature.
     */
    public double getTemperature();

    /**
     * Returns the raw background data. This is a N x 1 x M matrix where N is the number of cycles and M is the number
     * of cameras (e.g., filter sets).
     *
     * @return the raw background data.
     */
    public float[][][] getRawBackground();

    /**
     * Sets the raw background data.
     *
     * @param rawBackground the raw background.
     */
    public void setRawBackground(float[][][] rawBackground);
}

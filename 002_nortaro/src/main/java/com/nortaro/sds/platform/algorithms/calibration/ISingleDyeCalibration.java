package com.nortaro.sds.platform.algorithms.calibration;

import java.io.Serializable;

/**
 * Interface defining single dye calibration data.
 *
 */
public interface ISingleDyeCalibration extends Serializable {

    /**
     * Returns the temperature that the calibration plate was promoted to.
     *
     * @return the calibration temperature.
     */
    public float getCalibrationTemperature();

    /**
     * Returns the time calibration was performed.
     *
     * @return the calibration time.
     */
    public long getCalibrationTime();

    /**
     * Returns the dye name.
     *
     * @return the dye name.
     */
    public String getDyeName();

    /**
     * Returns the expiration time.
     *
     * @return the expiration time.
     */
    public long getExpirationTime();

    /**
     * Returns the operator ID.
     *
     * @return the operator ID.
     */
    public String getOperator();

    /**
     * Returns the plate ID.
     *
     * @return the plate ID.
     */
    public String getPlateID();

    /**
     * Returns the well spectra matrix.  This is a N x M x O matrix were:
     *
     * <UL>
     *  <LI>N = number of filter sets
     *  <LI>M = number of wells
     *  <LI>O = dye index (detector/passive reference/dye name)
     * </UL>
     *
     * @return the well spectra matrix.
     */
    public float[][][] getWellSpectraMatrix();

    /**
     * Returns the plate normalization factor (usually 1.0 or plate normalization flag is disabled).
     *
     * @return the plate normalization factor.
     */
    public float getPlateNormFactor();

    /**
     * Returns the the well normalization factor (usually 1.0 or plate normalization flag is disabled), [well][filter].
     *
     * @return the well normalization factor.
     */
    public float[][] getWellNormFactor();

	/**
	* Used to see if the calibration passed or failed
	*/
	public boolean isPassed();

    /**
     * Sets the promotion temperature for this observed dye calibration.
     *
     * @param calibrationTemperature promotion temperature.
     */
    public void setCalibrationTemperature(float calibrationTemperature);

    /**
     * Sets the name of the operator.
     */
    public void setOperator(String operator);

    /**
     * Sets the plate ID.
     *
     * @param plateId the plate ID.
     */
    public void setPlateID(String plateId);

    /**
     * Sets the well spectral matrix.
     *
     * @param wellSpectraMatrix the well spectral matrix.
     */
    public void setWellSpectraMatrix(float[][][] wellSpectraMatrix);

    /**
     * Sets the well normalization factors.
     *
     * @param wellNormFactor the well normalization factors.
     */
    public void setWellNormFactor(float[][] wellNormFactor);

    /**
     * Sets the calibration time.
     */
    public void setCalibrationTime(long time);

    /**
     * Sets the dye expiration time.
     */
    public void setExpirationTime(long time);

    /**
     * Sets whether calibration was passed.
     *
     * @param passed true if passed, false otherwise.
     */	public void setPassed(boolean passed);
}

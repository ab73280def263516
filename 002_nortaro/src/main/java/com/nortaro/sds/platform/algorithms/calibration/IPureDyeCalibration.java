package com.nortaro.sds.platform.algorithms.calibration;

import java.util.List;

/**
 * Interface for pure dye calibration data.
 *
 */
public interface IPureDyeCalibration extends ICalibration {

    /**
     * return 4 dimension spectra matrix, setpoint x filterset x row x col
     */
    public float[][][][] getSpectraMatrix();


    /**
     * return 4 dimension spectra matrix for requested dyes order
     * @param dyes dyes name list
     */
    public float[][][][] getSpectraMatrix(String[] dyes);


    /**
     * return dye set for this calibration
     */
    public String[] getDyeNames();

    /**
     * get calibration data for specified dye
     * @param dye requested dye name
     * @return dye calibration data
     */
    public ISingleDyeCalibration getDyeCalibrationData(String dye);

    /**
     * return system dye calibration time
     * @return millisecond from Epoch
     */
    public long getSystemDyeCalibTime();

    /** return system dye calibration status */
    public boolean isSystemPureDyeCalibrationPassed();

    /**
     * get all custom dye calibration data
     * @return list of custom dye calibration data
     */
    public List getAllCustomDyeDatas();

    /**
     * Sets the calibration temperature for the plate (in Celsius).
     *
     * @param temperature the temperature set during promotion of the calibration plate.
     */
    public void setTemperature(double temperature);

    /**
     * Sets the set of dyes used in the dye calibration.
     *
     * @param dyes the set of dyes.
     */
    public void setDyeNames(String[] dyes);

    /**
     * Sets the spectral matrix.
     *
     * @param spectraMatrix the spectral matrix.
     */
    public void setSpectraMatrix(float[][][][] spectraMatrix);

    /**
     * Adds dye calibration data.
     *
     * @param dyeCalData the dye calibration data.
     */
    public void addDyeCalibrationData(ISingleDyeCalibration dyeCalData);
}

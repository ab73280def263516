/*
 * Holds one dye's calibration record: its name, operator, plate ID, times, temperature, pass flag,
 * spectra and normalization. Arrays are stored and returned as given, not copied.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;

public class AztecSingleDyeCalibration implements ISingleDyeCalibration {

    private String mDyeName;
    private long mCalibrationTime;
    private long mExpirationTime;
    private String mOperator;
    private String mPlateID;
    private float mCalibrationTemperature;
    private boolean mIsPassed;
    /**
     * One plane per filter, in the filter order the loader used.
     */
    private float[][][] mWellSpectraMatrix;

    /**
     * Stays 1.0 until setPlateNormFactor is called.
     */
    private float mNormFactor = 1.0f;

    /**
     * Null until set, and cleared again by setPlateNormFactor.
     */
    private float[][] mWellNormFactor;


    /**
     * All other fields keep Java defaults (null, 0, false) until their setters run.
     */
    public AztecSingleDyeCalibration(String dyeName) {
        this.mDyeName = dyeName;
    }



    public float getCalibrationTemperature() {
        return mCalibrationTemperature;
    }

    public void setCalibrationTemperature(float calibrationTemperature) {
        mCalibrationTemperature = calibrationTemperature;
    }

    public long getCalibrationTime() {
        return mCalibrationTime;
    }

    public void setCalibrationTime(long calibrationTime) {
        mCalibrationTime = calibrationTime;
    }

    public String getDyeName() {
        return mDyeName;
    }

    public void setDyeName(String dyeName) {
        this.mDyeName = dyeName;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        mExpirationTime = expirationTime;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public String getPlateID() {
        return mPlateID;
    }

    public void setPlateID(String plateID) {
        mPlateID = plateID;
    }

    public float[][][] getWellSpectraMatrix() {
        return mWellSpectraMatrix;
    }

    public void setWellSpectraMatrix(float[][][] wellSpectraMatrix) {
        mWellSpectraMatrix = wellSpectraMatrix;
    }


    public void setPlateNormFactor(float normFactor) {
        mNormFactor = normFactor;
        mWellNormFactor = null;  // a plate norm factor replaces the per-well factors
    }

    public float getPlateNormFactor() {
        return mNormFactor;
    }

    public float[][] getWellNormFactor() {
        return mWellNormFactor;
    }

    /**
     * Leaves mNormFactor alone, so getPlateNormFactor keeps returning its last value.
     */
    public void setWellNormFactor(float[][] wellNormFactor) {
        mWellNormFactor = wellNormFactor;
    }



    public boolean isPassed() {
        return mIsPassed;
    }

    public void setPassed(boolean isPassed) {
        mIsPassed = isPassed;
    }
}

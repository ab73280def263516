package com.nortaro.sds.instrument.common.data;

import java.io.Serializable;

/**
 * The Class InstrumentStatus.
 */
public class InstrumentStatus implements Serializable {
	
	/** Block temperatures, one per heater zone. */
	double[] mBlockTemp;
	
	/** Sample temperatures, one per heater zone. */
	double[] mSampleTemp;
	
	/** The cover temperature. */
	double mCoverTemp;
	
	/** The timestamp. */
	long mTimestamp;
	
	/**
	 * Instantiates a new instrument status.
	 *
	 * @param numZones the num zones
	 */
	public InstrumentStatus(int numZones){
		// Both arrays get numZones entries, all 0.0, until the setters replace them with arrays of
		// any length.
		mSampleTemp = new double[numZones];
		mBlockTemp = new double[numZones];
	}
	
	/**
	 * Gets the block temperature.
	 *
	 * @return the block temperature
	 */
	public double[] getBlockTemperature() {
		// Returns the internal array, so a caller writing to it changes this status.
		return mBlockTemp;
	}
	
	/**
	 * Sets the block temperature.
	 *
	 * @param blockTemperature the new block temperature
	 */
	public void setBlockTemperature(double[] blockTemperature) {
		// Keeps the caller's array without copying, so later changes by the caller show up here.
		mBlockTemp = blockTemperature;
	}
	
	/**
	 * Gets the cover temperature.
	 *
	 * @return the cover temperature
	 */
	public double getCoverTemperature() {
		// 0.0 until setCoverTemperature is called.
		return mCoverTemp;
	}
	
	/**
	 * Sets the cover temperature.
	 *
	 * @param coverTemperature the new cover temperature
	 */
	public void setCoverTemperature(double coverTemperature) {
		mCoverTemp = coverTemperature;
	}
	
	/**
	 * Gets the sample temperature.
	 *
	 * @return the sample temperature
	 */
	public double[] getSampleTemperature() {
		return mSampleTemp;
	}
	
	/**
	 * Sets the sample temperature.
	 *
	 * @param sampleTemperature the new sample temperature
	 */
	public void setSampleTemperature(double[] sampleTemperature) {
		mSampleTemp = sampleTemperature;
	}
	
	/**
	 * Gets the timestamp.
	 *
	 * @return the timestamp
	 */
	public long getTimestamp() {
		// 0 until setTimestamp is called.
		return mTimestamp;
	}
	
	/**
	 * Sets the timestamp.
	 *
	 * @param timestamp the new timestamp
	 */
	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}
}

/*
 * A mutable holder with no synchronisation. The constructor fills all thirteen fields in one call,
 * and every field has a plain getter and setter with no checks, so nulls and any float value,
 * including NaN, are kept as given. Nothing links related fields: the detector and detector name,
 * and the DetectorTask and the task string, can be changed independently.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

/**
 * Holds the result data of a single result row.
 * 
 * 
 */
public class PMAnalysisPersisterResultRow {

	/**
	 * Package-private fields let other classes in this package read and write them directly,
	 * bypassing the accessors.
	 */
	int mWellNumber;
	ISample mSample;
	IDetector mDetector;
	/**
	 * The same row also keeps a task as a String in mTask; neither setter updates the other.
	 */
	DetectorTask mDetectorTask;
	String mReporterDyeName;
	String mTask;
	float mDeltaRn;
	String mPMCall;
	float mThresholdValue;
	float mMeanRnValue;
	float mDeltaRnStdDev;
	float mNormalizedSignal;
	/**
	 * Stored separately from mDetector; setDetector leaves this name unchanged.
	 */
	String mDetectorName;

	/**
	 * Several parameters share a type: deltaRn and the four floats after pmCall, plus four
	 * Strings. Arguments passed in the wrong order therefore compile without error and are stored
	 * in the wrong fields.
	 */
	public PMAnalysisPersisterResultRow(int wellNumber, ISample sample, IDetector detector, DetectorTask detectorTask, String reporterDyeName,
			String task, float deltaRn, String pmCall, float thresholdValue, float meanRnValue, float deltaRnStdDev, float normalizedSignal,
			String detectorName) {

		mWellNumber = wellNumber;
		mSample = sample;
		mDetector = detector;
		mDetectorTask = detectorTask;
		mReporterDyeName = reporterDyeName;
		mTask = task;
		mDeltaRn = deltaRn;
		mPMCall = pmCall;
		mThresholdValue = thresholdValue;
		mMeanRnValue = meanRnValue;
		mDeltaRnStdDev = deltaRnStdDev;
		mNormalizedSignal = normalizedSignal;
		mDetectorName = detectorName;
	}

	public float getDeltaRn() {

		return mDeltaRn;
	}

	public void setDeltaRn(float deltaRn) {
		mDeltaRn = deltaRn;

	}

	public float getDeltaRnStdDev() {
		return mDeltaRnStdDev;
	}

	public void setDeltaRnStdDev(float deltaRnStdDev) {
		mDeltaRnStdDev = deltaRnStdDev;

	}

	public IDetector getDetector() {
		return mDetector;
	}

	public void setDetector(IDetector detector) {
		mDetector = detector;

	}

	public float getMeanRnValue() {
		return mMeanRnValue;
	}

	public void setMeanRnValue(float meanRnValue) {
		mMeanRnValue = meanRnValue;

	}

	public float getNormalizedSignal() {
		return mNormalizedSignal;
	}

	public void setNormalizedSignal(float normalizedSignal) {
		mNormalizedSignal = normalizedSignal;

	}

	public String getPMCall() {
		return mPMCall;
	}

	/**
	 * The parameter is named call but it sets mPMCall, the value read by getPMCall.
	 */
	public void setPMCall(String call) {
		mPMCall = call;
	}

	public String getReporterDyeName() {
		return mReporterDyeName;
	}

	public void setReporterDyeName(String reporterDyeName) {
		mReporterDyeName = reporterDyeName;

	}

	public ISample getSample() {
		return mSample;
	}

	public void setSample(ISample sample) {
		mSample = sample;

	}

	public String getTask() {
		return mTask;
	}

	public void setTask(String task) {
		mTask = task;
	}

	public float getThresholdValue() {
		return mThresholdValue;
	}

	public void setThresholdValue(float thresholdValue) {
		mThresholdValue = thresholdValue;

	}

	public int getWellNumber() {
		return mWellNumber;
	}

	public void setWellNumber(int wellNumber) {
		mWellNumber = wellNumber;

	}

	public DetectorTask getDetectorTask() {
		return mDetectorTask;
	}

	public void setDetectorTask(DetectorTask detectorTask) {
		mDetectorTask = detectorTask;
	}

	public String getDetectorName() {
		return mDetectorName;
	}

	public void setDetectorName(String detectorName) {
		mDetectorName = detectorName;
	}

}

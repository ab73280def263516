/*
 * Holds one well and detector melt-curve result: the signal from the base class, raw sample
 * temperatures, the halved derivative with its own temperatures, and the Tm values. The
 * constructor keeps the caller's arrays by reference and passes each one to cleanupInfinity.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve.impl;

import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class MCAnalysisResult extends RnAnalysisResult {
	/**
	 * The Constant NULL_TM. This value is used when there is no T<sub>m</sub>
	 * 
	 */
	public final static float NULL_TM = -274.0f;

	// Raw
	private float[] mSampleTemperatures;
	// Diff
	private float[] mDerivativeRNs;
	/**
	 * Tm values in score-report order; getMaxTm returns the first entry.
	 */
	private float[] mTm;
	private String task;
	private float[] mDRnSampleTemps;

	public MCAnalysisResult(int wellNumber, ISample sample, IDetector detector, float[] rn,
			float[] sampleTemperatures, float[] derivativeRNs, float[] tm, String task,
			float[] dRnSampleTemps) {
		super(wellNumber, sample, rn, detector);
		mSampleTemperatures = sampleTemperatures;
		mDerivativeRNs = derivativeRNs;
		mTm = tm;
		this.task = task;
		mDRnSampleTemps = dRnSampleTemps;

		cleanupInfinity(mSampleTemperatures);
		cleanupInfinity(mDerivativeRNs);
		cleanupInfinity(mTm);
		cleanupInfinity(mDRnSampleTemps);
	}


	// Diff result
	public float[] getDerivativeRNs() {
		return mDerivativeRNs;
	}

	// Raw Result
	public float[] getSampleTemperatures() {
		return mSampleTemperatures;
	}

	public float[] getDRnSampleTemperatures() {
		return mDRnSampleTemps;
	}


	// For convenience
	public float[] getTm() {
		return mTm;
	}
	
	@Override
	public int getCycleCount() {
		// The count is the signal length, meaning the number of melt points, not the length of the
		// derivative array.
		return getRn().length;
	}
	

	@Override
	public float getRn(int cycle) {
		return getRn()[cycle];
	}

	public float getDeltaRn(int cycle) {
		// This indexes the derivative array, which is half the signal length after a successful
		// analysis, so a cycle index valid for getRn may be out of range here.
		return mDerivativeRNs[cycle];
	}
	
	public String getTask() {
		return task;
	}
	

	public void setTask(String task) {
		this.task = task;
	}

	public float getMaxTm() {
		// An empty Tm array returns 0 here, not NULL_TM.
		return mTm.length > 0 ? mTm[0] : 0;
	}

}

/*
 * Holds the output of one preprocessing pass: spectra, the same spectra after subtraction, a pass
 * flag with an error code, sample temperatures and one stage flag per collection. The setters and
 * getters store and return the arrays by reference, with no copying. In this package,
 * PreprocResultTaggingAlgo reads the spectra to count cycles and then stores the stage flags it
 * builds.
 */
package com.nortaro.sds.platform.preproc;

import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.io.Serializable;

public class AbstractPreprocResults implements Serializable {
	
	private static final long serialVersionUID = 6964833003368118209L;
	public static final String PIPELINE_KEY = "MultiComponentData";
    public static final String PIPELINE_KEY_SPECTRA_DATA = "spectra-data";

    /**
     * The tagging algorithm takes the length of this array's second level, read from the first
     * element, as the number of cycles.
     */
    private float[][][] mSpectraData;
    private float[][][] mSubtractedSpectraData;
    private boolean mIsPassed;
    private int mErrorCode;
    protected float[][] mSampleTemperatures;
    private TCStageFlag[] mTCStageFlags;

    
    public float[][] getSampleTemperatures() {
		return mSampleTemperatures;
	}

	public void setSampleTemperatures(float[][] sampleTemperatures) {
		this.mSampleTemperatures = sampleTemperatures;
	}

	public float[][][] getSpectraData() {
        return mSpectraData;
    }

    public void setSpectraData(float[][][] spectraData) {
        mSpectraData = spectraData;
    }

    public float[][][] getSubtractedSpectraData() {
        return mSubtractedSpectraData;
    }

    public void setSubtractedSpectraData(float[][][] subtractedSpectraData) {
        mSubtractedSpectraData = subtractedSpectraData;
    }

    public void setTCStageFlags(TCStageFlag[] flags) {
        mTCStageFlags = flags;
    }

    public TCStageFlag[] getTCStageFlags() {
        return mTCStageFlags;
    }

    /**
     * If flags were never set, every collection counts as CYCLING. Otherwise the index must lie
     * within the array. An entry can be null when tagging could not resolve that cycle's stage.
     */
    public TCStageFlag getTCStageFlag(int collectionIndex) {
        if (mTCStageFlags == null) {
            return TCStageFlag.CYCLING;
        } else {
            return mTCStageFlags[collectionIndex];
        }
    }

    public boolean isPassed() {
        return mIsPassed;
    }

    public void setPassed(boolean isPassed) {
        mIsPassed = isPassed;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}

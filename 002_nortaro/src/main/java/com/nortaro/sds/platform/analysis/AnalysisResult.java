package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Object representing the result of the analysis of a well. This class contains the base data that is associated with 
 * all kinds of analysis results.
 */
public abstract class AnalysisResult implements Serializable {
	
	/**
	 * Orders results by ascending well number, for example well 3 before well 7 gives -4. The
	 * constructor rejects negative well numbers, so the subtraction cannot overflow.
	 */
	public static Comparator<AnalysisResult> ORDER_BY_WELL = new Comparator<AnalysisResult>(){
		public int compare(AnalysisResult o1, AnalysisResult o2) {
			return o1.getWellNumber() - o2.getWellNumber();
		}
	};
	/** The associated sample. Might be null. */
	private ISample mSample;
	/** The well number that this result is assign to. */
	private int mWellNumber;
	/** Unique db identifier */
	private ABID mId;
	
	/** 
	 * Constructor
	 * 
	 * @param wellNumber the well number, starting with 0, that this result is associated with
	 * @param sample the sample associated with the analysed well, or null.
	 * @throws IllegalArgumentException if wellNumber is negative
	 */
	public AnalysisResult(int wellNumber, ISample sample) {
		// Well numbers start at 0, so any negative value is rejected before the fields are set.
		if (wellNumber < 0) {
			String msg = I18nHelper.getMessage(AnalysisResult.class, "AnalysisResult.NEGATIVE_WELL_NUMBER", new String[]{I18nHelper.formatInteger(wellNumber)});
			throw new IllegalArgumentException(msg);
		}
		mWellNumber = wellNumber;
		mSample = sample;
	}
	
	public ABID getId() {
		return mId;
	}


	/**
	 * Returns the associated sample. This value is null if no sample has been associated with the well that originated
	 * this AnalysisResult.
	 */
	public ISample getSample() {
		return mSample;
	}

	/**
	 * Gets the well number, starting with 0, that this result is associated with
	 */
	public int getWellNumber() {
		return mWellNumber;
	}
	
	/**
	 * Sets a new sample for the well associated with this analysis result.
	 * @param sample the sample to associate with 
	 */
	public void setSample(ISample sample) {
		mSample = sample;
	}
	
	/* Returns NaN for an infinite value, otherwise the value itself.*/
	protected float cleanupInfinity(float value) {
		return Float.isInfinite(value) ? Float.NaN : value; 
	}

	/* Replaces all infinite values of the array in place with NaN values.*/
	protected void cleanupInfinity(float[] values) {
		// A null array is left alone rather than rejected.
		if (null != values) {
			for (int i = 0; i < values.length; i++) {
				if (Float.isInfinite(values[i])) {
					values[i] = Float.NaN;
				}
			}
		}
	}
	
	
}

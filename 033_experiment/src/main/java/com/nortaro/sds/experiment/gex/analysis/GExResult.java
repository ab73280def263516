package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

/**
 * Result of Relative Gene Expression analysis.
 * 
 */

public class GExResult extends RnAnalysisResult {
	private static final long serialVersionUID = 1L;
	private static final float[] EMPTY_FLOATS = new float[0];
    private String mTask;                // Usually a constant for this data analysis

    private float[] mDeltaRn;        // Array of deltaRn values
    /**
     * Every derived value starts as NaN and stays NaN until its setter runs, so NaN from a getter
     * means the value was never set.
     */
    private float mQuantity = Float.NaN;
    private float mDCt = Float.NaN;
    private float mCtAverage = Float.NaN;
    private float mCtStddev = Float.NaN;
    private float mCtStderr = Float.NaN;
    private float mCtMedian = Float.NaN;
    private float mQuantityAverage = Float.NaN;
    private float mQuantityStddev = Float.NaN;
    private float mQuantityStderr = Float.NaN;

    /**
     * Construct a new GExResult based on the following well and detector of interest:
     * <blockquote><pre>
     * Sample:	 		        ISample 
     * DeltaRn:        		    Array of deltaRn values
     * Rn:              	    Array of Rn values
     * Detector:			    IDetector
     * Ct:				        Threshold cycle value
     * </pre></blockquote>
     *
     * @param sample            the sample to which this result applies
     * @param deltaRn           array of deltaRN values
     * @param rn                array of rn values
     * @param detector          the detector for which this result applies
     * @param iCt               CT value
     * @param task              task String of the measure, such as NTC
     * @param wellIndex         wellIndex
     */
    public GExResult(int wellIndex, ISample sample, float[] rn, float[] deltaRn, IDetector detector, float iCt, String task)
    {
        super(wellIndex, sample, rn, detector, iCt);
        // Keeps a private copy, so later edits to the caller's array do not reach this result. A
        // null argument becomes an empty array, so getDeltaRn() never returns null, but
        // getDeltaRn(int) will then throw for any index.
        mDeltaRn = deltaRn != null ? deltaRn.clone() : EMPTY_FLOATS;
        // Works on the private copy only, so the caller's array is left as it was.
        cleanupInfinity(mDeltaRn);
        mTask = task;
    }

    /** Construct a GExResult clone given the source
     *
     * @param src    source to be cloned
     */
    public GExResult(GExResult src)
    {
    	// The base part is rebuilt only from src's well number, sample, Rn, detector and Ct
    	// getters.
    	super(src.getWellNumber(), src.getSample(), src.getRn(), src.getDetector(), src.getCt());
        mTask = src.mTask;
        // The array is shared with src rather than copied. getDeltaRn() hands out copies, so
        // callers cannot change it through either result.
        mDeltaRn = src.mDeltaRn;
        mQuantity = src.mQuantity;
        mDCt = src.mDCt;
        mCtAverage = src.mCtAverage;
        mCtStddev = src.mCtStddev;
        mCtStderr = src.mCtStderr;
        mCtMedian = src.mCtMedian;
        mQuantityAverage = src.mQuantityAverage;
        mQuantityStddev = src.mQuantityStddev;
        mQuantityStderr = src.mQuantityStderr;
    }

    /**
     * Return the task String of the well/detector in this result.
     *
     * @return String task
     */
    public String getTask() { return mTask; }


    /**
     * Return a copy of the array of deltaRn values
     *
     * @return array of float
     */
    public float[] getDeltaRn() { return mDeltaRn.clone(); }

    /**
     * Return the deltaRN value at the given cycle number (zero-based cycle number)
     *
     * @param jCycle    zero-based cycle number
     * @return the deltaRn value
     */
    public float getDeltaRn(int jCycle) {return mDeltaRn[jCycle];}

    /**
     * Return the quantity value for this detector in this well
     *
     * @return float
     */
    public float getQuantity() { return mQuantity; }

    /**
     * Return the dCT for this detector in this well
     *
     * @return float
     */
    public float getDCt() { return mDCt; }
    
    /**
	 * Sets the Delta Ct of this well
	 * 
	 * <p>
	 * Infinite values of dCt are stored as NaN.
	 * 
	 * @param DCt the delta Ct
	 */
  public void setDCt(float DCt) {
		// NaN passed in stays NaN. After this call getDCt() is either finite or NaN. For example,
		// setDCt(Float.POSITIVE_INFINITY) makes getDCt() return NaN.
		if (!Float.isInfinite(DCt)) {
			mDCt = DCt;
		}
		else {
			mDCt = Float.NaN;
		}
	}

    /**
     * Set the quantity value.
     */
    public void setQuantity(double quantity) { mQuantity = (float)quantity; }

    /**
     * Return the Average Ct for this detector in the group
     *
     * @return the average Ct
     */
    public float getCtAverage() { return mCtAverage; }

    /**
     * Set the average Ct for the group
     */
    public void setCtAverage(float avgCt) {
        mCtAverage = cleanupInfinity(avgCt);
    }

    /**
     * Return the standard deviation for the Ct value for the group
     *
     * @return the deviation
     */
    public float getCtStddev() { return mCtStddev; }

    /**
     * Set the standard deviation
     */
    public void setCtStddev(float sd) {
        mCtStddev = cleanupInfinity(sd);
    }

    /**
     * Return the standard error value for the Ct value for the group
     *
     * @return the standard error
     */
    public float getCtStderr() { return mCtStderr; }

    /**
     * Set the standard error
     */
    public void setCtStderr(float se) {
        mCtStderr = cleanupInfinity(se);
    }

    /**
     * Return the median Ct value for the group
     *
     * @return the median Ct value
     */
    public float getCtMedian() { return mCtMedian; }

    /**
     * Set the median Ct value
     */
    public void setCtMedian(float median) {
        mCtMedian = cleanupInfinity(median);
    }

    /**
     * Return the Average quantity for this detector in the group
     *
     * @return the average quantity
     */
    public float getQuantityAverage() { return mQuantityAverage; }

    /**
     * Set the average quantity for the group (Q).
     */
    public void setQuantityAverage(float avgQ) {
        mQuantityAverage = cleanupInfinity(avgQ);
    }

    /**
     *  Return the standard deviation of the quantity value for the group
     *
     *  @return the deviation
     */
    public float getQuantityStddev() { return mQuantityStddev; }

    /**
     * Set the standard deviation for the quantities in the group
     */
    public void setQuantityStddev(float sdQ) {
        mQuantityStddev = cleanupInfinity(sdQ);
    }

    /**
     *  Return the standard error of the quantity value for the group
     *
     *  @return the standard error
     */
    public float getQuantityStderr() { return mQuantityStderr; }

    /**
     * Set the standard error for the quantities in the group
     */
    public void setQuantityStderr(float seQ) {
        mQuantityStderr = cleanupInfinity(seQ);
    }
}

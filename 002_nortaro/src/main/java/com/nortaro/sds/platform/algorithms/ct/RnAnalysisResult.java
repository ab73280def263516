/*
 * Holds one well's Rn curve, detector, sample and Ct value. The constructor stores a clone of the
 * curve, or a shared empty array when the curve is null. Both the curve and the Ct pass through
 * the superclass's cleanupInfinity. getRn hands out clones, so callers cannot change the stored
 * curve.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class RnAnalysisResult extends AnalysisResult
{
	private static final long serialVersionUID = 1; 

    private static final float[] EMPTY_FLOATS = new float[0];

	private IDetector mDetector;
    private float[] mRn;
    private float mCt = Float.NaN;

    public RnAnalysisResult(int wellNumber, ISample sample, float[] rn, IDetector detector)
    {
        // Ct starts as NaN until a value is supplied or set later.
        this(wellNumber, sample, rn, detector, Float.NaN);
    }

    public RnAnalysisResult(int wellNumber, ISample sample, float[] rn, IDetector detector, float ct)
    {
        super(wellNumber, sample);

        mDetector = detector;
        mRn = (rn != null) ? rn.clone() : EMPTY_FLOATS;
        mCt = cleanupInfinity(ct);
        cleanupInfinity(mRn);
    }

    public IDetector getDetector()
    {
        return mDetector;
    }

    public float[] getRn()
    {
        return mRn.clone();
    }

    public float getRn(int cycle)
    {
        float[] rns = getRn();

        // Valid cycles run from 0 to length-1, and any other index gives NaN; with 40 cycles,
        // cycle 40 returns NaN. Each call clones the whole curve.
        if ((cycle >= 0) && (cycle <= rns.length - 1))
        {
            return rns[cycle];
        }

        return Float.NaN;
    }

    public int getCycleCount()
    {
        return mRn == null ? 0 : mRn.length;
    }

    /**
     * A well counts as expressed when Ct is below the cycle count; for example, Ct 25.3 with 40
     * cycles gives true. A NaN Ct compares false and so gives false.
     */
    public boolean isExpressed()
    {
        if (mRn != null)
        {
            return mCt < mRn.length;
        }

        return true;
    }

    public float getCt()
    {
        return mCt;
    }

    public void setCt(float ct)
    {
    	mCt = cleanupInfinity(ct);
    }
}

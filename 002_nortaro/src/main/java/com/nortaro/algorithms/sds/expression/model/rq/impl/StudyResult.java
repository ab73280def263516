/*
 * Per-study values for one assay identifier. It starts with a NaN mean Ct, SimpleStats.NONE
 * statistics, an empty call string, empty well collections and no calibrator results. RQ results
 * are kept in a HashMap keyed by calibrator name, and lookups fall back to a shared all-NaN
 * RQResult. Flags only accumulate by bitwise OR.
 */
package com.nortaro.algorithms.sds.expression.model.rq.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StudyResult extends AssayIdentifier implements IStudyResult
{
    private Collection<? extends IGexValue> mTargetWells;
    private Collection<? extends IGexValue> mCalibratorWells;

    private String mWechserCall;


    private Map<String, IRelativeQuantitation> mMap;

    protected double mCTMean;

    protected IStats mDctStats;
    protected int flags;

    /**
     * This public IAssayIdentifier constructor is the one AssayMap finds by reflection to create
     * entries on demand.
     */
    public StudyResult(IAssayIdentifier id)
    {
        super(id);
        mCTMean = Double.NaN; // want this to default to NaN, not 0
        mDctStats = SimpleStats.NONE;
        mWechserCall = "";
        mTargetWells = Collections.emptyList();
        mCalibratorWells = Collections.emptyList();
        mMap = new HashMap<String, IRelativeQuantitation>();
    }

    public void setCalibratorWells(Collection<? extends IGexValue> calibratorWells)
    {
        // Stores the given collection reference without copying it.
        mCalibratorWells = calibratorWells;
    }

    public void setTargetWells(Collection<? extends IGexValue> targetWells)
    {
        mTargetWells = targetWells;
    }

    public IRelativeQuantitation getRQResult(String calibrator)
    {
        IRelativeQuantitation result = mMap.get(calibrator);

        result = (result != null ? result : NONE);
        return result;
    }

    public IRelativeQuantitation setRQResult(String calibrator, IRelativeQuantitation rqr)
    {
        // Returns the previous value or null, as HashMap.put does. A null value stored here later
        // reads back as NONE.
        return mMap.put(calibrator, rqr);
    }

    public String getWechser()
    {
        return mWechserCall;
    }

    public Collection<? extends IGexValue> getTargetWells()
    {
        return mTargetWells;
    }

    public Collection<? extends IGexValue> getCalibratorWells()
    {
        return mCalibratorWells;
    }

    public Set<String> getCalibratorStringSet()
    {
        // This live key view is backed by the map, so results added later appear in it.
        return mMap.keySet();
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        // Appends the delta Ct mean, standard error and degrees of freedom to the identifier text.
        sb.append(" DCt = " + mDctStats.getMean() + " +- " + mDctStats.getStdError() + " dof = " + mDctStats.getDOF());
        return sb.toString();
    }

    public String toString(String calibrator)
    {
        StringBuffer sb = new StringBuffer(toString());
        // The appended RQResult text starts with " RQ = ", followed by RQ and both bounds.
        sb.append(getRQResult(calibrator));
        return sb.toString();
    }

    public void setDeltaCTStats(IStats stats)
    {
        // Rejects null through CheckParam, so getDeltaCTStats never returns null.
        CheckParam.notNull(stats);
        mDctStats = stats;
    }

    public IStats getDeltaCTStats()
    {
        return mDctStats;
    }

    public void setCTMean(double ctMean)
    {
        mCTMean = ctMean;
    }

    public double getCTMean()
    {
        return mCTMean;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int setThese)
    {
        // Bits are only ever added: flags 1 followed by setFlags(2) gives 3, and no method here
        // clears them.
        flags |= setThese;
    }

    /**
     * A separate all-NaN instance from RQResult.NONE, shared by every StudyResult.
     */
    private static RQResult NONE = new RQResult();
}

/*
 * Mutable holder for one well's time-series analysis settings: amplification region start and
 * stop, baseline start and stop, a threshold, and whether the baseline was chosen automatically.
 * It also keeps two dirty flags for the baseline bounds that only their own setters change;
 * setBaselineStart and setBaselineStop leave them as they are, so a caller that edits a bound must
 * mark it dirty separately.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IWellTimeSeriesMetrics;
import com.nortaro.algorithms.sds.timeseries.analysis.ICtAnalyzerKeys;

public class SimpleWellTimeSeriesMetrics implements IWellTimeSeriesMetrics, ICtAnalyzerKeys
{
    /**
     * The amplification region and threshold are fixed at construction; only the baseline bounds
     * and the auto flag have setters.
     */
    protected int mAmpRegionStart;
    protected int mAmpRegionStop;
    protected int mBaselineStart;
    protected int mBaselineStop;
    protected double mThreshold;
    protected boolean mIsAutoBaseline;
    /**
     * Both dirty flags start false and no constructor changes them.
     */
    protected boolean mIsBaselineStartDirty = false;
    protected boolean mIsBaselineStopDirty = false;

    public SimpleWellTimeSeriesMetrics()
        {
        // All bounds and the threshold are zero with a manual baseline; WellData hands this out
        // when no metrics were set.
        this (0,0,0,0,0.0,false);
        }

    public SimpleWellTimeSeriesMetrics(int ampStart, int ampStop,
                                       int baselineStart, int baselineStop,
                                       double threshold, boolean isAuto)
        {
        mAmpRegionStart = ampStart;
        mAmpRegionStop = ampStop;
        mBaselineStart = baselineStart;
        mBaselineStop = baselineStop;
        mThreshold = threshold;
        mIsAutoBaseline = isAuto;
        }

    public int getAmpRegionStart()
        {
        return mAmpRegionStart;
        }

    public int getAmpRegionStop()
        {
        return mAmpRegionStop;
        }

    public int getBaselineStart()
        {
        return mBaselineStart;
        }

    public int getBaselineStop()
        {
        return mBaselineStop;
        }

    public double getThreshold()
        {
        return mThreshold;
        }

    public boolean getIsAutoBaselined()
        {return mIsAutoBaseline;}

    public void setBaselineStart(int start)
        {
        mBaselineStart = start;
        }

    public void setBaselineStop(int stop)
        {
        mBaselineStop = stop;
        }

    public void setAutoBaselined(boolean isAutoBaseline)
        {
        mIsAutoBaseline = isAutoBaseline;
        }

    public boolean getIsBaselineStartDirty() {return mIsBaselineStartDirty;}
    public boolean getIsBaselineStopDirty() {return mIsBaselineStopDirty;}
    public void setIsBaselineStartDirty(boolean isDirty) {mIsBaselineStartDirty = isDirty;}
    public void setIsBaselineStopDirty(boolean isDirty) {mIsBaselineStopDirty = isDirty;}
}

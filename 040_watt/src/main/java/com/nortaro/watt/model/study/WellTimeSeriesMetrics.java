/*
 * Holds one well's amplification-region bounds, baseline window, threshold and auto-baseline
 * setting, plus two independent flags that record whether the baseline start or stop has been
 * changed. The amplification bounds and threshold can be set only through the constructor, while
 * the baseline window and auto setting also have setters.
 */
package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.timeseries.analysis.ICtAnalyzerKeys;

public class WellTimeSeriesMetrics implements ICtAnalyzerKeys
{
    protected int mAmpRegionStart;
    protected int mAmpRegionStop;

    protected int mBaselineStart;
    protected int mBaselineStop;

    protected double mThreshold;
    protected boolean mIsAutoBaseline;

    protected boolean mIsBaselineStartDirty = false;
    protected boolean mIsBaselineStopDirty = false;

    /**
     * Leaves every bound and the threshold at 0 and both booleans false; WellData creates one this
     * way when none has been set.
     */
    public WellTimeSeriesMetrics()
    {
    }

    public WellTimeSeriesMetrics(int ampStart, int ampStop, int baselineStart, int baselineStop, double threshold,
            boolean isAuto)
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
    {
        return mIsAutoBaseline;
    }

    /**
     * Setting a baseline bound does not mark it dirty; a caller that needs the flag must also call
     * the matching dirty setter.
     */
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

    public boolean getIsBaselineStartDirty()
    {
        return mIsBaselineStartDirty;
    }

    public boolean getIsBaselineStopDirty()
    {
        return mIsBaselineStopDirty;
    }

    public void setIsBaselineStartDirty(boolean isDirty)
    {
        mIsBaselineStartDirty = isDirty;
    }

    public void setIsBaselineStopDirty(boolean isDirty)
    {
        mIsBaselineStopDirty = isDirty;
    }

}

/*
 * Settings for a well's time series. The amplification region and threshold are read-only here,
 * while the baseline bounds, the auto-baseline flag and the dirty flags for each bound can also be
 * set.
 */
package com.nortaro.algorithms.sds.expression.model;

public interface IWellTimeSeriesMetrics {

    public int getAmpRegionStart();
    public int getAmpRegionStop();
    public int getBaselineStart();
    public int getBaselineStop();
    public double getThreshold();
    public boolean getIsAutoBaselined();

    public void setBaselineStart(int baselineStart);
    public void setBaselineStop(int baselineStop);
    public void setAutoBaselined(boolean isAutoBaselined);

    public boolean getIsBaselineStartDirty();
    public boolean getIsBaselineStopDirty();
    public void setIsBaselineStartDirty(boolean isDirty);
    public void setIsBaselineStopDirty(boolean isDirty);

}

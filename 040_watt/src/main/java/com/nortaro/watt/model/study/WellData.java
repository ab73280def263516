package com.nortaro.watt.model.study;

import java.util.List;

/**
 * Holds the raw rn data for a single well curve.
 *
 */
public class WellData
{
    /**
     * A list of error codes associated with the curve/well.
     */
    private List<Integer> errorCodes;

    /**
     * Baseline and threshold metrics associated with the curve/well.
     */
    private WellTimeSeriesMetrics metrics;

    /**
     * The rn curve baselined.
     */

    private double[] curve;

    /**
     * The rn curve not baselined.
     *
     */
    private double[] refCurve;

    private float[] rn;

    private float[] dRn;

    public double[] getRefCurve()
    {
        return refCurve;
    }

    public void setRefCurve(double[] refCurve)
    {
        this.refCurve = refCurve;
    }

    public double[] getCurve()
    {
        return curve;
    }

    public void setCurve(double[] curve)
    {
        this.curve = curve;
    }

    public List<Integer> getErrorCodes()
    {
        return errorCodes;
    }

    public void setErrorCodes(List<Integer> codes)
    {
        errorCodes = codes;
    }

    /**
     * Created on first access, so callers always get a non-null object. It starts with all values
     * zero and auto baseline off.
     */
    public WellTimeSeriesMetrics getTimeSeriesMetrics()
    {
        if (metrics == null)
        {
            metrics = new WellTimeSeriesMetrics();
        }
        return metrics;
    }

    public void setTimeSeriesMetrics(WellTimeSeriesMetrics metrics)
    {
        this.metrics = metrics;
    }

    /**
     * The cycle count comes from the baselined curve only, not from rn or dRn. It is 0 when no
     * curve is set.
     */
    public int getCycleCount()
    {
        return (curve != null) ? curve.length : 0;
    }

    public float[] getDeltaRn()
    {
        return dRn;
    }

    /**
     * cycle is a zero-based index with no range check. An out-of-range index throws, and an unset
     * array throws NullPointerException.
     */
    public float getDeltaRn(int cycle)
    {
        return dRn[cycle];
    }

    /**
     * Absolute quantification of the well; not calculated, always 0.
     */
    public float getQuantity()
    {
        return 0;
    }

    public float[] getRn()
    {
        return rn;
    }

    public void setDeltaRn(float[] dRn)
    {
        this.dRn = dRn;
    }

    public float getRn(int cycle)
    {
        return rn[cycle];
    }

    public void setRn(float[] rn)
    {
        this.rn = rn;
    }
}

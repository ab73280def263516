/*
 * Keeps one well's raw readings: a curve with an optional reference curve, Rn and delta Rn arrays,
 * error codes and time-series metrics. Arrays are stored and returned as given, without copies.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IWellData;
import com.nortaro.algorithms.sds.expression.model.IWellTimeSeriesMetrics;

import java.util.List;

public class WellData implements IWellData {


    private double[] curve;
    private double[] refCurve;
    private float[] rn;
    private float[] dRn;
    private List<Integer> errorCodes;
    private IWellTimeSeriesMetrics metrics;

    public double[] getRefCurve() {
        return refCurve;
    }

    public void setRefCurve(double[] refCurve) {
        this.refCurve = refCurve;
    }

    public double[] getCurve() {
        return curve;
    }

    public void setCurve(double[] curve) {
        this.curve = curve;
    }

    public double[] getNormalizedCurve() {
        // Without a non-empty reference, the stored curve array itself is returned, not a copy.
        if(getRefCurve() == null || getRefCurve().length == 0) return getCurve();

        double[] retValues = new double[curve.length];
        for(int i = 0; i < curve.length ; i++) {
            // Divides cycle by cycle: curve [2, 4] over reference [1, 2] gives [2, 2]; the
            // reference must be at least as long as the curve.
            retValues[i] = curve[i] / refCurve[i];
        }
        return retValues;

    }

    @Override
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    @Override
    public void setErrorCodes(List<Integer> codes) {
        errorCodes = codes;
    }

    @Override
    public IWellTimeSeriesMetrics getTimeSeriesMetrics() {
        // Created on the first call, so callers always get metrics, which default to all zeros.
        if (metrics == null)
            metrics = new SimpleWellTimeSeriesMetrics();

        return metrics;
    }

    @Override
    public void setTimeSeriesMetrics(IWellTimeSeriesMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public int getCycleCount() {
        // Length of the first non-null array in the order curve, reference, Rn, delta Rn; 0 when
        // none is set.
        if (curve != null) {
            return curve.length;
        } else if (refCurve != null) {
            return refCurve.length;
        } else if (rn != null) {
            return rn.length;
        } else if (dRn != null) {
            return dRn.length;
        } else return 0;
    }

    @Override
    public float[] getDeltaRn() {
        return dRn;
    }

    @Override
    public float getDeltaRn(int cycle) {
        return dRn[cycle];
    }

    @Override
    public float getQuantity() {
        // Always 0; no quantity is stored here.
        return 0;
    }

    @Override
    public float[] getRn() {
        return rn;
    }

    public void setDeltaRn(float[] dRn) {
        this.dRn = dRn;
    }


    @Override
    public float getRn(int cycle) {
        return rn[cycle];
    }

    public void setRn(float[] rn) {
        this.rn = rn;
    }
}

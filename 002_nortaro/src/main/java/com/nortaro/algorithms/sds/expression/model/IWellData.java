/*
 * Access to a well's per-cycle Rn and delta Rn readings, its curve, reference and normalized
 * curves, error codes and time-series metrics, with setters for most of them. NONE is a shared
 * placeholder that holds no data.
 */
package com.nortaro.algorithms.sds.expression.model;

import java.util.Collections;
import java.util.List;

public interface IWellData
{
    /**
     * The getters of NONE return null arrays and metrics, zero counts and readings, and an empty
     * error-code list. The curve, reference-curve, metrics and error-code setters throw
     * UnsupportedOperationException, while the Rn and delta Rn setters ignore their input.
     */
    final IWellData NONE = new IWellData() {
        public double[] getRefCurve() {
            return null;
        }
        public void setRefCurve(double[] unclipped) {
            throw new UnsupportedOperationException();
        }
        public double[] getCurve() {
            return null;
        }
        public void setCurve(double[] clipped) {
            throw new UnsupportedOperationException();
        }
        public double[] getNormalizedCurve() { return null; }
        public IWellTimeSeriesMetrics getTimeSeriesMetrics() {
            return null;
        }
        public void setTimeSeriesMetrics(IWellTimeSeriesMetrics metrics) {
            throw new UnsupportedOperationException();
        }
        // Empty rather than null, so callers can iterate without a null check.
        public List<Integer> getErrorCodes() {
            return Collections.emptyList();
        }
        public void setErrorCodes(List<Integer> codes) {
            throw new UnsupportedOperationException();
        }
        public int getCycleCount() {
            return 0;
        }
        public float[] getDeltaRn() {
            return null;
        }
        // Returns 0 for any cycle number, even one beyond getCycleCount.
        public float getDeltaRn(int cycle) {
            return 0;
        }
        public float getQuantity() {
            return 0;
        }
        public float[] getRn() {
            return null;
        }
        public float getRn(int cycle) {
            return 0;
        }
        public void setDeltaRn(float[] deltaRn) {
            // nothing
        }
        public void setRn(float[] rn) {
            // nothing
        }
    };

    public double[] getRefCurve();
    public void setRefCurve(double[] refCurve);

    public double[] getCurve();
    public void setCurve(double[] curve);

    public double[] getNormalizedCurve();

    public List<Integer> getErrorCodes();
    public void setErrorCodes(List<Integer> errorCodes);

    public IWellTimeSeriesMetrics getTimeSeriesMetrics();
    public void setTimeSeriesMetrics(IWellTimeSeriesMetrics metrics);

    public int getCycleCount();

    public float[] getDeltaRn();
    public float getDeltaRn(int cycle);

    public float getQuantity();

    public float[] getRn();
    public void setDeltaRn(float[] deltaRn);

    public float getRn(int cycle);
    public void setRn(float[] Rn);

}

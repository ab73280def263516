/*
 * Holds a well's curves, fluorescence arrays, error codes and time-series metrics in mutable
 * fields that other code fills through setters and reads back through getters. Setters store the
 * given references as they are, and nothing here derives one array from another.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IWellData;
import com.nortaro.algorithms.sds.model.IWellTimeSeriesMetrics;

import java.util.List;

public class SimpleWellData implements IWellData {

	private double[] curve;
	private double[] refCurve;
	private float[] rn;	
	private float[] dRn;		
	private float[] clipped;
	private float[] unClipped;
	private float[] baselined;

	private List<Integer> errorCodes;
	private IWellTimeSeriesMetrics metrics;

	@Override
	public double[] getRefCurve() {
		return refCurve;
	}

	@Override
	public void setRefCurve(double[] curve) {
		this.refCurve = curve;
	}

	@Override
	public double[] getCurve() {
		return curve;
	}

	@Override
	public void setCurve(double[] curve) {
		this.curve = curve;
	}
	

	@Override
	public List<Integer> getErrorCodes() {
		return errorCodes;
	}

	@Override
	public void setErrorCodes(List<Integer> codes) {
		this.errorCodes = codes;
	}

	@Override
	public IWellTimeSeriesMetrics getTimeSeriesMetrics() {
		return metrics;
	}

	@Override
	public void setTimeSeriesMetrics(IWellTimeSeriesMetrics metrics) {
		this.metrics = metrics;
	}

	@Override
	public int getCycleCount() {
		// The cycle count follows the curve array only, so it stays 0 until setCurve is called,
		// whatever the other arrays hold.
		return (curve != null) ? curve.length : 0;
	}

	@Override
	public float[] getDeltaRn() {
		return dRn;
	}

	@Override
	public float getDeltaRn(int cycle) {
		// Cycle is a zero-based index into the array passed to setDeltaRn, which must have been
		// set, and the index must be below that array's length.
		return dRn[cycle];
	}
	
	@Override
	public float getQuantity() {
		// Always reports 0, because no quantity is stored in this class.
		return 0;
	}
	
	@Override
	public float[] getRn() {
		return rn;
	}

	@Override
	public void setDeltaRn(float[] dRn) {
		this.dRn = dRn;
	}

	@Override
    public float getRn(int cycle) {
        return rn[cycle];
    }

	@Override
	public void setRn(float[] rn) {
		this.rn = rn;
	}

	@Override
	public float[] getUnclippedData() {
	    return unClipped;
	}

	public void setUnclippedData(float[] unclipped) {
	    this.unClipped = unclipped;
	}

	@Override
	public float[] getClippedData() {
	    return clipped;
	}

	public void setClippedData(float[] clipped) {
	    this.clipped = clipped;
	}

	@Override
	public float[] getBaselinedData() {
	    return baselined;
	}

	public void setBaselinedData(float[] baselined) {
	    this.baselined = baselined;
	}

}

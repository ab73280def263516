package com.nortaro.algorithms.sds.model;

import java.util.List;

/**
 * The amplification data of one well: the Rn and delta Rn curves and the stages of their
 * processing.
 */
public interface IWellData
{
	public double[] getRefCurve();

	public void setRefCurve(double[] curve);

	public double[] getCurve();

	public void setCurve(double[] curve);

	public List<Integer> getErrorCodes();

	public void setErrorCodes(List<Integer> codes);

	public IWellTimeSeriesMetrics getTimeSeriesMetrics();

	public void setTimeSeriesMetrics(IWellTimeSeriesMetrics metrics);

	public int getCycleCount();

	public float[] getDeltaRn();

	public float getDeltaRn(int cycle);

	public float getQuantity();

	public float[] getRn();

	public void setDeltaRn(float[] dRn);

	public float getRn(int cycle);

	public void setRn(float[] rn);

	public float[] getUnclippedData();

	public float[] getClippedData();

	public float[] getBaselinedData();
}

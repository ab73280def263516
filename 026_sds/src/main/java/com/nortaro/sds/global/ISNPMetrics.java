package com.nortaro.sds.global;

/**
 * ISNPMetrics Interface for getting metrics from SNP Calling Algorithms
 */
public interface ISNPMetrics
{
	public String setErrorMsg(String msg);
	public void   getErrorMsg(String msg);

	public float  setPlateScore();
	public float  getPlateScore();

	public void setReturnCode(int code);
	public int  getReturnCode();
}

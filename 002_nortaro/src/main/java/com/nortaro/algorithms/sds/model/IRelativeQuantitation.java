package com.nortaro.algorithms.sds.model;

/**
 * A relative quantity (RQ = 2^-ddCt) with its confidence limits.
 */
public interface IRelativeQuantitation
{
	public double getDDCt();

	public double getRQ();

	public double getRQMin();

	public double getRQMax();
}

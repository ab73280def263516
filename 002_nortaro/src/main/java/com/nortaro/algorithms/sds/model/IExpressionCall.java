package com.nortaro.algorithms.sds.model;

/**
 * The threshold cycle measured for one assay in one well, with its flags.
 */
public interface IExpressionCall extends IWellAssayIdentifier
{
	public double getCt();

	public double getDCt();

	public boolean isOk();

	public boolean isOmitted();

	public int getFlags();

	public int getExpressionFlags();

	/**
	 * @return the calls this one is made of, or null for a single well's call
	 */
	public IExpressionCallMeasurements<? extends IExpressionCall> getComponents();
}

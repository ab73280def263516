package com.nortaro.algorithms.sds.model;

/**
 * The call of one well, paired with the well of its endogenous control.
 */
public interface IWellResult extends IExpressionCall
{
	public IWellResult getControl();

	public void setControl(IWellResult control);

	public IWellData getWellData();

	public void setDCt(double dCt);

	public void setFlags(int flags);
}

package com.nortaro.algorithms.sds.model;

/**
 * Names a well: the plate (container) it is on and its number there.
 */
public interface IWellIdentifier
{
	public String getPlateName();

	public int getWellNumber();
}

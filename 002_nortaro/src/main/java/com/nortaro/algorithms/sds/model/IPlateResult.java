package com.nortaro.algorithms.sds.model;

import java.util.Collection;

/**
 * The well results of one plate.
 */
public interface IPlateResult extends IExpressionCallMeasurements<IWellResult>
{
	public String getName();

	public Collection<String> getProbeNames();

	public Collection<String> getSampleNames();
}

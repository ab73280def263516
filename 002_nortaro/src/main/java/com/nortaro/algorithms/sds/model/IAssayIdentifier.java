package com.nortaro.algorithms.sds.model;

/**
 * Names an assay: a sample measured with a probe (detector). An empty name is a wildcard.
 */
public interface IAssayIdentifier extends Comparable<IAssayIdentifier>
{
	public String getSampleName();

	public String getProbeName();
}

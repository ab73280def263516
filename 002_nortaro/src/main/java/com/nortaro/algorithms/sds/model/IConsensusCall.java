package com.nortaro.algorithms.sds.model;

import java.util.Collection;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * The consensus of the replicate calls of one assay: averages of their Ct and delta Ct.
 */
public interface IConsensusCall extends IAssayIdentifier, IExpressionCallMeasurements<IExpressionCall>
{
	public double getDCtAvg();

	public double getDCtStandardError();

	public int getDCtDegreesOfFreedom();

	public double getStandardErrorWeight();

	public void setDCtValues(double dCtAvg, double dCtSE, double dCtMedian, int dof, boolean validStddev);

	/**
	 * Sets the Ct statistics and adds the calls to this consensus.
	 */
	public void setValues(DescriptiveStatistics statsCt, Collection<? extends IExpressionCall> calls);

	/**
	 * Sets the Ct and delta Ct statistics and makes the calls the members of this consensus.
	 */
	public void setValues(DescriptiveStatistics statsCt, DescriptiveStatistics statsDCt, Collection<? extends IExpressionCall> calls);
}

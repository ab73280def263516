package com.nortaro.algorithms.sds.model;

import java.util.List;

/**
 * A group of expression calls and the statistics of their threshold cycles.
 */
public interface IExpressionCallMeasurements<T extends IExpressionCall>
{
	public List<T> getList();

	public boolean add(T call);

	public double getCtAvg();

	public double getCtStandardError();
}

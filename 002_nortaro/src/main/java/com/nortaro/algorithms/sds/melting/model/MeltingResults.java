package com.nortaro.algorithms.sds.melting.model;

import com.nortaro.algorithms.sds.expression.ISAResults;

import java.util.Collection;
import java.util.Map;

public class MeltingResults implements ISAResults {
	
	protected Collection<IMeltingValue> values;
	/**
	 * This is null when built by MeltingAlgorithm.
	 */
	protected Map metrics;

	public MeltingResults(Collection<IMeltingValue> values, Map metrics) {
		super();
		// The collection is kept as passed, so later changes by the caller show through getValues.
		this.values = values;
		this.metrics = metrics;
	}

	/**
	 * Return the individual values - the input values, with
	 * whatever has been added to them.
	 */
	public Collection<IMeltingValue> getValues() {
		return values;
	}

	/**
	 * The metrics, if any.
	 */
	public Map getMetrics() {
		return metrics;
	}
}

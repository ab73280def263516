package com.nortaro.algorithms.sds.timeseries.metrics;

/*
 * PURPOSE: Abstract parent class for the various metric computations used by FAC.
 */

abstract class TimeSeriesMetricsAlg {
	/**
	 * PURPOSE: Carries out the various computations required by FAC 
	 * using the parameters and data passed in.
	 * 
	 * ... (data) Contains both the parameter and the time series data.
	 * */ 
	protected abstract void doAnalysis(TimeSeriesMetricsData data);
}

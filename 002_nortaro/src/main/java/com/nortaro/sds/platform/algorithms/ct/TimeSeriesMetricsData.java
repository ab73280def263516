/*
 * Subclass of the library's TimeSeriesMetricsData that only forwards its constructor arguments and
 * makes the reference setter public.
 */
package com.nortaro.sds.platform.algorithms.ct;

import java.util.Map;

public class TimeSeriesMetricsData extends com.nortaro.algorithms.sds.timeseries.metrics.TimeSeriesMetricsData
{
	public TimeSeriesMetricsData(double[][] curveData, Map params)
	{
		super(curveData, params);
	}
	
	// makes the superclass reference setter publicly accessible
	public void setReference(double[][] data)
	{
		super.setReference(data);
	}
}

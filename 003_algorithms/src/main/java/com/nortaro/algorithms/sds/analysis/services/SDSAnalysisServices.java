/*
 * Supplies plugin and HRM version strings and acts as a factory for the services interface. Each
 * factory method creates a new analyser from the given parameter map, except expression analysis,
 * which returns null.
 */
package com.nortaro.algorithms.sds.analysis.services;

import com.nortaro.algorithms.sds.expression.metrics.ExpressionMetrics;
import com.nortaro.algorithms.sds.timeseries.analysis.CtAnalyzer;
import com.nortaro.algorithms.sds.timeseries.metrics.TimeSeriesMetrics;

public class SDSAnalysisServices implements ISDSAnalysisServices {

	/**
	 * SDSAnalysisBean.getPluginVersion reports this value.
	 */
	private String pluginVersion = "1.7.15";
	private String HRMVersion = "1.0.0";  // HRM plugin version

	
	public String getPluginVersion() {
		return pluginVersion;
	}
	
	public String getHRMVersion() {
		return HRMVersion;
	}

	@Override
	public ITimeSeriesAnalysis getTimeSeriesAnalysis(IParameterMap<Object> algParams) {
		return new CtAnalyzer(algParams);
	}

	@Override
	public ITimeSeriesMetrics getTimeSeriesMetrics(IParameterMap<Object> algParams) {
		return new TimeSeriesMetrics(algParams);
	}
	
	@Override
	public IExpressionAnalysis getExpressionAnalysis(IParameterMap<Object> algParams) {
		// Callers receive null from this method and get no expression analyser.
		return null;
	}
	
	@Override
	public IExpressionMetrics getExpressionMetrics(IParameterMap<Object> algParams){
		// A new metrics object is built on every call, so no state is shared between callers.
		return new ExpressionMetrics(algParams);
	}
	

	
}

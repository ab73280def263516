/*
 * Picks, once per parameter map, a real check or a FindNothing placeholder for each of eight
 * checks, then runs all eight on each input. A check is picked only when its method key maps to
 * "on". doAnalysis wraps the input in a fresh TimeSeriesMetricsData, runs the checks in a fixed
 * order on that one object and returns it as the metrics map. Debug text goes to the given stream
 * only for the length of the run.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesMetrics;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.io.PrintStream;
import java.util.Map;

public class TimeSeriesMetrics implements ITimeSeriesMetrics, ITimeSeriesMetricsKeys {

	private TimeSeriesMetricsAlg findEmptyWell;
	private TimeSeriesMetricsAlg findMissingData;
	private TimeSeriesMetricsAlg findHighRelativeNoise;
	private TimeSeriesMetricsAlg findNoAmplification;
	private TimeSeriesMetricsAlg findNoiseSpikes;
	private TimeSeriesMetricsAlg findLargeMSE;
	private TimeSeriesMetricsAlg findBadPassiveRef;
	private TimeSeriesMetricsAlg findBadBaseline;
	private TimeSeriesMetricsData data;
	private TimeSeriesMetricsAlgParams algParams;

	public TimeSeriesMetrics(IParameterMap<Object> facParams) {
		// Numeric settings are copied here; a value of the wrong boxed type makes this constructor
		// throw.
		this.algParams = new TimeSeriesMetricsAlgParams(facParams);
		Map<String, Object> paramMap = facParams.getParameterMap();
		//Create the correct version of the various FAC algorithms based on the parameters.
		Object value = null;
		value = paramMap.get(MISSING_DATA_METHOD);
		// Only a value equal to the String "on" turns the check on; "ON", Boolean true or any
		// other value picks FindNothing. A missing key and an off value log different messages.
		if (ON.equals(value)) {
			findMissingData = new FindMissingData(algParams);
		} else {
			// The placeholder lets doAnalysis call every field without null checks.
			findMissingData = new FindNothing();
			if (value == null) {
				DebugOutput.println("...could not find MISSING_DATA_METHOD parameter...");
			} else {
				DebugOutput.println("...setting MISSING_DATA_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(EMPTY_WELL_METHOD);
		if (ON.equals(value)) {
			findEmptyWell = new FindEmptyWell(algParams);
		} else {
			findEmptyWell = new FindNothing();			
			if (value == null) {
				DebugOutput.println("...could not find EMPTY_WELL_METHOD parameter...");
			} else {
				DebugOutput.println("...setting EMPTY_WELL_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(NOISE_SPIKES_METHOD);
		if (ON.equals(value)) {
			findNoiseSpikes = new FindNoiseSpikes(algParams);
		} else {
			findNoiseSpikes = new FindNothing();			
			if (value == null) {
				DebugOutput.println("...could not find NOISE_SPIKES_METHOD parameter...");
			} else {
				DebugOutput.println("...setting NOISE_SPIKES_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(HIGH_RELATIVE_NOISE_METHOD);
		if (ON.equals(value)) {
			findHighRelativeNoise = new FindHighRelativeNoise(algParams);
		} else {
			findHighRelativeNoise = new FindNothing();
			if (value == null) {
				DebugOutput.println("...could not find HIGH_RELATIVE_NOISE_METHOD parameter...");
			} else {
				DebugOutput.println("...setting HIGH_RELATIVE_NOISE_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(NO_AMPLIFICATION_METHOD);
		if (ON.equals(value)) {
			findNoAmplification = new FindNoAmplification(algParams);
		} else {
			findNoAmplification = new FindNothing();			
			if (value == null) {
				DebugOutput.println("...could not find NO_AMPLIFICATION_METHOD parameter...");
			} else {
				DebugOutput.println("...setting NO_AMPLIFICATION_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(LARGE_MSE_METHOD);
		if (ON.equals(value)) {
			findLargeMSE = new FindLargeMSE(algParams);
		} else {
			findLargeMSE = new FindNothing();			
			if (value == null) {
				DebugOutput.println("...could not find LARGE_MSE_METHOD parameter...");
			} else {
				DebugOutput.println("...setting LARGE_MSE_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(BAD_PASSIVE_REF_METHOD);
		if (ON.equals(value)) {
			findBadPassiveRef = new FindBadPassiveRef(algParams);
		} else {
			findBadPassiveRef = new FindNothing();	
			if (value == null) {
				DebugOutput.println("...could not find BAD_PASSIVE_REF_METHOD parameter...");
			} else {
				DebugOutput.println("...setting BAD_PASSIVE_REF_METHOD parameter to OFF...");
			}
		}
		value = paramMap.get(BAD_BASELINE_METHOD);
		if (ON.equals(value)) {
			findBadBaseline = new FindBadBaseline(algParams);
		} else {
			findBadBaseline = new FindNothing();
			if (value == null) {
				DebugOutput.println("...could not find BAD_BASELINE_METHOD parameter...");
			} else {
				DebugOutput.println("...setting BAD_BASELINE_METHOD parameter to OFF...");
			}
		}
	}

	/**
	 * PURPOSE: Runs every configured metric algorithm on the given time series data.
	 * 
	 * ... (inData) ITimeSeriesData that contains all of the levels for all of the time series.
	 * ... (runParams) IParameterMap containing run-specific parameters.
	 * 
	 * ... (out) Stream to which output should be sent. Can be set to null. 
	 * 
	 * RETURNS: IMetricsMap holding the computed metrics.
	 * */ 
	@Override
	public IMetricsMap doAnalysis(ITimeSeriesData inData, IParameterMap runParams, PrintStream out) {
		DebugOutput.setOutStream(out);
		DebugOutput.println("Time series metrics calculations...");
		try {
			// Each run gets its own data object, while the check objects and their settings are
			// reused from run to run.
			this.data = new TimeSeriesMetricsData(inData, runParams);
			DebugOutput.println("Starting time series metrics...");
			// All checks write into the same data object. Moving a call changes what a later check
			// sees if that check reads an earlier result.
			findMissingData.doAnalysis(data);
			findEmptyWell.doAnalysis(data);
			findHighRelativeNoise.doAnalysis(data);
			findNoAmplification.doAnalysis(data);
			findNoiseSpikes.doAnalysis(data);
			findLargeMSE.doAnalysis(data);
			findBadPassiveRef.doAnalysis(data);
			findBadBaseline.doAnalysis(data);
			DebugOutput.println("...done.");
		} catch (Exception e) {
			// Any Exception stops the checks still to come; results already written stay in data.
			// If the data constructor threw, the previous run's object is returned, or null on the
			// first run.
			DebugOutput.println("...time series metrics algorithm exception caught...");
		}

		// Put back after every run, whether it finished or threw, so later debug text is no longer
		// sent to this caller's stream.
		DebugOutput.setOutStream(null);

		return data;
	}

}

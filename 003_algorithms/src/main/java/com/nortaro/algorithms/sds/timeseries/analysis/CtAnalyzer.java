/*
 * Runs the Ct pipeline. The constructor builds four stages that share one set of algorithm
 * parameters, and each doAnalysis call wraps the curves and run parameters in a fresh
 * CtAnalysisData, passes it through expression-region finding, baselining, thresholding and Ct
 * finding in that order, and wraps the data as results.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesAnalysis;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesResults;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.io.PrintStream;

public class CtAnalyzer implements ITimeSeriesAnalysis, ICtAnalyzerKeys {

	CtAnalysisAlgParams factoryParams;
	CtAnalysisData outData;

	private CtAnalysisAlg expRegionFinder;
	private CtAnalysisAlg baseliner;
	private CtAnalysisAlg thresholder;
	private CtAnalysisAlg ctDeterminator;

	public CtAnalyzer(IParameterMap<Object> algParams) {
		factoryParams = new CtAnalysisAlgParams(algParams);
		expRegionFinder = new ExpRegionFinder(factoryParams);
		baseliner = new Baseliner(factoryParams);
		thresholder = new Thresholder(factoryParams);
		ctDeterminator = new CtFinder(factoryParams);
	}

	public ITimeSeriesResults doAnalysis(ITimeSeriesData ampCurves, IParameterMap<Object> params, PrintStream debugOut) {
		outData = new CtAnalysisData(ampCurves, params);
		DebugOutput.setOutStream(debugOut);
		DebugOutput.println("Starting CtAnalysis...");
		// If a stage throws, the later stages are skipped; the exception is only logged, and
		// whatever the data holds so far is still returned.
		try {
			expRegionFinder.doAnalysis(outData);
			baseliner.doAnalysis(outData);
			thresholder.doAnalysis(outData);
			ctDeterminator.doAnalysis(outData);
					
		} catch (Exception e) {
			DebugOutput.println("...algorithm exception caught...");
		}
		DebugOutput.println("...ending CtAnalysis");
		// Resets the static debug stream once the run ends.
		DebugOutput.setOutStream(null);
	
		return new TimeSeriesResults(outData);
	}

	public ITimeSeriesResults doAnalysis(ITimeSeriesData ampCurves, IParameterMap<Object> params) {
		return doAnalysis(ampCurves, params, null);
	}

}

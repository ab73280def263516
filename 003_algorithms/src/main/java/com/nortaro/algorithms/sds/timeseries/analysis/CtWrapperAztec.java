package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.util.Arrays;
import java.util.List;

/**
 * CtWrapperAztec provides a simple api for CT analysis.
 */
public class CtWrapperAztec implements Runnable {

	/**
	 * algorithm parameters
	 */
	protected CtAnalysisAlgParams algParams;
	
	/**
	 * run-time parameters
	 */
	protected CtAnalysisRunParams runParams;

	/**
	 * store the results of the analysis
	 */
	protected CtAnalysisData results;

	/**
	 * private copy of amplification curves
	 */
	protected double[][] curves;
	
	/**
	 * true after doAnalysis call returns
	 */
	protected boolean analysisDone = false;

	/**
	 * Starts with default algorithm settings and a baseline of 1 to 10 for every curve.
	 */
	public CtWrapperAztec(double[][] curves) {
		this.curves = ArrayUtil.deepCopy(curves);
		this.algParams = new CtAnalysisAlgParams();
		this.runParams = new CtAnalysisRunParams(curves.length);
	}

	/**
	 * Cancel any automatic baseline routines and set all curves to use the same
	 * baseline.
	 * 
	 * @param start	Baseline start, from 0 through stop
	 * @param stop	Baseline stop
	 */
	public void setManualBaseline(int start, int stop) {
		// Settings are fixed once the analysis has run.
		checkIsAnalyzed(false);
		if (start < 0 || start > stop) {
			throw new IllegalArgumentException("Manual baseline is outside range 0-" + stop + ": "	+ start);
		}
		algParams.setBaseliningMethod("manualA");
		// The same start and stop go into one entry per curve, so every curve shares the range.
		int[] startVal = new int[curves.length];
		int[] stopVal = new int[curves.length];
		Arrays.fill(startVal, start);
		Arrays.fill(stopVal, stop);
		runParams.setManualBaselineStart(startVal);
		runParams.setManualBaselineStop(stopVal);
	}

	/**
	 * Use the same manual threshold for all curves and disable the automatic algorithm
	 * 
	 * @param threshold	Threshold in the range 0-10
	 */
	public void setManualThreshold(double threshold) {
		checkIsAnalyzed(false);
		if (threshold < 0 || threshold > 10) {
			throw new IllegalArgumentException("Threshold outside range 0-10: "	+ threshold);
		}
		// Both the method name and the value must be set, and runParams carries the value into the
		// analysis.
		algParams.setThresholdingMethod("manualA");
		runParams.setManualThreshold(threshold);
	}

	/**
	 * Call to run the CT analysis algorithm on the data.
	 * @return True once the analysis has run
	 */
	public boolean doAnalysis() {
		if (analysisDone) {
			throw new IllegalStateException("Analysis can only be run once");
		}
		// Null params leave this object's manual fields unset; it serves only as the curve source.
		// CtAnalyzer builds its own CtAnalysisData from this one's "firstReporter" series, and the
		// manual settings reach it through runParams.
		CtAnalysisData data = new CtAnalysisData(curves, null);
		CtAnalyzer ctAnalyzer = new CtAnalyzer(algParams);

		// results stays null if the analyzer returns another type, and the getters below then
		// fail.
		Object iResults = ctAnalyzer.doAnalysis(data, runParams, null);	
		if (iResults instanceof TimeSeriesResults) {
			results = ((TimeSeriesResults) iResults).getResults();
		}
		// Set even when the analyzer caught a stage exception, so a second call always throws.
		analysisDone = true;
		return analysisDone;
	}

	public void run() {
		doAnalysis();
	}
	
	/**
	 * @return True if doAnalysis() has been run
	 */
	public boolean isAnalyzed() {
		return analysisDone;
	}

	/**
	 * @return CT values by well
	 */
	public double[] getGeneExpression() {
		checkIsAnalyzed(true);
		return results.getGeneExpression();
	}

	/**
	 * Get a copy of the individual curves produced by the analysis.
	 * @return Reporter curves
	 */
	public double[][] getTimeSeriesData(String whichDye) {
		checkIsAnalyzed(true);
		return results.getTimeSeriesData(whichDye);
	}

	
	/**
	 * @return Curves produced by the analysis
	 */
	public double[][] getBCurve() {
		checkIsAnalyzed(true);
		return results.getBCurve();
	}

	/**
	 * @return Threshold used by analysis
	 */
	public double getThreshold() {
		checkIsAnalyzed(true);
		return results.getThreshold();
	}

	/**
	 * @return Actual baseline start by position
	 */
	public int[] getBaselineStart() {
		checkIsAnalyzed(true);
		return results.getBaselineStart();
	}

	/**
	 * @return Actual baseline stop by position
	 */
	public int[] getBaselineStop() {
		checkIsAnalyzed(true);
		return results.getBaselineStop();
	}

	/**
	 * @return Amplification start by position.
	 */
	public int[] getAmpRegionStart() {
		checkIsAnalyzed(true);
		return results.getAmpRegionStart();
	}

	/**
	 * @return amplification stop by position.
	 */
	public int[] getAmpRegionStop() {
		checkIsAnalyzed(true);
		return results.getAmpRegionStop();
	}

	public List getErrorCode() {
		checkIsAnalyzed(true);
		return results.getErrorCode();	
	}

	/**
	 * Ensure we call either before or after the analysis.
	 * @param done				If true, then assert analysis is completed.
	 * @throws 					IllegalStateException if calling before or after analysis is invalid. 
	 */
	private void checkIsAnalyzed(boolean done) {
		// done true requires a completed run; done false requires that none has run yet.
		if (done && !isAnalyzed())
			throw new IllegalStateException("Analysis has not been run");
		if (!done && isAnalyzed())
			throw new IllegalStateException("Setters may only be called before analysis is run"); 
	}

}

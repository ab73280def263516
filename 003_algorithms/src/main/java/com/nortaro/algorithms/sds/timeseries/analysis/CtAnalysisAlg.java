package com.nortaro.algorithms.sds.timeseries.analysis;

/**
 * Abstract class for time series analysis
 * 
 *
 */
abstract class CtAnalysisAlg {

	/**
	 * Subclasses that do not override this method leave the data untouched.
	 */
	protected void doAnalysis(CtAnalysisData inputData) {
		
	}
}

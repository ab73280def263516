/*
 * Thresholder whose doAnalysis does nothing, keeping whatever threshold the data holds.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class EmptyThresholder extends CtAnalysisAlg {
	protected EmptyThresholder() {
	} // Expects no params

	@Override
	protected void doAnalysis(CtAnalysisData inputData) {

	}

}

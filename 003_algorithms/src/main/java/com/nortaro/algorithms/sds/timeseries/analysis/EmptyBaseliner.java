/*
 * Baseliner whose doAnalysis does nothing, leaving the baselined curves as given.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class EmptyBaseliner extends CtAnalysisAlg {
	protected EmptyBaseliner() {
	} // Expects no params

	@Override
	public void doAnalysis(CtAnalysisData inputData) {
	}

}

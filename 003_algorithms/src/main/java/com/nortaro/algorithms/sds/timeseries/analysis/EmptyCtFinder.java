/*
 * Ct finder whose doAnalysis does nothing, so no Ct values are set.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class EmptyCtFinder extends CtAnalysisAlg {
	protected EmptyCtFinder() {
	} // Expects no params

	@Override
	protected void doAnalysis(CtAnalysisData inputData) {
	}

}

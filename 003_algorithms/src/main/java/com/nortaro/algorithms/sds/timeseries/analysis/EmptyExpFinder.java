/*
 * Region finder that ExpRegionFinder uses for none or unrecognised methods; doAnalysis changes
 * nothing.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class EmptyExpFinder extends CtAnalysisAlg {
	protected EmptyExpFinder() {
	} // Expects no params

	@Override
	protected void doAnalysis(CtAnalysisData inputData) {
	}
}

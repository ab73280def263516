/*
 * Picks a region-finding delegate from the method parameter, treating unknown values like none,
 * and runs it. It catches and discards any exception, so a failing delegate leaves the region data
 * as it stood when it threw.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class ExpRegionFinder extends CtAnalysisAlg implements ICtAnalyzerKeys {
	private CtAnalysisAlg expRegionFinder;

	protected ExpRegionFinder(CtAnalysisAlgParams algParams) {
		if (algParams.getExpRegionFindingMethod().matches(AUTOA)) {
			expRegionFinder = new ExpFinder7900(algParams);
		} else if (algParams.getExpRegionFindingMethod().matches(AUTOB)) {
			expRegionFinder = new ExpFinderMustang(algParams);
		} else if (algParams.getExpRegionFindingMethod().matches(NONE)) {
			expRegionFinder = new EmptyExpFinder();
		} else {
			expRegionFinder = new EmptyExpFinder();
		}
	}

	@Override
	protected void doAnalysis(CtAnalysisData inputData) {
		try {
			expRegionFinder.doAnalysis(inputData);
		} catch (Exception e) {
		}
	}
}

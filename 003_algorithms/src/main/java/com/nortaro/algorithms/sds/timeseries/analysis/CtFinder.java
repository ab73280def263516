/*
 * Chooses a Ct-finding implementation from the ctFindingMethod parameter and, after it runs, sets
 * the Ct of each curve that has any error code to the cycle count.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

public class CtFinder extends CtAnalysisAlg implements ICtAnalyzerKeys {
	
	private CtAnalysisAlg ctFinder;
	
	protected CtFinder(IParameterMap algParams) {
		String ctFindingMethod;
		if (algParams.getParameterMap().containsKey("ctFindingMethod"))
			ctFindingMethod = (String) algParams.getParameterMap().get("ctFindingMethod");
		else ctFindingMethod = "none";
		// matches tests the whole string, so only exactly "linear" or "cubic" picks a real finder;
		// a missing key or any other name gets EmptyCtFinder.
		if (ctFindingMethod.matches("linear")) {
			ctFinder = new LinearCtFinder(algParams);
		} else 
		if (ctFindingMethod.matches("cubic")) {
			ctFinder = new CubicCtFinder(algParams);
		} else
		if (ctFindingMethod.matches("none")) {
			ctFinder = new EmptyCtFinder();
		} else
			ctFinder = new EmptyCtFinder();		
	}
	
	@Override
	protected void doAnalysis(CtAnalysisData data) {
		// An exception from the finder is dropped so the error-code pass below still runs.
		try {
			ctFinder.doAnalysis(data);
		} catch (Exception e) {
		}
		// for any well that contains an error code, set the Ct
		// to max cycle
		int numCurves = data.getAmpCurves().length;
		// Reads the length of curve 0, so at least one curve is needed; with 40 cycles, each
		// errored curve gets a Ct of 40.0.
		int maxCycle = data.getAmpCurves()[0].length;
		for (int curve = 0; curve < numCurves; curve++) {
			if (!data.getErrorCode(curve).isEmpty()) {
				data.setCt(curve, (double) maxCycle);				
			}
		}
	}

}

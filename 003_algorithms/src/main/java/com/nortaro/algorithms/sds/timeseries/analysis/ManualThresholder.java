/*
 * Sets the data's single threshold to the manual threshold; the loop repeats the same assignment
 * once per curve, so with no curves the threshold stays as it was.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

/**
 * Used to set threshold to a specific value
 */
public class ManualThresholder extends CtAnalysisAlg {
	protected ManualThresholder(IParameterMap algParams) {
	} // Expects no params

	@Override
	protected void doAnalysis(CtAnalysisData data) {
		int numCurves = data.getAmpCurves().length;
		for (int c = 0; c < numCurves; c++) {
			data.setThreshold(data.getManualThreshold());
		}
		DebugOutput.println("Manual threshold set to:");
		DebugOutput.println(data.getManualThreshold());
	}
}

/*
 * Ct finder whose doAnalysis leaves the data unchanged; it supplies the static
 * linear-interpolation helper simpleCT.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

public class LinearCtFinder extends CtAnalysisAlg {
	protected LinearCtFinder(IParameterMap algParams) {
	}

	@Override
	public void doAnalysis(CtAnalysisData inputData) {
	}

	/**
	 * Same interpolation as CubicCtFinder.simpleCT: it returns the 1-based fractional crossing
	 * cycle, the array length when nothing steps up from [0, threshold], and 1 for two points or
	 * fewer.
	 */
	protected static double simpleCT(double[] baselinedData, double threshold) {
		// --------------------------------------------------
		// Argument Checking
		// --------------------------------------------------
		double tmp_y1 = 0;
		double tmp_y0 = 0;
		double CT = baselinedData.length - 1;

		if (baselinedData.length <= 2) {
			CT = 0;
		} else {
			for (int i = 1; i < baselinedData.length; i++) {
				if (baselinedData[i] > threshold && baselinedData[i - 1] >= 0 && baselinedData[i - 1] <= threshold) {
					tmp_y1 = baselinedData[i];
					tmp_y1 -= threshold;
					tmp_y0 = baselinedData[i - 1];
					tmp_y0 -= threshold;
					CT = i - tmp_y1 / (tmp_y1 - tmp_y0);
					break;
				}
			} // endfor
		}
		return CT + 1;
	}
}

/*
 * Computes a fractional Ct for each baselined curve by fitting a cubic to seven cycles around the
 * last point at or below threshold and solving for the threshold crossing. Curves that cross near
 * the end use linear interpolation instead, and nCycles is the no-Ct value. It reads the
 * threshold, the baselined curves and the amplification region bounds from CtAnalysisData, so
 * earlier steps must fill them, and it stores the Ct array.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.Roots;
import com.nortaro.algorithms.shared.numerics.VectorMath;

public class CubicCtFinder extends CtAnalysisAlg implements ICtAnalyzerErrorCodes {
	protected CubicCtFinder(IParameterMap algParams) {
	} // Expects no params

	@Override
	protected void doAnalysis(CtAnalysisData data) {
		int nCurves = data.getAmpCurves().length;
		double[] x = new double[6 + 1];
		double[] y = new double[6 + 1];
		double[] ct = new double[nCurves];

		DebugOutput.println("Cubic Ct Finder using threshold set to:");
		DebugOutput.println(data.getThreshold());

		for (int c = 0; c < nCurves; c++) {

			int nCycles = data.getAmpCurves()[0].length;
			double[] signal = new double[nCycles];
			for (int i = 0; i < nCycles; i++) {
				signal[i] = data.getBCurve()[c][i];
			}

			int j;
			// Scans back from the last cycle to the latest value at or below threshold; if every
			// earlier value is above, it stops at 0.
			for (j = nCycles - 1; signal[j] > data.getThreshold() && j > 0; j--)
				;

			// The seven points j-3..j+3 must fit inside the curve, and x is the 1-based cycle
			// number; for example j=10 gives x=8..14 and y=signal[7..13].
			if (j >= 3 && j <= nCycles - 4) {
				try {
					for (int k = 0; k < 7; k++) {

						x[k] = j - 3 + k + 1;
						y[k] = signal[j - 3 + k];
					}
					double[] coefficients = VectorMath.polyfit(x, y, 3);

					// Shift the cubic so its roots are the threshold crossings
					coefficients[0] -= data.getThreshold();

					Roots roots = new Roots(coefficients);
					double[] rootsReal = roots.getRootsReal();
					double[] rootsImag = roots.getRootsImag();
					boolean foundCt = false;
					if (rootsReal == null || rootsReal.length == 0) { // No Roots
					} else { // Got at least one root
						for (int k = 0; k < rootsReal.length; k++) {
							// Accepts only real roots between cycles j and j+3 in 1-based units;
							// the loop does not break, so the last match wins.
							if (rootsImag[k] == 0.0 && rootsReal[k] - 1 >= j - 1 && rootsReal[k] - 1 <= j + 2) {
								ct[c] = rootsReal[k];
								foundCt = true;
							}
						}
					}
					if (!foundCt) { // Could not find a suitable root or no roots
						// available
						ct[c] = nCycles;
						data.addErrorCode(c, COULD_NOT_CALC_CT);
					}

					if (ct[c] <= 0 || ct[c] > nCycles) {
						ct[c] = nCycles;
					}
				} catch (Exception e) {
					ct[c] = nCycles;
					data.addErrorCode(c, CTING_EXCEPTION);
					continue;
				}
			} else if (j > nCycles - 4) {
				ct[c] = simpleCT(data.getBCurve()[c], data.getThreshold());
			} else {
				ct[c] = nCycles;
			}

			// A curve whose region bound sits at the last cycle index or at 1 gets the no-Ct value
			// whatever the fit gave.
			if (data.getAmpRegionStart()[c] == nCycles - 1 || data.getAmpRegionStop()[c] == nCycles
				- 1) {
				ct[c] = nCycles;
			}

			if ((data.getAmpRegionStart()[c] == 1) || (data.getAmpRegionStop()[c] == 1)) {
				ct[c] = nCycles;
			}

		}
		data.setCt(ct);
	}

	/**
	 * Interpolates linearly at the first step up from [0, threshold] to above it; 0.2 then 0.6 at
	 * i=5 with threshold 0.5 gives 5-0.1/0.4=4.75, returned as 5.75, and with no such step the
	 * array length is returned.
	 */
	private static double simpleCT(double[] baselinedData, double threshold) {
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

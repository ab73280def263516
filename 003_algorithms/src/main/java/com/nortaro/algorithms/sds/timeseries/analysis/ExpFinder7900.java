/*
 * Locates each curve's exponential region. The largest peak of the smoothed second derivative
 * marks the top, and the bottom is found by walking back while each cycle-to-cycle rise exceeds
 * minSlope. A curve without an acceptable peak gets an error code and has its search start from
 * the last cycle, and one whose peak index is 0 gets both bounds set to the last cycle. Both
 * bounds are clamped to valid cycle indexes and stored as the amplification region start and stop.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.algorithms.shared.signal.PeakFinder;

public class ExpFinder7900 extends CtAnalysisAlg implements ICtAnalyzerErrorCodes {
	private double minPeakFirstDeriv;
	private double minPeakThreshold;
	private double minSlope;

	private final static SavitzkyGolay sg702 = new SavitzkyGolay(7, 0, 2);

	private final static SavitzkyGolay sg722 = new SavitzkyGolay(7, 2, 2);

	protected ExpFinder7900(CtAnalysisAlgParams algParams) {
		minPeakFirstDeriv = algParams.getMinPeakFirstDeriv();
		minPeakThreshold = algParams.getMinPeakThreshold();
		minSlope = algParams.getMinSlope();
	}

	@Override
	protected void doAnalysis(CtAnalysisData data) {

		DebugOutput.println("Starting Exponential Region Finder...");

		int nCurves = data.getAmpCurves().length;
		int[] bottom = new int[nCurves];
		int[] top = new int[nCurves];

		for (int c = 0; c < nCurves; c++) {

			int nCycles = data.getAmpCurves()[c].length;
			double[] signal = new double[nCycles];
			for (int i = 0; i < nCycles; i++) {
				signal[i] = data.getAmpCurves()[c][i];
			}

			int maxWhere = 0;

			// Make a second derivative
			double[] signalD2 = sg722.applyFilter(signal);
			// Smooth it with the 7pt quadratic.
			double[] smoothedSignalD2 = sg702.applyFilter(signalD2);
			// Look for peaks in the smoothed second derivative
			double[] maxima = PeakFinder.findMaxima(smoothedSignalD2, 0.001, signal);

			if (maxima == null) { // No peak?
				maxWhere = nCycles - 1;
				data.addErrorCode(c, NO_PEAK_FOUND);
			} else { // At least one peak
				// Double.MIN_VALUE is the smallest positive double, so only a positive maximum can
				// be chosen; the index of the largest entry is then used as the peak cycle.
				double maxValue = Double.MIN_VALUE;
				for (int j = 0; j < maxima.length; j++) {
					if (maxima[j] > maxValue) {
						maxValue = maxima[j];
						maxWhere = j; // Find the biggest one
					}
				}
				if (maxValue < minPeakThreshold) { // Is it big enough?
					maxWhere = nCycles - 1;
					data.addErrorCode(c, NO_PEAK_ABOVE_THRESHOLD);
				}
			}

			int expRegionBottom = nCycles - 1;
			int expRegionTop = maxWhere;
			// Example: maxWhere=10 with rises of 0.5, 0.3 and 0.05 into cycles 10, 9 and 8, and
			// minSlope 0.1, stops at loc=3 and gives bottom 8. The index i never drops below 1, so
			// signal[i-1] stays in range.
			if (maxWhere > 0) { // Can't be at the first cycle
				int loc = 1;
				int i = maxWhere - loc + 1;
				double temp = signal[i] - signal[i - 1];
				// Walk down while the curve keeps rising faster than minSlope
				while (temp > minSlope && maxWhere - loc >= 2) {
					loc++;
					i = maxWhere - loc + 1;
					temp = signal[i] - signal[i - 1];
				}
				expRegionBottom = maxWhere - loc + 1;
			} else {
				expRegionBottom = nCycles - 1;
				expRegionTop = nCycles - 1;
				data.addErrorCode(c, NOT_VALID_PEAK_LOCATION);
			}

			// Top is one past the peak, and both bounds are clamped to 0..nCycles-1, so a curve
			// whose peak is the last cycle ends with top at nCycles-1.
			bottom[c] = Math.min(nCycles - 1, Math.max(0, expRegionBottom));
			top[c] = Math.min(nCycles - 1, Math.max(0, expRegionTop + 1));

			DebugOutput.println("Bottom:");
			DebugOutput.println(bottom[c]);
			DebugOutput.println("Top:");
			DebugOutput.println(top[c]);

			DebugOutput.println("...finding exponential region sucessfull...");

		}

		data.setAmpRegionStart(bottom);
		data.setAmpRegionStop(top);
		DebugOutput.println("...ending Exponential Region Finder");

	}

	protected double getMinPeakFirstDeriv() {
		return minPeakFirstDeriv;
	}

	protected double getMinPeakThreshold() {
		return minPeakThreshold;
	}

	protected double getMinSlope() {
		return minSlope;
	}
}

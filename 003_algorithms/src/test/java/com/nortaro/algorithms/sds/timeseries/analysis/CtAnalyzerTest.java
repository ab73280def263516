/*
 * Tests Ct calling on synthetic sigmoid amplification curves, once through the analysis services
 * with automatic settings and twice through CtAnalyzer with a manual baseline and threshold.
 * curves builds the data, and crossing gives the cycle at which the background-free sigmoid
 * reaches a threshold. Each Ct is compared with that crossing to within 0.05 cycles. The class
 * implements ICtAnalyzerKeys so it can use the metric, error and method keys without qualifying
 * them.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesResults;
import com.nortaro.algorithms.sds.analysis.services.SDSAnalysisServices;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CtAnalyzerTest implements ICtAnalyzerKeys {

	private static final double AMPLITUDE = 2.0;
	private static final double SLOPE = 1.5;

	/** Sigmoid amplification curves over 40 cycles on a flat background of 1.0. */
	private static double[][] curves(double[] midpoints) {
		double[][] c = new double[midpoints.length][40];
		for (int w = 0; w < midpoints.length; w++) {
			for (int i = 0; i < 40; i++) {
				// Cycle i + 1 is used, so the first value is cycle 1. With a midpoint of 25, that
				// value is 1.0 + 2.0 / (1 + e^(24/1.5)), which is almost exactly the background.
				c[w][i] = 1.0 + AMPLITUDE / (1 + Math.exp(-(i + 1 - midpoints[w]) / SLOPE));
			}
		}
		return c;
	}

	/** Cycle at which the background-free sigmoid crosses the threshold. */
	private static double crossing(double midpoint, double threshold) {
		// This solves threshold = A / (1 + e^(−(c − m)/s)) for c. For example, with m = 25 and
		// threshold 0.2, c = 25 − 1.5 · ln(9) ≈ 21.70.
		return midpoint - SLOPE * Math.log(AMPLITUDE / threshold - 1);
	}

	@Test
	public void automaticAnalysisGivesCtWhereCurveCrossesThreshold() {
		final double[][] data = curves(new double[] {25, 30});
		ITimeSeriesData input = new ITimeSeriesData() {
			public double[][] getTimeSeriesData(String element) {
				return data;
			}
		};
		ITimeSeriesResults results = new SDSAnalysisServices()
				.getTimeSeriesAnalysis(new CtAnalysisAlgParams())
				.doAnalysis(input, new CtAnalysisRunParams(2), null);

		double threshold = ((Double) results.getMetrics().getMetrics().get(THRESHOLD)).doubleValue();
		// The automatic threshold must lie between 0 and half the amplitude. That keeps the log
		// argument above 1, so the crossing falls before the midpoint.
		assertTrue(threshold > 0 && threshold < AMPLITUDE / 2);
		double[] ct = results.getGeneExpression().getGeneExpression();
		assertEquals(crossing(25, threshold), ct[0], 0.05);
		assertEquals(crossing(30, threshold), ct[1], 0.05);
		// Each well's list of error codes must be empty.
		for (List<?> codes : (List<List<?>>) results.getErrorCodes().getErrors().get(ERROR_CODES)) {
			assertTrue(codes.isEmpty());
		}
	}

	@Test
	public void manualBaselineAndThreshold() {
		final double[][] data = curves(new double[] {25});
		CtAnalysisAlgParams alg = new CtAnalysisAlgParams();
		// MANUALA is used for both baseline and threshold, with no exponential region finding, and
		// a threshold of 0.2 is set on the run parameters for the single well.
		alg.setBaseliningMethod(MANUALA);
		alg.setThresholdingMethod(MANUALA);
		alg.setExpRegionFindingMethod(NONE);
		CtAnalysisRunParams run = new CtAnalysisRunParams(1);
		run.setManualThreshold(0.2);

		ITimeSeriesResults results = new CtAnalyzer(alg).doAnalysis(new CtAnalysisData(data, null), run);

		assertEquals(crossing(25, 0.2), results.getGeneExpression().getGeneExpression()[0], 0.05);
		// With no baseline set on the run parameters, the test expects a manual baseline of cycles
		// 1 to 10.
		assertEquals(1, ((int[]) results.getMetrics().getMetrics().get(BASELINE_START))[0]);
		assertEquals(10, ((int[]) results.getMetrics().getMetrics().get(BASELINE_STOP))[0]);
	}

	@Test
	public void runShorterThanManualBaselineGetsNoCtFromUnbaselinedCurves() {
		// 8 cycles against the default manual baseline of cycles 1 to 10
		double[][] data = curves(new double[] {4, 5});
		for (int w = 0; w < data.length; w++) {
			// Each curve is cut to its first 8 cycles, which is shorter than the baseline's stop
			// cycle of 10.
			data[w] = Arrays.copyOf(data[w], 8);
		}
		CtAnalysisAlgParams alg = new CtAnalysisAlgParams();
		alg.setBaseliningMethod(MANUALA);
		alg.setThresholdingMethod(MANUALA);
		alg.setExpRegionFindingMethod(NONE);

		ITimeSeriesResults results = new CtAnalyzer(alg).doAnalysis(new CtAnalysisData(data, null), new CtAnalysisRunParams(2));

		double[] ct = results.getGeneExpression().getGeneExpression();
		List<List<?>> codes = (List<List<?>>) results.getErrorCodes().getErrors().get(ERROR_CODES);
		for (int w = 0; w < data.length; w++) {
			assertTrue(codes.get(w).contains(ICtAnalyzerErrorCodes.BASELINING_EXCEPTION));
			// Each well is expected to report BASELINING_EXCEPTION and a Ct of 8.0, equal to the
			// number of cycles in the run.
			assertEquals(8.0, ct[w], 0.0);
		}
	}
}

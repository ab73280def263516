/*
 * Runs the analysis on one 20-sample curve, i squared with 500 added at index 10, and checks that
 * index 10 is flagged as a noise spike at two noise multiples, and that reading the flags leaves
 * the spike sizes as they were.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MetricsWrapperAztecTest {

	@Test
	public void flagsANoiseSpikeAndKeepsThePeakAndValleySizes() {
		double[][] curve = new double[1][20], reference = new double[1][20];
		for (int i = 0; i < 20; i++) {
			curve[0][i] = i * i + (i == 10 ? 500 : 0);
			reference[0][i] = 1;
		}
		MetricsWrapperAztec wrapper = new MetricsWrapperAztec(curve);
		wrapper.setMultiplesOfNoiseThreshold(2);
		wrapper.doAnalysis();
		wrapper.getBadPassiveReference(reference);
		double[] sizes = wrapper.getNoiseSpikeSize()[0].clone();
		assertEquals(1, wrapper.getHasNoiseSpikes()[0][10]);
		assertArrayEquals(sizes, wrapper.getNoiseSpikeSize()[0], 0.0);
	}
}

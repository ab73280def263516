/*
 * Feeds two identical synthetic melt curves into HRMGenotyperDataConditioner. After ConditionData,
 * it checks that the lowest value of the first well's differential melt curve is about −0.4 times
 * that well's highest conditioned fluorescence, within 1.0.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HRMGenotyperDataConditionerTest {

	@Test
	public void scalesTheDerivativeDipToFortyPercentOfThePeakFluorescence() {
		// two wells from 70 to 90 degrees in 0.1 steps, melting at 80 degrees
		float[][] f = new float[2][201];
		float[][] t = new float[2][201];
		for (int w = 0; w < 2; w++) {
			for (int i = 0; i < 201; i++) {
				t[w][i] = 70 + 0.1f * i;
				// Fluorescence falls as a logistic in temperature, centred at 80 with width 0.5,
				// from about 10000 at 70 degrees to 1000 at 90.
				f[w][i] = (float) (1000 + 9000 / (1 + Math.exp((t[w][i] - 80) / 0.5)));
			}
		}
		HRMGenotyperDataConditioner conditioner = new HRMGenotyperDataConditioner(f, t);
		conditioner.ConditionData();
		// Both values start at 0, so peak records only positive values and dip records only
		// negative ones.
		float peak = 0, dip = 0;
		for (int i = 0; i < 201; i++) {
			peak = Math.max(peak, conditioner.getConditionedFluorescence()[0][i]);
			dip = Math.min(dip, conditioner.getDifferentialMeltCurves()[0][i]);
		}
		assertEquals(-0.4 * peak, dip, 1.0);
	}
}

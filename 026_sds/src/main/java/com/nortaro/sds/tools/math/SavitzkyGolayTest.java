/*
 * Runs a 9-point, first-derivative, quadratic Savitzky-Golay filter over a 30-sample melting curve
 * and compares every output sample exactly with stored expected values. main runs the test through
 * the JUnit text runner.
 */
package com.nortaro.sds.tools.math;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SavitzkyGolayTest extends TestCase {

	/**
	 * Row 0 is the input curve and row 1 the expected derivative. The four zeros at each end of
	 * row 1 match the offset of 9/2 = 4 that applyFilter zeroes.
	 */
	private static final float[][] MELTING_CURVE_DATA = {
		{3643.6743f, 3797.2021f, 3886.3225f, 4098.2075f, 4288.9937f, 4538.9414f, 4753.835f, 5042.3784f, 5244.2134f, 5483.4297f, 5618.874f, 5701.3022f, 5802.91f, 5734.223f, 5541.5146f, 5164.2427f, 4498.354f, 3689.6055f, 2987.243f, 2531.4033f, 2412.937f, 2295.004f, 2244.04f, 2192.2607f, 2184.874f, 2177.4746f, 2145.4758f, 2124.6619f, 2106.827f, 2094.5532f},
		{0.0f, 0.0f, 0.0f, 0.0f, 205.22406f, 219.52943f, 224.99582f, 213.02292f, 195.2313f, 160.34769f, 109.35865f, 34.416397f, -67.71327f, -197.87286f, -329.01178f, -437.6499f, -495.8589f, -498.65665f, -452.11084f, -366.9063f, -257.81265f, -155.04688f, -83.12873f, -45.3929f, -32.456352f, -23.133968f, 0.0f, 0.0f, 0.0f, 0.0f}
	};

	public SavitzkyGolayTest(String methodName) {
        super(methodName);
    }

	public static void main(String[] args) {
        TestRunner.run(SavitzkyGolayTest.class);
    }
	
    protected void setUp() {
        // do nothing
    }

    protected void tearDown() {
        // do nothing
    }
	
	public void testMeltingCurve() {
		SavitzkyGolay sg = new SavitzkyGolay(9, 1, 2);
		float[] result = sg.applyFilter(SavitzkyGolayTest.MELTING_CURVE_DATA[0]);
		for(int i = 0; i < result.length; i++) {
			Assert.assertTrue(SavitzkyGolayTest.MELTING_CURVE_DATA[1][i] == result[i]);
		}
	}
}

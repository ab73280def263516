package com.nortaro.sds.instrument.aztec.preproc;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ROI2DyeTest {

    @Test
    public void averagesAPlateOfRoxAndSybrWells() {
        // one cycle, two filters: the ROX wells (column 1) brightest in filter 2, the SYBR wells
        // (column 2) in filter 1
        float[][][] signal = new float[16][1][];
        String[][] dyes = new String[8][2];
        for (int w = 0; w < 16; w++) signal[w][0] = w < 8 ? new float[] {1, 4} : new float[] {2, 1};
        for (int r = 0; r < 8; r++) dyes[r] = new String[] {"ROX", "SYBR"};
        ROI2Dye roi = new ROI2Dye();
        roi.setFilterSignal(signal);
        roi.setDyes(dyes);
        double[][] matrix = roi.generateDyeMatrix();
        assertArrayEquals(new double[] {0.25, 1}, matrix[0], 0);
        assertArrayEquals(new double[] {1, 0.5}, matrix[1], 0);
    }
}

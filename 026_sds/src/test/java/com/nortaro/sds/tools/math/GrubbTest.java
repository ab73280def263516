/*
 * Checks Grubb.removeOutliers on a hundred values alternating 0 and 1 with a single 50 at index 7:
 * at level 0.25, only that index is flagged.
 */
package com.nortaro.sds.tools.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GrubbTest {

    @Test
    public void flagsTheOutlierOfAHundredValues() {
        float[] values = new float[100];
        for (int i = 0; i < values.length; i++) values[i] = i % 2;
        values[7] = 50;
        boolean[] expected = new boolean[100];
        expected[7] = true;
        assertArrayEquals(expected, Grubb.removeOutliers(values, 0.25));
    }
}

/*
 * Feeds one three-bin reading, repeated for two cycles, to Mock2MultiComponentAnalysis and checks
 * one solved dye level and the fit error of each cycle.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;

import org.junit.Test;

public class Mock2MultiComponentAnalysisTest {

    /** Readings of 1 FAM + 2 VIC + 3 ROX over the three bins, in two cycles: an exact fit. */
    @Test
    public void threeDyesInThreeBinsGiveTheirLevelsAndAFiniteError() throws Exception {
        float[] reading = {0.2177f + 2 * 0.7635f + 3 * 1.0f, 0.4295f + 2 * 1.0f + 3 * 0.1392f, 1.0f + 2 * 0.7069f + 3 * 0.2823f};
        MulticomponentData data = new MulticomponentData();
        // One outer entry holds two identical cycles of three bins each.
        data.setRawData(new float[][][] {{reading, reading}});

        new Mock2MultiComponentAnalysis().doAnalysis(data, null);

        // Index [0][1][1] picks the second cycle's second dye, whose level in the made reading is
        // 2.
        assertEquals(2f, data.getSignalData()[0][1][1], 1e-3f);
        assertEquals(0f, data.getMse()[0][0], 1e-3f);
        assertEquals(0f, data.getMse()[0][1], 1e-3f);
    }
}

package com.nortaro.sds.platform.algorithms.roi.impl96puredye;

import static org.junit.Assert.assertArrayEquals;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;

import org.junit.Test;

/**
 * The test resources hold Run0_0.csv (FAM, every well 1), Run1_0.csv (VIC, 2) and Run2_0.csv
 * (ROX, 3).
 */
public class MockAztecROIImplTest {

    @Test
    public void eachBinHoldsTheReadOfTheDyeItIsLabelledWith() {
        MulticomponentData data = new MockAztecROIImpl().analyse(null, null);

        assertArrayEquals(new String[] {"FAM", "VIC", "ROX"}, data.getDyeList()[0]);
        assertArrayEquals(new float[] {1f, 2f, 3f}, data.getRawData()[0][0], 0f);
    }
}

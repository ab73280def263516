/*
 * Checks that the OneStep and OneStepFast speed modes give different display names, so the two
 * choices can be told apart.
 */
package com.nortaro.sds.platform.tcprotocol;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The labels the speed choices show.
 */
public class TCProtocolModeTest {

    @Test
    public void theOneStepModesShowDifferentLabels() {
        assertNotEquals(TCProtocolMode.OneStep.getDisplayName(), TCProtocolMode.OneStepFast.getDisplayName());
    }
}

/*
 * Checks that getBoolean returns the supplied default for a key that was never set.
 */
package com.nortaro.sds.platform.swing.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SwingUtilTest {

    @Test
    public void aBooleanWithNoStoredValueIsTheDefault() {
        assertEquals(Boolean.TRUE, SwingUtil.UIManager.getBoolean("SwingUtilTest.unset", Boolean.TRUE));
    }
}

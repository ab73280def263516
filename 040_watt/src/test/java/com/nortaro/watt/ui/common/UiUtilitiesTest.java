/*
 * Checks that removeExtension keeps a name without a dot and drops only the last suffix of a name
 * with several dots.
 */
package com.nortaro.watt.ui.common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class UiUtilitiesTest {

    @Test
    public void aNameWithoutAnExtensionIsKept() {
        assertEquals("README", UiUtilities.removeExtension(new File("README")));
        assertEquals("study.v2", UiUtilities.removeExtension(new File("study.v2.edm")));
    }
}

/*
 * Checks that setting only a minimum length leaves the maximum at 0, and that a longer string then
 * validates without throwing.
 */
package com.nortaro.core.apv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApvValidationStringTest {

    @Test
    public void aMinimumSetWithNoMaximumKeepsLongerStringsValid() throws Exception {
        ApvValidationString val = new ApvValidationString();

        val.setMinLength(3);

        assertEquals(0, val.getMaxLength());
        val.validateValue("a longer name", true);
    }
}

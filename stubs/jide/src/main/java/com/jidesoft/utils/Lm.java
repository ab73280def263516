/*
 * Stands in for JIDE's com.jidesoft.utils.Lm, where JIDE's commercial components take their
 * licence. The stand-in components are not JIDE's and have no licence of their own to check, so
 * there is nothing to verify here; the calls are accepted as they are.
 */
package com.jidesoft.utils;

import java.awt.Component;

public class Lm {
    private Lm() {
    }

    public static void verifyLicense(String companyName, String projectName, String licenseKey) {
    }

    public static void setParent(Component component) {
    }
}

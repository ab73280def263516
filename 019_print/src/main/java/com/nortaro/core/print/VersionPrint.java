/*
 * Sets this component's version label and build number through setters inherited from VersionBase.
 */
package com.nortaro.core.print;

import com.nortaro.core.util.VersionBase;

public class VersionPrint extends VersionBase {
    public VersionPrint() {
        setComponentVersion("print-1.0.6");
        setBuildNumber("1486");
    }
}

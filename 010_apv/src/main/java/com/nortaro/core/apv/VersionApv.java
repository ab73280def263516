/*
 * Records the APV component version string and build number through the VersionBase setters when
 * constructed.
 */
package com.nortaro.core.apv;

import com.nortaro.core.util.VersionBase;

public class VersionApv extends VersionBase {

	public VersionApv() {
		setComponentVersion("APV-1.3.11");
		setBuildNumber("1490");
	}
}

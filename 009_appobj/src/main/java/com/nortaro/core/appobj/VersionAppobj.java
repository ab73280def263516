/*
 * Sets this component's version string and build number when constructed.
 */
package com.nortaro.core.appobj;

import com.nortaro.core.util.VersionBase;

public class VersionAppobj extends VersionBase
{

	public VersionAppobj()
	{
		super();
		setComponentVersion("appobj-1.0.7");
		setBuildNumber("1485");
	}

}

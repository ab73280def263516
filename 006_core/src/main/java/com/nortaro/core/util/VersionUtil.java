package com.nortaro.core.util;

/**
 * This class contains version information for this component.
 *
 */
public class VersionUtil extends VersionBase
{
	public VersionUtil()
	{
		// Fixed values. setBuildNumber parses this string as an int.
		setComponentVersion("coreutil-1.1.9");
		setBuildNumber("1485");
	}
}

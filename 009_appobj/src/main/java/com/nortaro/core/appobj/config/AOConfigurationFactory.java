package com.nortaro.core.appobj.config;

public class AOConfigurationFactory
{
	/**
	 * Not instantiable; use the static getAOConfiguration.
	 */
	private AOConfigurationFactory() { }

/**
 * Obtains a valid {@link AOConfiguration} object.
 *
 * @param configSourceName the config source name (currently unused)
 *
 * @return  a new <code>AOConfiguration</code> instance
 *
 */
	public static AOConfiguration getAOConfiguration(String configSourceName)
	{
		// Each call returns a new instance; configSourceName is not read.
		return new AOConfigurationImpl();
	}
}

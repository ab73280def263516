package com.nortaro.core.appobj.config;

import java.util.List;

public interface AOConfiguration
{
	/**
	 * Returns the factories declared in the default config file
	 * as a <code>List</code>.
	 *
	 * @return a <code>List</code> of the configured factories
	 *
	 */
	public List getFactories() throws AOConfigurationException;

	/**
	 * Same as getFactories(), but reads the named config file instead of the default.
	 */
	public List getFactories(String appobjFile) throws AOConfigurationException;
}

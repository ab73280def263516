/*
 * Checked exception with an optional message, thrown by createFactory when a factory class cannot
 * be loaded or instantiated.
 */
package com.nortaro.core.appobj.config;

public class AOConfigurationException extends Exception
{

	public AOConfigurationException()
	{
		super();
	}

	public AOConfigurationException(String msg)
	{
		super(msg);
	}
}

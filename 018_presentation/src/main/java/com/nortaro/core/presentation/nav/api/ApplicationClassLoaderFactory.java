/*
 * Process-wide holder for the factory that supplies the ApplicationClassLoader. It holds whichever
 * implementation was last given to setFactory.
 */
package com.nortaro.core.presentation.nav.api;

public abstract class ApplicationClassLoaderFactory
{
	private static ApplicationClassLoaderFactory m_factory;
	
	public abstract ApplicationClassLoader getLoader();
	
	public static ApplicationClassLoaderFactory getFactory()
	{
		// Returns null until setFactory has been called.
		return m_factory;
	}
	
	public static void setFactory(ApplicationClassLoaderFactory factoryImpl)
	{
		m_factory = factoryImpl;
	}
}

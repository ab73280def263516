package com.nortaro.sds.aztec.jide;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the application bundle (com.nortaro.sds.aztec.jide). Its class loader is the
 * bundle's loader, which the application makes the context class loader of its threads.
 */
public class JideAztecPlugin extends Plugin
{
	private static JideAztecPlugin sPlugin;

	public JideAztecPlugin()
	{
		sPlugin = this;
	}

	public static JideAztecPlugin getDefault()
	{
		return sPlugin;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		sPlugin = this;
	}
}

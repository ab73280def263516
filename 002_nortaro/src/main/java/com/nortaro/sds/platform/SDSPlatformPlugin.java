package com.nortaro.sds.platform;

import com.nortaro.sds.platform.eclipse.EclipseUtil;

import java.io.IOException;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the platform bundle (com.nortaro.sds.platform).
 */
public class SDSPlatformPlugin extends Plugin
{
	private static SDSPlatformPlugin sPlugin;

	public SDSPlatformPlugin()
	{
		sPlugin = this;
	}

	public static SDSPlatformPlugin getDefault()
	{
		return sPlugin;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		sPlugin = this;
	}

	/**
	 * @return the local directory the bundle is installed in
	 * @throws IllegalStateException when the bundle's directory cannot be resolved to a local file
	 */
	public String getPluginDir()
	{
		try
		{
			return EclipseUtil.toLocalFile(".", this);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("the platform plugin directory cannot be resolved", e);
		}
	}
}

package com.nortaro.sds.experiment.gex;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the gene expression bundle; its files under config/ are resolved against it.
 */
public class GEXExperimentPlugin extends Plugin
{
	private static GEXExperimentPlugin sPlugin;

	public GEXExperimentPlugin()
	{
		sPlugin = this;
	}

	public static GEXExperimentPlugin getDefault()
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

package com.nortaro.sds.calibration;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the calibration bundle; the calibration plate templates under config/ are
 * resolved against it.
 */
public class CalibrationPlugin extends Plugin
{
	private static CalibrationPlugin sPlugin;

	public CalibrationPlugin()
	{
		sPlugin = this;
	}

	public static CalibrationPlugin getDefault()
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

package com.nortaro.sds.spring;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Builds the application context of the plug-in mode from the Spring configuration files the
 * plug-ins contribute. It is loaded through the bundle-aware class loader, and the context reads
 * its files and creates its beans through that loader.
 */
public class ContextBuilder
{
	private String[] mConfigFiles = new String[0];

	public void setConfigFiles(String[] configFiles)
	{
		mConfigFiles = configFiles;
	}

	public ConfigurableApplicationContext buildContext(ClassLoader loader)
	{
		SDSConfigurableApplicationContext context = new SDSConfigurableApplicationContext(mConfigFiles, false, loader);
		context.setClassLoader(loader);
		context.refresh();
		return context;
	}
}

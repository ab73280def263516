/*
 * Eagerly created singleton that prepares EnrichedApplication objects in two stages. Metadata
 * comes first: the application type, the icon and two framework splash screens. The full
 * initialization then sets up the application and its action, area and focus-tracked component
 * managers before marking it initialized. The list versions process entries from the last to the
 * first.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSplashScreen;
import com.nortaro.core.presentation.nav.framework.application.Singleton;

import java.awt.Dimension;
import java.util.List;

public class DefaultApplicationInitializer implements Singleton, ApplicationInitializer
{
	/**
	 * Created when the class loads, so getInstance needs no null check or locking.
	 */
	private static DefaultApplicationInitializer m_instance =
		new DefaultApplicationInitializer();
	
	private DefaultApplicationInitializer() {}
	
	public static DefaultApplicationInitializer getInstance()
	{
		return m_instance;
	}
		
	public void initializeMetaData(List enrichedApplications)
	{
		// Walks the list from the last to the first. For a list [A, B, C], C is handled first and
		// A last.
		for (int i = enrichedApplications.size() - 1; i >= 0; i--)
		{
			initializeMetaData((EnrichedApplication) enrichedApplications.get(i));
		}
	}
	
	/**
	 * The type and the icon are initialized before the splash screens are built. The large splash
	 * screen is 500 by 375 and the small one 230 by 130, each wrapping the image the application
	 * supplies.
	 */
	public void initializeMetaData(EnrichedApplication enrichedApplication)
	{
		enrichedApplication.initializeApplicationType();	

		enrichedApplication.initializeApplicationIcon();

		// splash screens are created with access to the application
		enrichedApplication.setFrameworkSplashscreenLarge(
			new FrameworkSplashScreen(enrichedApplication, 
				enrichedApplication.getSplashscreenLarge(),
				new Dimension(500, 375)));

		enrichedApplication.setFrameworkSplashscreenSmall(
			new FrameworkSplashScreen(enrichedApplication, 
				enrichedApplication.getSplashscreenSmall(),
				new Dimension(230, 130)));
	}
	
	/**
	 * Initializes the application and its action, area and focus tracked component managers,
	 * then marks it as initialized.
	 */
	public void initializeApplication(EnrichedApplication enrichedApplication)
	{
		enrichedApplication.initializeApplication();

		enrichedApplication.getActionManager().initialize();
		enrichedApplication.getAreaManager().initialize();
		enrichedApplication.getFocusTrackedComponentManager().initialize();
		// The flag is set only after all three managers have initialized, so if any step throws,
		// the application stays marked as not initialized.
		enrichedApplication.setInitialized(true);
	}
	
	public void initializeApplications(List enrichedApplications)
	{
		// Same reverse order as the metadata pass, so applications are initialized from the last
		// in the list to the first.
		for (int i = enrichedApplications.size() - 1; i >= 0; i--)
		{
			initializeApplication((EnrichedApplication) enrichedApplications.get(i));
		}		
	}	
}

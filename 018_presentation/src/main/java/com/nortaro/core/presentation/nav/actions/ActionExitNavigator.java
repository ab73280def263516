package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.ApplicationRegistrar;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * The action of exiting the navigator and all its applications
 */
public class ActionExitNavigator extends FrameworkAction
{
	private ActionExitNavigator() 
	{
		putValue(NAME, "exit the Navigator");
	}

	/**
	 * Get the icon to associate with the Exit Navigator menu item
	 *
	 * @return the icon
	 */
	public ImageIcon getIcon()
	{
		return m_icon;
	}

	/**
	 * Created eagerly during class initialization, so this never returns null.
	 */
	public static ActionExitNavigator getInstance()
	{
		return instance;
	}

	/**
	 * Implemented to send message to all the applications to shutdown
	 *
	 * @param e The event to process
	 */
	public void actionPerformed( ActionEvent e )
	{
		/*
		 * Iterate over the array fetched up front, since applications are
		 * deregistered while the loop runs.
		 */
		Object[] applicationsToExit = getApplicationsToExit();

		// The length comes from the snapshot taken above. An empty registry exits nothing.
		int numberOfApplications = applicationsToExit.length;

		for( int i=0 ; i < numberOfApplications ; i++)
		{
			// Each entry is cast to EnrichedApplication, so the aggregator must return only those.
			// Each one is deregistered before it is shut down, which is the reverse of the order
			// ActionExitApplication uses.
			EnrichedApplication nextApplication = (EnrichedApplication)applicationsToExit[i];
			
			//Alert other applications we are quitting
			ApplicationRegistrar.getInstance ().deregisterApplication (nextApplication);
		
			//Alert this application we are quitting
			nextApplication.shutdownApplication();
		}
	}

	/**
	 * Get the list of possible applications that are eligible to be exited.
	 *
	 * @return applicationsToExit
	 */
	private Object[] getApplicationsToExit()
	{
		// Whatever array the aggregator hands back is treated as the complete set of applications
		// to exit.
		return FrameworkApplicationAggregator.getInstance ().getRegisteredApplications ();
	}

	/**
	 * The instance of this singleton
	 */
	private static ActionExitNavigator instance = new ActionExitNavigator();

	/**
	 * The icon for exit navigator
	 */
	private static ImageIcon m_icon = ImplementorUtilities.createImageIcon("closeXButton.gif");

} // ActionExitNavigator

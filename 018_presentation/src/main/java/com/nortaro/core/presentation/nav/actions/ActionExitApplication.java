package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.ApplicationEventDispatcher;
import com.nortaro.core.presentation.nav.framework.application.ApplicationRegistrar;
import com.nortaro.core.presentation.nav.framework.application.ContextSensitiveMessageBearer;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * The action of exiting an enriched application
 */
public class ActionExitApplication extends FrameworkAction implements ContextSensitiveMessageBearer
{
	/**
	 * Private constructor
	 */
	private ActionExitApplication()
	{
		// The trailing space lets getMessage append the type name directly: a type named X gives
		// "exit X".
		putValue(NAME, "exit ");
	}

	/**
	 * Get the instance of the singleton
	 *
	 * @return instance
	 */
	public static ActionExitApplication getInstance()
	{
		// Created eagerly during class initialization, so this never returns null.
		return instance;
	}

	/**
	 * Get the icon for a menu bar
	 *
	 * @return icon
	 */
	public ImageIcon getIcon()
	{
		return m_icon;
	}

	/**
	 * Shut down and deregister the current application
	 *
	 * @param e The event to process
	 */
	public void actionPerformed( ActionEvent e )
	{
		//Alert this application we are quitting
		FrameworkApplicationAggregator.getInstance ().getCurrentApplication ().shutdownApplication();

		//Alert other applications we are quitting
		ApplicationRegistrar.getInstance ().deregisterApplication (FrameworkApplicationAggregator.getInstance ().getCurrentApplication ());

		/*
		 * Fire the change to the listeners.
		 */
		ApplicationEventDispatcher.getInstance ().fireApplicationContextSwitchedEvent(this,FrameworkApplicationAggregator.getInstance ().getCurrentApplication ());
		
	}

	/**
	 * Get the message
	 * @return The message
	 */
	public String getMessage()
	{
		// Uses the selected application, which may differ from the current application that
		// actionPerformed shuts down. Requires a selected application that has a type.
		String contextSensitiveMessage = (FrameworkSelectedApplicationTracker.getInstance().getSelectedApplication()).getApplicationType().getName();

		// With no type name, only the bare name "exit " is shown.
		if (contextSensitiveMessage != null)
			return (String)getValue(NAME) + contextSensitiveMessage;
		else
			return (String)getValue(NAME);
	}

	/**
	 * Get the tooltip
	 */
	public String getToolTipText()
	{
		return "exit current application";
	}

	/**
	 * The instance of this singleton
	 */
	private static ActionExitApplication instance = new ActionExitApplication();

	/**
	 * The icon for exit application
	 */
	private static ImageIcon m_icon = ImplementorUtilities.createImageIcon("closeXButton.gif");

} // ActionExitApplication

package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * This class manages the installation of new applications into the
 * Navigator
 */
class ActionInstallApplication extends FrameworkAction
{
	/**
	 * Private constructor supporting the singleton pattern
	 */
	private ActionInstallApplication()
	{
		putValue(NAME, "install an application");
	}

	/**
	 * Get the singleton instance
	 * @return m_instance
	 */
	static ActionInstallApplication getInstance()
	{
		// Created during class initialization, so this never returns null.
		return m_instance;
	}

	/**
	 * Does nothing.
	 *
	 * @param e The event to process
	 */
	public void actionPerformed( ActionEvent e )
	{
	}

	/**
	 * What icon to show
	 *
	 * @return The icon to show
	 */
	public ImageIcon getIcon()
	{
		return m_icon;
	}

	/**
	 * Create a dialog for selecting the application
	 */
	class ApplicationLoaderDialog extends JFileChooser
	{
		/**
		 * Create a dialog for selecting the application that will be installed
		 */
		ApplicationLoaderDialog()
		{
			// This is a non-static inner class, so each dialog needs an enclosing
			// ActionInstallApplication instance to be built.
			super();
			setDialogTitle("Locate an application to install");
		}
	} // ApplicationLoaderDialog

	/**
	 * Created before m_icon is assigned. The constructor does not use the icon, so this order is
	 * harmless.
	 */
	private static ActionInstallApplication m_instance = new ActionInstallApplication();

	/**
	 * The icon for the install application event
	 */
	private static ImageIcon m_icon = ImplementorUtilities.createImageIcon("openFile.gif");

} // ActionInstallApplication

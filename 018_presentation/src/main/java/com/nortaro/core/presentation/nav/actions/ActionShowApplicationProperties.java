package com.nortaro.core.presentation.nav.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Show information about the application
 */
class ActionShowApplicationProperties extends FrameworkAction
{
	/**
	 * Private constructor supporting the singleton pattern
	 */
	private ActionShowApplicationProperties()
	{
		super();
		putValue(NAME, "show properties of ");
	}

	/**
	 * Get an instance of this singleton
	 *
	 * @return The singleton instance
	 */
	static ActionShowApplicationProperties getInstance()
	{
		// Created during class initialization, so this never returns null.
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With a null parent, JOptionPane uses its default frame.
		JOptionPane.showMessageDialog(null, "showed application properties");
	}

	/**
	 * A singleton instance
	 */
	private static ActionShowApplicationProperties instance = new ActionShowApplicationProperties();

} // ActionShowApplicationProperties

package com.nortaro.core.presentation.nav.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Log out of the navigator
 */
class ActionLogOut extends FrameworkAction
{
	/**
	 * Constuct the action
	 */
	private ActionLogOut()
	{
		super();
		putValue(NAME, "log out");
	}

	/**
	 * Get an instance of this singleton
	 *
	 * @return The singleton instance
	 */
	static ActionLogOut getInstance()
	{
		// Created during class initialization, so this never returns null.
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With a null parent, JOptionPane uses its default frame, so the dialog is not tied to the
		// navigator window.
		JOptionPane.showMessageDialog(null, "logged out");
	}

	/**
	 * A singleton instance
	 */
	private static ActionLogOut instance = new ActionLogOut();

} // ActionLogOut

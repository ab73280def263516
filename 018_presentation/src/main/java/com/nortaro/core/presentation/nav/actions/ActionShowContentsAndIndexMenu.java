package com.nortaro.core.presentation.nav.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * The help contents and index
 */
class ActionShowContentsAndIndexMenu extends FrameworkAction
{
	/**
	 * Private constructor supporting singleton pattern
	 */
	private ActionShowContentsAndIndexMenu()
	{
		super();
		putValue(NAME, "show contents");
	}

	/**
	 * Get the singleton instance
	 *
	 * @return The singleton instance
	 */
	static ActionShowContentsAndIndexMenu getInstance()
	{
		// Created during class initialization, so this never returns null.
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With a null parent, JOptionPane uses its default frame.
		JOptionPane.showMessageDialog(null, "showed contents and index menu");
	}

	/**
	 * Singleton instance variable
	 */
	private static ActionShowContentsAndIndexMenu instance = new ActionShowContentsAndIndexMenu();

} // ActionShowContentsAndIndexMenu

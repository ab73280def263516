package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.DialogFavorites;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * Set up favorite applications
 */
class ActionSetupFavoritesMenu extends FrameworkAction
{
	/**
	 * Private constructor supporting the singleton pattern
	 */
	private ActionSetupFavoritesMenu()
	{
		putValue(NAME, "show options menu");
	}

	/**
	 * Get the singletoninstance
	 * @return instance
	 */
	static ActionSetupFavoritesMenu getInstance()
	{
		// Created during class initialization, so this never returns null.
		return instance;
	}

	/**
	 * Implemented to create a dialog that lets you select favorite applications
	 *
	 * @param e The event to process
	 */
	public void actionPerformed( ActionEvent e )
	{
		// A new DialogFavorites is built each time the action fires.
		JDialog favorites = new DialogFavorites ();
		favorites.setVisible(true);
	}

	private static ActionSetupFavoritesMenu instance = new ActionSetupFavoritesMenu();

} // ActionSetupFavoritesMenu

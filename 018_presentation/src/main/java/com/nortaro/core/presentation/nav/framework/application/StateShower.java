package com.nortaro.core.presentation.nav.framework.application;

/**AN interface that tells Clients that any manager that sets state
 * up can show it.
 */
public interface StateShower
{
	/**
	 * Displays the state that the manager has set up.
	 */
	public void showState();
}

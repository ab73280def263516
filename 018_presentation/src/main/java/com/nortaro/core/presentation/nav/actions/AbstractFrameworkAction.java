package com.nortaro.core.presentation.nav.actions;

import javax.swing.AbstractAction;

/**
 * The tooltip and toString both read the NAME value. A subclass that never puts NAME returns null
 * from both.
 */
abstract class AbstractFrameworkAction extends AbstractAction
{
	/**
	 * All FrameworkActions must have an associated String descriptor
	 */
	public String getToolTipText()
	{
		return (String)getValue(NAME);
	}

	/**
	 * toString uses the name of the action
	 *
	 * @return String representing the name of the action
	 */
	public String toString()
	{
		return (String)getValue(NAME);
	}

} // AbstractFrameworkAction

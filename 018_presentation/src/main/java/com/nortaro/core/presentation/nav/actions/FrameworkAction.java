package com.nortaro.core.presentation.nav.actions;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
    Base class for navigator actions; the action name serves as tooltip and string form.
 */
abstract class FrameworkAction extends AbstractAction
{
/**
gets the getValue() for String args = Name as a tooltip for the current Action.
 */
public String getToolTipText()
	{  return (String) this.getValue(Action.NAME);  }

/**
 * The action name doubles as the string form, so any list or combo box that shows actions displays
 * that name.
 */
public String toString()
	{
        return (String) this.getValue(Action.NAME);
	}
}

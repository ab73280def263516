package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.ComboBoxOfViews;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action ends up being hooked up to the combo box's actionPerformed
 * method, sending a message to the combo box when its item has been selected.
 */
class ActionComboBoxProxy extends AbstractAction
{
	ActionComboBoxProxy(ComboBoxOfViews comboBoxOfViews)
	{
		super();

		m_comboBoxOfViews = comboBoxOfViews;

		putValue(NAME, "combo box proxy");
	}

	public void actionPerformed(ActionEvent e)
	{
		// The action command of the incoming event is used as the item to select. The sender must
		// set its action command to the item's text.
		m_comboBoxOfViews.setSelectedItem(e.getActionCommand());
	}

	ComboBoxOfViews m_comboBoxOfViews;
}

/*
 * Draws status combo cells from a StatusComboItem, accepting either a bare item or one wrapped in
 * an ApvSelectionObject. Selected cells are red with white text; unselected suspended items are
 * gray with white text, and all others are white with black text.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.ApvSelectionObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class StatusComboRenderer extends BasicComboBoxRenderer
{
	public Component getListCellRendererComponent(JList list, Object value
	, int index, boolean isSelected, boolean cellHasFocus)
	{
		StatusComboItem si = null;
		if (value instanceof StatusComboItem)
			si = (StatusComboItem)value;
		else if (value instanceof ApvSelectionObject)
		{
			ApvSelectionObject aso = (ApvSelectionObject)value;
			si = (StatusComboItem)aso.getData();
		}
		// For a value of any other type si stays null and renderItem changes nothing, so the cell
		// keeps the text, icon and colours of the cell rendered before it.
		renderItem(si, isSelected);
		return this;
	}

	// do it all locally
	private void renderItem(StatusComboItem si, boolean isSelected)
	{
		if (si != null)
		{
			setText(si.m_text);
			setIcon(si.m_icon);
			if (si.isSuspended())
			{
				setBackground(isSelected ? Color.red : Color.gray);
				setForeground(isSelected ? Color.white : Color.white);
			}
			else
			{
				setBackground(isSelected ? Color.red : Color.white);
				setForeground(isSelected ? Color.white : Color.black);
			}
		}
	}
}

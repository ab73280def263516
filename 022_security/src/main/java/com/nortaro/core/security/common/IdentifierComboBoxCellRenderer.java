/*
 * Renders combo box entries. The superclass first sets colours and default text; a SecBaseObject
 * entry then gets its name as text and its icon from SecurityAppIcons. Other values keep the
 * superclass's rendering.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a security object in a combo box by its icon and name.
 */
class IdentifierComboBoxCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SecBaseObject)
		{
			SecBaseObject sbo = (SecBaseObject) value;
			setText(sbo.getName());
			setIcon(SecurityAppIcons.getIcon(sbo));
		}
		return this;
	}
}

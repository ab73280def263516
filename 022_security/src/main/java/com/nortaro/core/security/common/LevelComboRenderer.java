package com.nortaro.core.security.common;

import com.nortaro.core.apv.ApvSelectionObject;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a level entry by the level's localized name, and the no-selection entry by its text.
 */
class LevelComboRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		Object data = (value instanceof ApvSelectionObject) ? ((ApvSelectionObject) value).getData() : value;
		String text = (data instanceof Level) ? ((Level) data).getLocalizedName() : (data == null ? "" : data.toString());
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}

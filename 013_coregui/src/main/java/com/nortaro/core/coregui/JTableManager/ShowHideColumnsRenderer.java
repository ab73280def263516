package com.nortaro.core.coregui.JTableManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a column name on one line: the line breaks of a multi-line header become spaces.
 */
class ShowHideColumnsRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		String text = (value == null) ? "" : value.toString().replace('\n', ' ');
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}

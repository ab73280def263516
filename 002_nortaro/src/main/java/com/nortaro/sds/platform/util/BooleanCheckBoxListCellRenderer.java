package com.nortaro.sds.platform.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each Boolean item of a combo box or list as a check box, ticked for true.
 */
public class BooleanCheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public BooleanCheckBoxListCellRenderer()
	{
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}

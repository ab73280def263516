package com.nortaro.sds.platform.swing.tristate;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each TriState item of a combo box or list as a tri-state check box.
 */
public class TriStateComboBoxRenderer extends TriStateCheckBox implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public TriStateComboBoxRenderer()
	{
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		TriStateRenderer.show(this, value);
		return this;
	}
}

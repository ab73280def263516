package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.charting.common.OneColorIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each Color item of a combo box as a swatch of that colour instead of its text.
 */
public class ColorComboBoxRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	static final int SWATCH_WIDTH = 40;
	static final int SWATCH_HEIGHT = 12;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Color)
		{
			setText("");
			setIcon(new OneColorIcon((Color) value, null, SWATCH_WIDTH, SWATCH_HEIGHT));
		}
		else
		{
			setIcon(null);
		}
		return this;
	}
}

/*
 * Draws a table cell holding a Color as a centred swatch; it uses OneColorIcon at the swatch size
 * ColorComboBoxRenderer uses, so table and combo box show colours alike.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.charting.common.OneColorIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a Color cell as a swatch of that colour, the way the colour combo boxes show it.
 */
public class ColorComboBoxCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public ColorComboBoxCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The superclass sets the selection colours, font and border; the text it takes from value
		// is then cleared so that only the icon shows, and a value that is not a Color gets no
		// icon.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText("");
		setIcon(value instanceof Color ? new OneColorIcon((Color) value, null, ColorComboBoxRenderer.SWATCH_WIDTH, ColorComboBoxRenderer.SWATCH_HEIGHT) : null);
		return this;
	}
}

/*
 * Draws row-header cells as centred labels framed by the look-and-feel's table-header cell border,
 * so row headers match column headers.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a row header cell the way the table header renders a column header.
 */
public class RowHeaderRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public RowHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		// Transparent, so whatever lies behind the row header shows through around the text.
		setOpaque(false);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setFont(table.getFont());
		setForeground(table.getForeground());
		setText(value == null ? "" : value.toString());
		// One label serves every cell, so font, colour and text are reset on each call; a null
		// value shows as empty text.
		return this;
	}
}

/*
 * One JTextArea instance draws every cell it is set on, so each call resets its colours, font and
 * text from the table and the cell value.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text over several lines, wrapped at word boundaries.
 */
class TextAreaCellRenderer extends JTextArea implements TableCellRenderer
{
	TextAreaCellRenderer()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// Colours are reset on every call because the same instance draws both selected and
		// unselected cells.
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setFont(table.getFont());
		// A null value shows as blank rather than as the text null.
		setText((value == null) ? "" : value.toString());
		return this;
	}
}

package com.nortaro.core.coregui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that shows the selection colours only on selected cells the user can edit; other
 * cells keep the table's own colours.
 */
public class HighlightEditableSelectedCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		boolean highlight = isSelected && table.isCellEditable(row, column);
		return super.getTableCellRendererComponent(table, value, highlight, hasFocus, row, column);
	}
}

package com.nortaro.sds.platform.swing.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell as text; a cell the table lets the user edit gets the border of an editable
 * text field, so it reads as a field to type into.
 */
public class TextFieldCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Border border = UIManager.getBorder("Table.editableTextFieldCellBorder");
		if (border != null && table != null && table.isCellEditable(row, column))
			setBorder(border);
		return c;
	}
}

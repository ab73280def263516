package com.nortaro.core.security.apps.admin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a user's account status with the icon of that status.
 */
class StatusCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon((value == null) ? null : StatusCombo.getIcon(value.toString()));
		return this;
	}
}

package com.nortaro.core.security.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a text cell of the job type tree table, with the whole text as its tooltip.
 */
class JobtypeTreeTableTextColumnRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setToolTipText((value == null) ? null : value.toString());
		return this;
	}
}

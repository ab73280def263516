package com.nortaro.core.security.common;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a check box icon cell of the job type tree table centred, without text.
 */
class JobtypeTreeTableChallengeColumnRenderer extends DefaultTableCellRenderer
{
	JobtypeTreeTableChallengeColumnRenderer()
	{
		setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon((value instanceof Icon) ? (Icon) value : null);
		return this;
	}
}

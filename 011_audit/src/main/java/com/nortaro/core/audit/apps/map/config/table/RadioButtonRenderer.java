package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a radio button cell: the cell's own button, or one selected as a Boolean cell value says.
 */
class RadioButtonRenderer implements TableCellRenderer
{
	private final JRadioButton m_button = new JRadioButton();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		JRadioButton button = m_button;
		if (value instanceof JRadioButton)
			button = (JRadioButton) value;
		else
			m_button.setSelected(Boolean.TRUE.equals(value));
		button.setHorizontalAlignment(JRadioButton.CENTER);
		button.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return button;
	}
}

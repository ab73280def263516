package com.nortaro.sds.platform.swing.util;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as a combo box showing the cell's value, so a column edited through a combo box
 * looks like one.
 */
public class ComboBoxCellRenderer implements TableCellRenderer
{
	private final JComboBox mComboBox = new JComboBox();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			mComboBox.setForeground(table.getSelectionForeground());
			mComboBox.setBackground(table.getSelectionBackground());
		}
		else
		{
			mComboBox.setForeground(table.getForeground());
			mComboBox.setBackground(table.getBackground());
		}
		mComboBox.setEnabled(table.isEnabled());
		setValue(mComboBox, value);
		return mComboBox;
	}

	/**
	 * Makes value the one item of the combo box, selected.
	 */
	protected void setValue(JComboBox comboBox, Object value)
	{
		comboBox.removeAllItems();
		if (value != null)
		{
			comboBox.addItem(value);
			comboBox.setSelectedItem(value);
		}
	}
}

package com.nortaro.sds.platform.swing.tristate;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a TriState cell as a tri-state check box, the way TriStateEditor edits it.
 */
public class TriStateRenderer extends TriStateCheckBox implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public TriStateRenderer()
	{
		setHorizontalAlignment(JLabel.CENTER);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setEnabled(table.isEnabled());
		show(this, value);
		return this;
	}

	/**
	 * Sets the box to the state of value (anything but a TriState shows deselected).
	 */
	static void show(TriStateCheckBox box, Object value)
	{
		if (TriState.MIXED.equals(value))
		{
			box.setSelected(false);
			box.setMixedState(true);
		}
		else
		{
			box.setMixedState(false);
			box.setSelected(TriState.SELECTED.equals(value));
		}
	}
}

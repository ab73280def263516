/*
 * Table cell renderer that reuses one centred, opaque check box for every cell, ticked only when
 * the value is Boolean.TRUE.
 */
package com.nortaro.sds.platform.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a check box, ticked for true.
 */
public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public BooleanTableCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque, so the selection or table background set on each call is actually painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		// Any value other than Boolean.TRUE, including null, shows unticked.
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}

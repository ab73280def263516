/*
 * Renders each row-header cell as a centred, opaque label in the table header's colours. Selected
 * rows without focus take the selection colours instead, and the focused cell takes the
 * look-and-feel focus border. One label is reused for every cell, so each call resets every
 * property it sets.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
class RowHeaderRenderer extends JLabel implements TableCellRenderer
{
	Border m_noFocusBorder = new BevelBorder(BevelBorder.RAISED);
	RowHeaderRenderer()
	{
		setOpaque(true);
	    setBorder(m_noFocusBorder);
	}
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{	
		setBackground(isSelected && !hasFocus ? table.getSelectionBackground() : table.getTableHeader().getBackground());
		setForeground(isSelected && !hasFocus ? table.getSelectionForeground() : table.getTableHeader().getForeground());		
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : m_noFocusBorder);
	
		setHorizontalAlignment(JLabel.CENTER);
		// A null value shows as an empty label.
		setText((value ==null) ? "" :value.toString());
		return this;
	}
	
}

/*
 * Renders table cells as text labels whose colors come from per-cell tables keyed by
 * JTableAPV.getHashKey, falling back to the table's own colors. Selection colors take precedence
 * over per-cell colors, and focus on an editable cell overrides both with the look-and-feel focus
 * colors.
 */
package com.nortaro.core.apv.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

class JTableCellRendererAPV extends DefaultTableCellRenderer
{
	JTableCellRendererAPV()
	{
		m_noFocusBorder = new EmptyBorder(1, 2, 1, 2);
		setOpaque( true );
		setBorder(m_noFocusBorder);
	}

	/**
	 * Returns the color previously stored for the cell, or null.
	 */
	Color setCellBgColor( int row, int col, Color color )
	{
		Color old = (Color)m_bgCellColors.get(JTableAPV.getHashKey(row, col));
		m_bgCellColors.put( JTableAPV.getHashKey(row, col), color );
		return old;
	}

	Color setCellFgColor( int row, int col, Color color )
	{
		Color old = (Color)m_fgCellColors.get(JTableAPV.getHashKey(row, col));
		m_fgCellColors.put( JTableAPV.getHashKey(row, col), color );
		return old;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Per-cell colors apply only to unselected cells and are looked up by the view row and
		// column passed in.
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			Color fgtemp = (Color)
				m_fgCellColors.get(JTableAPV.getHashKey(row, column));
			setForeground( fgtemp != null ? fgtemp : table.getForeground() );
			Color bgtemp = (Color)
				m_bgCellColors.get(JTableAPV.getHashKey(row, column));
			setBackground( bgtemp != null ? bgtemp : table.getBackground() );
		}

		if (hasFocus)
		{
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column))
			{
				setForeground(UIManager.getColor("Table.focusCellForeground"));
				setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		}
		else
		{
			setBorder(m_noFocusBorder);
		}

		// A null value is shown as a single space.
		setText( value != null ? value.toString() : " ");

		return this;
	}

	Border m_noFocusBorder;
	Hashtable m_bgCellColors = new Hashtable();
	Hashtable m_fgCellColors = new Hashtable();
}

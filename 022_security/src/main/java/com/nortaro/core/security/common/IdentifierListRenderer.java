package com.nortaro.core.security.common;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name column of identifier lists, with the icon given for the list (none without).
 */
public class IdentifierListRenderer extends DefaultTableCellRenderer
{
	private final Icon m_icon;

	public IdentifierListRenderer()
	{
		this(null);
	}

	public IdentifierListRenderer(Icon icon)
	{
		m_icon = icon;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(m_icon);
		return this;
	}
}

package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a combo box cell by its display text: the entry of the data list at the place where the
 * value list holds the cell's value; a value not in the list shows as itself.
 */
class ComboBoxCellRender extends DefaultTableCellRenderer
{
	private final Vector m_dataList;

	private final Vector m_valueList;

	ComboBoxCellRender(Vector dataList, Vector valueList)
	{
		m_dataList = dataList;
		m_valueList = valueList;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		int index = (m_valueList == null) ? -1 : m_valueList.indexOf(value);
		Object shown = (index >= 0 && m_dataList != null && index < m_dataList.size()) ? m_dataList.get(index) : value;
		return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
	}
}

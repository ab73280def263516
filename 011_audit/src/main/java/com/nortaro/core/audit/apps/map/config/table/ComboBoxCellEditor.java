package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits a cell with a combo box of the data list's display texts; the cell takes the value list's
 * entry at the chosen place. An editable box also takes typed text, which is kept as it is.
 */
class ComboBoxCellEditor extends DefaultCellEditor
{
	private final Vector m_dataList;

	private final Vector m_valueList;

	ComboBoxCellEditor(Vector dataList, Vector valueList, boolean editable)
	{
		super(new JComboBox((dataList == null) ? new Vector() : dataList));
		m_dataList = dataList;
		m_valueList = valueList;
		((JComboBox) getComponent()).setEditable(editable);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		int index = (m_valueList == null) ? -1 : m_valueList.indexOf(value);
		Object shown = (index >= 0 && m_dataList != null && index < m_dataList.size()) ? m_dataList.get(index) : value;
		return super.getTableCellEditorComponent(table, shown, isSelected, row, column);
	}

	public Object getCellEditorValue()
	{
		JComboBox box = (JComboBox) getComponent();
		Object item = box.getSelectedItem();
		int index = (m_dataList == null) ? -1 : m_dataList.indexOf(item);
		if (index >= 0 && m_valueList != null && index < m_valueList.size())
			return m_valueList.get(index);
		return item;
	}
}

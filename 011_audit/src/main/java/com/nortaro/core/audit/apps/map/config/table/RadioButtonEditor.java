package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Edits a cell that holds a radio button by letting the user click that button; editing stops as
 * soon as its state changes. Other cells are edited with the check box given.
 */
class RadioButtonEditor extends DefaultCellEditor
{
	private JRadioButton m_button;

	private final ItemListener m_stop = e -> fireEditingStopped();

	RadioButtonEditor(JCheckBox checkBox)
	{
		super(checkBox);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (m_button != null)
			m_button.removeItemListener(m_stop);
		m_button = null;
		if (!(value instanceof JRadioButton))
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		m_button = (JRadioButton) value;
		m_button.addItemListener(m_stop);
		return m_button;
	}

	public Object getCellEditorValue()
	{
		return (m_button != null) ? m_button : super.getCellEditorValue();
	}
}

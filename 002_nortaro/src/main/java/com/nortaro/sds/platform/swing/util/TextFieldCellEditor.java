/*
 * Cell editor that edits through a JTextField and, on each edit, gives that field the
 * look-and-feel's editable text field cell border when one is defined.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Edits a cell in a text field that carries the table's editable-cell border.
 */
public class TextFieldCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;

	public TextFieldCellEditor()
	{
		this(new JTextField());
	}

	public TextFieldCellEditor(JTextField textField)
	{
		super(textField);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cast holds because a DefaultCellEditor built on a JTextField returns that same field
		// as its editor component.
		JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		Border border = UIManager.getBorder("Table.editableTextFieldCellBorder");
		if (border != null)
			field.setBorder(border);
		return field;
	}
}

package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.swing.IntegerTextField;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Table cell editor that allows editing the value as a string per the method of
 * DefaultCellEditor, and returning it (via generic Integer type) as Integer type .
 */
public class IntegerFieldCellEditor extends DefaultCellEditor
{
	private IntegerTextField mIntegerTextField;

	public IntegerFieldCellEditor()
	{
		this(new IntegerTextField());
	}

	public IntegerFieldCellEditor(IntegerTextField integerTextField)
	{
		super(integerTextField);
		// A typed reference is kept so getCellEditorValue can read the integer without casting the
		// editor component.
		mIntegerTextField = integerTextField;
	}

	@Override
	public IntegerTextField getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Let default do everything
		IntegerTextField field = (IntegerTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);

		// Separately, ensure the border is correct for the current UI
		field.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));

		return field;
	}

	@Override
	public Integer getCellEditorValue()
	{
		// The table receives whatever getIntegerValue yields, not the edited text that
		// DefaultCellEditor would return.
		return (mIntegerTextField.getIntegerValue());
	}
}

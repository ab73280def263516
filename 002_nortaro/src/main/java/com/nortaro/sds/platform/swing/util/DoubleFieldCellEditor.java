package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.swing.DoubleTextField;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 *  A class to provide editing facilities for a DoubleTextField placed inside
 *  a table.
 * <P>
 *	<B><I>Program Source:</I></B><PRE>  DoubleFieldCellEditor.java</PRE>
 *	<P>
 * 
 */
public class DoubleFieldCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -7491966467153610987L;
	
	/**
	 * Kept so getCellEditorValue() reads the same field that was handed to the superclass.
	 */
	DoubleTextField mDoubleTextField;

	public DoubleFieldCellEditor() {
		this(new DoubleTextField());
	}
	
	public DoubleFieldCellEditor(DoubleTextField doubleTextField) {
		super(doubleTextField);
		mDoubleTextField = doubleTextField;
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public DoubleTextField getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The cast holds because DefaultCellEditor returns the component it was constructed with.
		DoubleTextField field = (DoubleTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Reapplied each time editing starts, so the editor shows the table's editable-cell
		// border.
		field.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
		
		return field;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Double getCellEditorValue() {
		// Hands the table a Double rather than the field's text.
		return mDoubleTextField.getDoubleValue();
	}
}

/*
 * Edits table cells with a centred check box and keeps the table's selection unchanged.
 */
package com.nortaro.sds.platform.swing.util;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

public class NoSelectionChangeCheckBoxCellEditor extends DefaultCellEditor
{
	/**
	 * Default constructor
	 */
	public NoSelectionChangeCheckBoxCellEditor()
	{
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent)
	{
		// Returning false lets a click toggle the box while leaving the current row selection
		// unchanged.
		return false;
	}
}

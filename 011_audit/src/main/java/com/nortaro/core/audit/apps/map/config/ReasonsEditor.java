/*
 * Cell editor for audit reasons that edits through the given text field.
 */
package com.nortaro.core.audit.apps.map.config;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class ReasonsEditor extends DefaultCellEditor
{
	public ReasonsEditor(JTextField textField)
	{
		super(textField);
	}
}

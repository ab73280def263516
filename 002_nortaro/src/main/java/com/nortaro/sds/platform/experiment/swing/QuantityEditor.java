/*
 * Edits quantity cells with a number field that rejects zero or negative values. It marks the
 * field as in error, shows a message and keeps editing open until a positive value is entered.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * This class allows a user to edit quantity.
 * 
 */
public class QuantityEditor extends DefaultCellEditor {

	/** Serial version UID. */
	private static final long serialVersionUID = 3251295311971135161L;
	
	/** Editable component. */
	private NumberTextField field;
	
	/**
	 * This flag is set by the last stopCellEditing call, and while it is true shouldSelectCell
	 * refuses selection.
	 */
	private boolean error;
	
	/**
	 * Constructor.
	 */
	public QuantityEditor() {
		super(new NumberTextField(Integer.class));
        
		field = (NumberTextField)editorComponent;
		error = false;
	}

	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		// The field is colored from the value the cell opens with, so a cell holding 0 opens
		// already marked as an error.
		if (isValidValue(((Integer) value).intValue())) {
			ValidateUtils.setUIForValidationState(field, Severity.OK);
		} else {
			ValidateUtils.setUIForValidationState(field, Severity.ERROR);
		}

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return !error;
	}
	

	private boolean isValidValue(int value) {
		if (value <= 0) {
			return false;
		}

		return true;
	}

	public boolean stopCellEditing() {
		int value = field.getCurrentValue().intValue();
		error = !isValidValue(value);
		
		if (error) {
			ValidateUtils.setUIForValidationState(field, Severity.ERROR);
			ValidateUtils.showErrors(I18nHelper.getMessage(QuantityEditor.class,
					"QuantityEditor.QUANTITY_ERROR"));
			
			field.requestFocus();

			// Returning false keeps the editor active, so the table does not take the rejected
			// value.
			return false;
		}
		

		return super.stopCellEditing();
	}

}

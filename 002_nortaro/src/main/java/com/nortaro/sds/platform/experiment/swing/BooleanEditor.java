/*
 * Edits Boolean table cells with one centered check box that is reused for every cell.
 * getTableCellEditorComponent sets the box's colors from the table's selection state and sets the
 * checked state from the cell value. Each toggle then calls stopCellEditing right away, and the
 * table reads the Boolean back through getCellEditorValue.
 */
package com.nortaro.sds.platform.experiment.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class BooleanEditor extends AbstractCellEditor implements
		TableCellEditor {

	/**
	 * This one instance is shared by every cell the editor serves, so each call to
	 * getTableCellEditorComponent resets its state.
	 */
	private JCheckBox field = new JCheckBox();

	public BooleanEditor() {
		field.setHorizontalAlignment(JCheckBox.CENTER);
		// commit the value as soon as the check box is toggled
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				stopCellEditing();
			}
		});
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		// Returning false tells the table not to change its row selection when a click starts
		// editing here.
		return false;
	}

	public Object getCellEditorValue() {

		// The result is always a Boolean built from the check box, never the original cell object.
		if (field.isSelected())
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		if (isSelected) {
			field.setForeground(table.getSelectionForeground());
			field.setBackground(table.getSelectionBackground());
		} else {
			field.setForeground(table.getForeground());
			field.setBackground(table.getBackground());
		}

		// A null value counts as unchecked. A non-Boolean value would fail this cast.
		field.setSelected((value != null && (Boolean) value));
		field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Works out the state again from the value, with null becoming FALSE, and sets the check
		// box to match.
		Boolean state = Boolean.FALSE;
		if (value != null) {
			state = (Boolean) value;
		}

		if (state == Boolean.FALSE) {
			field.setSelected(false);
		}

		else if (state == Boolean.TRUE) {
			field.setSelected(true);
		}

		return field;
	}

	@Override
	public void cancelCellEditing() {

		super.cancelCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}
}

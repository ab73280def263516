package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <code>ConditionalMixedOptionComboBoxCellEditor</code> provides a combo box
 * cell editor that only adds the mixed option when appropriate.
 */
public class ConditionalMixedOptionComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * MIXED is the localized string representation for the "Mixed" string
	 */
	public static final String MIXED = I18nHelper.getMessage(ConditionalMixedOptionComboBoxCellEditor.class,
			"ConditionalMixedOptionComboBoxCellEditor.MIXED");

	/**
	 * For Serialization
	 */
	private static final long serialVersionUID = 7206181475166630454L;
	/**
	 * Created once and reused for every cell this editor edits.
	 */
	private JComboBox combo;
	private Object mInitialValue = null;
	private Vector<String> tasks;

	/**
	 * Used so that no editing stops are triggered while the combo box is
	 * being populated.
	 */
	private boolean mIgnoreEvents = false;


	/**
	 * The constructor
	 */
	public ConditionalMixedOptionComboBoxCellEditor(Vector<String> possibleTasks) {
		super();
		tasks = possibleTasks;
	}

	/**
	 * Returns the component that should be added to the client's
	 * <code>Component</code> hierarchy. Once installed in the client's
	 * hierarchy, this component will then be able to draw and receive user
	 * input.
	 *
	 * @param table
	 *            The table.
	 * @param value
	 *            The current value of the cell.
	 * @param isSelected
	 *            Is the cell selected?
	 * @param row
	 *            The row.
	 * @param column
	 *            The column.
	 * @return The component.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Kept so stopCellEditing can tell whether the selection changed.
		mInitialValue = value;
		// Clearing, adding and selecting items all fire action events. The flag stops the listener
		// from ending the edit while the list is rebuilt.
		mIgnoreEvents = true;
		getCombo().removeAllItems();
		// Check to see if initial value should be added in
		if (MIXED.equals(value)) {
			getCombo().addItem(value);
		}
		for (String task : tasks) {
			getCombo().addItem(task);
		}
		if (value == null) {
			// A null value leaves nothing selected.
			getCombo().setSelectedIndex(-1);
		}
		else {
			getCombo().setSelectedItem(value);
		}
		mIgnoreEvents = false;

		return getCombo();
	}

	/**
	 * Returns the value contained in the editor.
	 *
	 * @return The value contained in the editor.
	 */
	public Object getCellEditorValue() {
		return getCombo().getSelectedItem();
	}

	/**
	 * Returns the combo box to edit values within.
	 *
	 * @return The combo box to edit values within.
	 */
	private JComboBox getCombo() {
		if (combo == null) {
			combo = new JComboBox();
			// Any selection by the user ends editing at once, so a single pick commits.
			combo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!mIgnoreEvents) {
						stopCellEditing();
					}
				}
			});
		}
		return combo;
	}

	/**
	 * Tells the editor to stop editing and accept any partially edited value as
	 * the value of the editor. The editor returns false if editing was not
	 * stopped; this is useful for editors that validate and can not accept
	 * invalid entries.
	 *
	 * @return False if the editor aborted editing; otherwise true.
	 */
	@Override
	public boolean stopCellEditing() {
		// Compared by reference. Reselecting the very same object cancels, so the table keeps its
		// value. Only a different object is committed.
		Object newValue = combo.getSelectedItem();
		if (mInitialValue != newValue) {
			return super.stopCellEditing();
		}
		cancelCellEditing();
		return true;

	}
}

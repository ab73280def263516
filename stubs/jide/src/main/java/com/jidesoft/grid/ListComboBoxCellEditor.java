/*
 * Stands in for JIDE's com.jidesoft.grid.ListComboBoxCellEditor: edits a cell by picking one of a
 * list of values in a ListComboBox.
 */
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;

import com.jidesoft.combobox.ListComboBox;

public class ListComboBoxCellEditor extends AbstractComboBoxCellEditor {
    public ListComboBoxCellEditor(ComboBoxModel model) {
        super(new ListComboBox(model));
    }

    public ListComboBoxCellEditor(Object[] values) {
        super(new ListComboBox(values));
    }
}

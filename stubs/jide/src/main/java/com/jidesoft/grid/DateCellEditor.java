/*
 * Stands in for JIDE's com.jidesoft.grid.DateCellEditor: edits a Date cell with a DateComboBox.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.DateComboBox;

public class DateCellEditor extends AbstractComboBoxCellEditor {
    public DateCellEditor() {
        this(true);
    }

    /** @param showNoneButton whether the calendar offers to clear the date */
    public DateCellEditor(boolean showNoneButton) {
        super(new DateComboBox());
        ((DateComboBox) _comboBox).setShowNoneButton(showNoneButton);
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.ColorCellEditor: edits a Color cell with a ColorComboBox.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ColorComboBox;

public class ColorCellEditor extends AbstractComboBoxCellEditor {
    public ColorCellEditor() {
        super(new ColorComboBox());
    }
}

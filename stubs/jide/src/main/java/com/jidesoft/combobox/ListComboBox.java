/*
 * Stands in for JIDE's com.jidesoft.combobox.ListComboBox: a combo box that picks one value of a
 * list.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ListComboBox extends JComboBox {
    public ListComboBox() {
        super();
    }

    public ListComboBox(ComboBoxModel model) {
        super(model);
    }

    public ListComboBox(Object[] values) {
        super(values);
    }
}

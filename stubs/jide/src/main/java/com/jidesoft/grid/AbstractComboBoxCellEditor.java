/*
 * Stands in for the common part of JIDE's combo box cell editors (ListComboBoxCellEditor,
 * ColorCellEditor, DateCellEditor): edits a cell with a combo box and stops editing when a value
 * is picked.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class AbstractComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected final JComboBox _comboBox;
    private boolean _settingValue;

    protected AbstractComboBoxCellEditor(JComboBox comboBox) {
        _comboBox = comboBox;
        _comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        _comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!_settingValue) {
                    stopCellEditing();
                }
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _settingValue = true;
        try {
            _comboBox.setSelectedItem(value);
        } finally {
            _settingValue = false;
        }
        return _comboBox;
    }

    public Object getCellEditorValue() {
        return _comboBox.getSelectedItem();
    }
}

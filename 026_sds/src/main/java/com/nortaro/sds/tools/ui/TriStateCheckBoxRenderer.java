/*
 * One object serves as both the renderer and the editor of a column. Each role has its own check
 * box, so painting other cells during an edit leaves the editor's box untouched. Both paths go
 * through show, which turns null into the mixed mark and checks the box only for Boolean.TRUE. A
 * click clears the mixed mark and stops editing, and getCellEditorValue then reads the box's
 * selection as a plain Boolean.
 */
package com.nortaro.sds.tools.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders and edits a Boolean cell as a TriStateCheckBox: null shows the mixed mark. A click sets
 * a plain true or false, which ends the edit.
 */
public class TriStateCheckBoxRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private final TriStateCheckBox mRenderBox = new TriStateCheckBox();
    private final TriStateCheckBox mEditBox = new TriStateCheckBox();

    public TriStateCheckBoxRenderer() {
        mEditBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mEditBox.setMixedState(false);
                stopCellEditing();
            }
        });
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        return show(mRenderBox, table, value, isSelected);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The editor passes true for isSelected, so the cell being edited is always drawn with the
        // selection background.
        return show(mEditBox, table, value, true);
    }

    public Object getCellEditorValue() {
        // This never returns null, so a mixed cell is stored as true or false once it has been
        // edited.
        return Boolean.valueOf(mEditBox.isSelected());
    }

    private static Component show(TriStateCheckBox box, JTable table, Object value, boolean isSelected) {
        box.setMixedState(value == null);
        // A non-Boolean value and Boolean.FALSE both leave the box unchecked.
        box.setSelected(Boolean.TRUE.equals(value));
        box.setEnabled(table.isEnabled());
        box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return box;
    }
}

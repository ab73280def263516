/*
 * Stands in for the common part of JIDE's text cell editors (StringCellEditor, IntegerCellEditor,
 * DoubleCellEditor): edits a cell in a text field and turns the text into the cell's type;
 * editing does not stop while the text does not convert.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public abstract class TextCellEditor extends DefaultCellEditor {
    protected TextCellEditor() {
        super(new JTextField());
        getComponent().setName("Table.editor");
        ((JTextField) getComponent()).setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    /** The value for the text; throws IllegalArgumentException when it does not convert. */
    protected abstract Object convert(String text);

    public Object getCellEditorValue() {
        String text = ((JTextField) getComponent()).getText();
        try {
            return convert(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean stopCellEditing() {
        JTextField field = (JTextField) getComponent();
        try {
            convert(field.getText());
        } catch (IllegalArgumentException e) {
            field.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        return super.stopCellEditing();
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.StringCellEditor: edits a String cell in a text field.
 */
package com.jidesoft.grid;

public class StringCellEditor extends TextCellEditor {
    protected Object convert(String text) {
        return text;
    }
}

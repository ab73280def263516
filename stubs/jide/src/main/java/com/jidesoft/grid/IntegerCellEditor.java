/*
 * Stands in for JIDE's com.jidesoft.grid.IntegerCellEditor: edits an Integer cell; empty text
 * gives null.
 */
package com.jidesoft.grid;

public class IntegerCellEditor extends TextCellEditor {
    protected Object convert(String text) {
        text = text.trim();
        return text.length() == 0 ? null : Integer.valueOf(text);
    }
}

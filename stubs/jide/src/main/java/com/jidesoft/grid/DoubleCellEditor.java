/*
 * Stands in for JIDE's com.jidesoft.grid.DoubleCellEditor: edits a Double cell; empty text gives
 * null.
 */
package com.jidesoft.grid;

public class DoubleCellEditor extends TextCellEditor {
    protected Object convert(String text) {
        text = text.trim();
        return text.length() == 0 ? null : Double.valueOf(text);
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.CellEditorManager: a registry of table cell editors by
 * value class.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;

public class CellEditorManager {
    private static final Map<Class<?>, TableCellEditor> EDITORS = new HashMap<Class<?>, TableCellEditor>();

    private CellEditorManager() {
    }

    /** Registers the editors of this package for their value classes. */
    public static synchronized void initDefaultEditor() {
        EDITORS.put(String.class, new StringCellEditor());
        EDITORS.put(Integer.class, new IntegerCellEditor());
        EDITORS.put(Double.class, new DoubleCellEditor());
        EDITORS.put(Color.class, new ColorCellEditor());
        EDITORS.put(Date.class, new DateCellEditor());
    }

    public static synchronized TableCellEditor getEditor(Class<?> type) {
        return EDITORS.get(type);
    }
}

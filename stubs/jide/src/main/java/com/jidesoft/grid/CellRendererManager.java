/*
 * Stands in for JIDE's com.jidesoft.grid.CellRendererManager: a registry of table cell
 * renderers by value class; a class without its own renderer gets that of its nearest
 * registered superclass.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class<?>, TableCellRenderer> RENDERERS = new HashMap<Class<?>, TableCellRenderer>();

    private CellRendererManager() {
    }

    /** Registers the renderers a plain JTable uses for its usual value classes. */
    public static synchronized void initDefaultRenderer() {
        JTable table = new JTable();
        for (Class<?> type : new Class<?>[] {Object.class, String.class, Number.class, Integer.class,
                Double.class, Float.class, java.util.Date.class, Boolean.class, javax.swing.Icon.class}) {
            RENDERERS.put(type, table.getDefaultRenderer(type));
        }
    }

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        RENDERERS.put(type, renderer);
    }

    public static synchronized void unregisterRenderer(Class<?> type) {
        RENDERERS.remove(type);
    }

    public static synchronized TableCellRenderer getRenderer(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            TableCellRenderer renderer = RENDERERS.get(c);
            if (renderer != null) {
                return renderer;
            }
        }
        return RENDERERS.get(Object.class);
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.AbstractRow: a read-only row; subclasses give the
 * values, and may make cells editable.
 */
package com.jidesoft.grid;

public abstract class AbstractRow implements Row {
    private ExpandableRow parent;

    public abstract Object getValueAt(int columnIndex);

    public void setValueAt(Object value, int columnIndex) {
    }

    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    public Class<?> getCellClassAt(int columnIndex) {
        Object value = getValueAt(columnIndex);
        return value == null ? Object.class : value.getClass();
    }

    public ExpandableRow getParent() {
        return parent;
    }

    public void setParent(ExpandableRow parent) {
        this.parent = parent;
    }
}

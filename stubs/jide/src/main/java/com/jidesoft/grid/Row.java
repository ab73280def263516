/*
 * Stands in for JIDE's com.jidesoft.grid.Row: one row of a TreeTableModel.
 */
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    Class<?> getCellClassAt(int columnIndex);

    ExpandableRow getParent();

    void setParent(ExpandableRow parent);
}

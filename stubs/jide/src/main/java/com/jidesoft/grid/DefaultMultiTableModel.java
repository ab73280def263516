/*
 * Stands in for JIDE's com.jidesoft.grid.DefaultMultiTableModel: a MultiTableModel that holds its
 * data like a DefaultTableModel; all columns are regular columns of one table unless a subclass
 * says otherwise.
 */
package com.jidesoft.grid;

import javax.swing.table.DefaultTableModel;

public class DefaultMultiTableModel extends DefaultTableModel implements MultiTableModel {
    public int getColumnType(int column) {
        return REGULAR_COLUMN;
    }

    public int getTableIndex(int column) {
        return 0;
    }
}

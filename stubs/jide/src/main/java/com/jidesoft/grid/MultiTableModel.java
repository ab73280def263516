/*
 * Stands in for JIDE's com.jidesoft.grid.MultiTableModel: a table model whose columns are of
 * several kinds (e.g. header columns and regular columns) and may belong to several tables.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface MultiTableModel extends TableModel {
    int REGULAR_COLUMN = 0;
    int HEADER_COLUMN = 1;

    int getColumnType(int column);

    int getTableIndex(int column);
}

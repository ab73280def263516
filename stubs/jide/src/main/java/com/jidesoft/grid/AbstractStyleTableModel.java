/*
 * Stands in for JIDE's com.jidesoft.grid.AbstractStyleTableModel: a table model whose cells may
 * carry a CellStyle; subclasses return the styles.
 */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractStyleTableModel extends AbstractTableModel implements StyleModel {
    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        return null;
    }

    public boolean isCellStyleOn() {
        return true;
    }
}

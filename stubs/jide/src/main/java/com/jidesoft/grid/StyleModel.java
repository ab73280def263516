/*
 * Stands in for JIDE's com.jidesoft.grid.StyleModel: a table model that gives cells a CellStyle.
 */
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}

/*
 * Stands in for JIDE's com.jidesoft.grid.CellSpan: the block of cells one cell covers.
 */
package com.jidesoft.grid;

/**
 * All four values are fixed when the span is made.
 */
public class CellSpan {
    private final int row;
    private final int column;
    private final int rowSpan;
    private final int columnSpan;

    public CellSpan(int row, int column, int rowSpan, int columnSpan) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}

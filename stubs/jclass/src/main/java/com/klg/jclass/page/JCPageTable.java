// Stand-in for JClass Page's JCPageTable (com.klg.jclass.page): a table of styled text cells with
// fixed column widths, optional header rows repeated on every page it runs onto, and cells that span
// columns.
package com.klg.jclass.page;

import java.util.ArrayList;
import java.util.List;

public class JCPageTable {

    final double[] widths;

    final List<Cell[]> rows = new ArrayList<>();

    JCPageTable headers;

    int alignment = JCTextStyle.LEFT;

    JCDrawStyle verticalBorders = JCDrawStyle.LINE;

    JCDrawStyle horizontalBorders = JCDrawStyle.LINE;

    public JCPageTable(JCDocument document, JCUnit.Measure[] columnWidths) {
        widths = new double[columnWidths.length];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columnWidths[i].toPoints();
        }
    }

    /** The table's header rows, which take the same columns. */
    public JCPageTable createHeaders() {
        if (headers == null) {
            headers = new JCPageTable(widths);
        }
        return headers;
    }

    private JCPageTable(double[] widths) {
        this.widths = widths;
    }

    /** Places the table in the frame: 3 right, 4 centered, otherwise left. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVerticalBorders(JCDrawStyle style) {
        verticalBorders = style;
    }

    public void setHorizontalBorders(JCDrawStyle style) {
        horizontalBorders = style;
    }

    /** Joins the cells from (row, column) over the given numbers of rows and columns into one. */
    public void spanCells(int row, int column, int rowCount, int columnCount) {
        Cell cell = cell(row, column);
        cell.rowSpan = rowCount;
        cell.columnSpan = Math.min(columnCount, widths.length - column);
        for (int r = row; r < row + rowCount; r++) {
            for (int c = column; c < column + cell.columnSpan; c++) {
                if (r != row || c != column) {
                    cell(r, c).coveredBy = cell;
                }
            }
        }
    }

    /** Adds text to a cell; a cell printed to twice holds both texts. */
    public void printToCell(int row, int column, JCTextStyle style, String text) {
        cell(row, column).runs.add(new Lines.Run(style, text));
    }

    private Cell cell(int row, int column) {
        if (column < 0 || column >= widths.length) {
            throw new IndexOutOfBoundsException("Column " + column + " of " + widths.length);
        }
        while (rows.size() <= row) {
            rows.add(new Cell[widths.length]);
        }
        Cell[] cells = rows.get(row);
        if (cells[column] == null) {
            cells[column] = new Cell();
        }
        return cells[column];
    }

    static final class Cell {
        final List<Lines.Run> runs = new ArrayList<>();
        int rowSpan = 1;
        int columnSpan = 1;
        Cell coveredBy;
    }
}

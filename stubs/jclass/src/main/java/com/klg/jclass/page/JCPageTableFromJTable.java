// Stand-in for JClass Page's JCPageTableFromJTable (com.klg.jclass.page): a page table made from a
// Swing table's columns, header and cell texts.
package com.klg.jclass.page;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class JCPageTableFromJTable {

    /** Width given to a column that has not been laid out yet, in points. */
    private static final double UNSIZED_COLUMN = 75;

    /**
     * A table with one column per visible column of jTable, as wide in points as it is in pixels,
     * and the texts its cells show; with headers, the column names head it on every page.
     */
    public static JCPageTable createTable(JCDocument document, JTable jTable, boolean withHeaders) {
        TableColumnModel columns = jTable.getColumnModel();
        int n = columns.getColumnCount();
        double[] widths = new double[n];
        for (int c = 0; c < n; c++) {
            int w = columns.getColumn(c).getWidth();
            widths[c] = w > 0 ? w : UNSIZED_COLUMN;
        }
        JCPageTable table = new JCPageTable(document, JCUnit.doublesToMeasures(JCUnit.INCHES, inches(widths)));
        JCTextStyle style = new JCTextStyle();
        if (withHeaders) {
            JCPageTable headers = table.createHeaders();
            for (int c = 0; c < n; c++) {
                headers.printToCell(0, c, style, String.valueOf(columns.getColumn(c).getHeaderValue()));
            }
        }
        for (int r = 0; r < jTable.getRowCount(); r++) {
            for (int c = 0; c < n; c++) {
                table.printToCell(r, c, style, text(jTable, r, c));
            }
        }
        return table;
    }

    private static double[] inches(double[] points) {
        double[] inches = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            inches[i] = points[i] / 72;
        }
        return inches;
    }

    /** The text the cell's renderer shows, else the value's own. */
    private static String text(JTable jTable, int row, int column) {
        Object value = jTable.getValueAt(row, column);
        Component c = jTable.prepareRenderer(jTable.getCellRenderer(row, column), row, column);
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        return value == null ? "" : value.toString();
    }
}

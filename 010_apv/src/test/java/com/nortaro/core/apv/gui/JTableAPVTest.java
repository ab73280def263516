/*
 * Checks that the row header list installed by setRowHeaders puts each of its five labels at the
 * same vertical offset as the matching table row.
 */
package com.nortaro.core.apv.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

public class JTableAPVTest {

    @Test
    public void rowHeadersLineUpWithTheirRows() {
        JTableAPV table = new JTableAPV(5, 2);
        JScrollPane pane = new JScrollPane(table);

        table.setRowHeaders(pane, new String[] { "A", "B", "C", "D", "E" });

        JList rowHeader = (JList) pane.getRowHeader().getView();
        // If the header cells and table rows differ in height, the offsets drift further apart row
        // by row, so every row is compared.
        for (int row = 0; row < 5; row++) {
            assertEquals(table.getCellRect(row, 0, true).y, rowHeader.getCellBounds(row, row).y);
        }
    }
}

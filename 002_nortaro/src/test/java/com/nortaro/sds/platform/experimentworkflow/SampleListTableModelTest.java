/*
 * Checks that replacing a SampleListTableModel's data reaches a JTable showing it.
 */
package com.nortaro.sds.platform.experimentworkflow;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

public class SampleListTableModelTest {

    @Test
    public void newDataReachesTheTableShowingTheModel() {
        SampleListTableModel model = new SampleListTableModel();
        model.setData(Arrays.asList("S1", "S2", "S3"));
        JTable table = new JTable(model);
        table.setRowSelectionInterval(2, 2);

        // Shrinking from three rows to one leaves the table with one row, and the selection of row
        // 2, which no longer exists, is cleared.
        model.setData(Arrays.asList("S1"));

        assertEquals(1, table.getRowCount());
        assertEquals(-1, table.getSelectedRow());
    }
}

package com.nortaro.core.apv.gui.table;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class SingleIntervalCCPHandlerTest {

    @Test
    public void copyAndPasteInASortedTableUseTheCellsTheUserSees() {
        DefaultTableModel model = new DefaultTableModel(
            new Object[][] {{"A1", "18.0"}, {"B1", "24.5"}, {"C1", "31.2"}}, new Object[] {"Well", "Ct"});
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);
        table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        table.setCellSelectionEnabled(true);
        SingleIntervalCCPHandler handler = new SingleIntervalCCPHandler();

        // the first row shown is C1
        table.changeSelection(0, 1, false, false);
        handler.copy(table);
        // the last row shown is A1
        table.changeSelection(2, 1, false, false);
        handler.paste(table, null);

        assertEquals("31.2", model.getValueAt(0, 1));
        assertEquals("24.5", model.getValueAt(1, 1));
        assertEquals("31.2", model.getValueAt(2, 1));
    }
}

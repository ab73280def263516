/*
 * Tests DefaultPagingTable through a subclass whose getRowDatas always returns the same three
 * unsorted rows and counts how often it is called. The tests check that a page is fetched again
 * only when the sort changes, that fetched rows are sorted, that the blank last row stays, and
 * that rows move only within the table's ends. They also cover RowHeader's handling of the
 * selection and HashTableExt's putAll.
 */
package com.nortaro.core.audit.apps.map.config.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultPagingTableTest {

    /** A paging table over two columns whose pages come from a fixed list. */
    static class Table extends DefaultPagingTable {
        /**
         * The number of getRowDatas calls, which shows when displayRows fetches again rather than
         * reusing the page.
         */
        int fetches;

        Table() {
            super(new ArrayList(Arrays.asList(
                new TableColumnAttribute(0, "Name", 100), new TableColumnAttribute(1, "Count", 100))));
        }

        protected ArrayList getRowDatas(int startPos, int endPos, int[] sortColumns, boolean[] sortAscendin) {
            fetches++;
            // Unsorted on purpose (beta, alpha, gamma), so any order seen in the table comes from
            // sorting.
            return new ArrayList(Arrays.asList(row("beta", 2), row("alpha", 3), row("gamma", 1)));
        }
    }

    static ArrayList row(String name, int count) {
        return new ArrayList(Arrays.asList(name, new Integer(count)));
    }

    static String names(DefaultPagingTable table) {
        StringBuilder names = new StringBuilder();
        for (Object row : table.getAllRowsDataInCurrentPage()) {
            names.append(((ArrayList) row).get(0)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void aPageIsFetchedOnceShownSortedAndKeepsItsBlankLastRow() throws Exception {
        Table table = new Table();
        // The blank last row appears as the null name after the three fetched rows.
        table.setLastBlankRow();

        table.displayRows(0, 3, new String[] {"Name"}, new boolean[] {false});
        assertEquals("gamma beta alpha null", names(table));
        assertTrue(table.isLastRowBlank());

        // The same range and the same sort reuse the fetched page, so fetches stays at 1.
        table.displayRows(0, 3, new String[] {"Name"}, new boolean[] {false});
        assertEquals(1, table.fetches);

        // Sorting ascending by Count (gamma 1, beta 2, alpha 3) causes a new fetch and happens to
        // give the same order as Name descending.
        table.displayRows(0, 3, new String[] {"Count"}, new boolean[] {true});
        assertEquals(2, table.fetches);
        assertEquals("gamma beta alpha null", names(table));
        // Row 0, column 1 is gamma's count, 1.
        assertEquals(new Integer(1), table.getCellValue(0, 1));
    }

    @Test
    public void fetchedRowsComeBackSortedByEachColumnInTurn() throws Exception {
        Table table = new Table();
        table.addRow(row("shown", 9));

        // Column index 1 (Count) descending gives alpha 3, beta 2, gamma 1. The result is returned
        // without replacing the rows on show.
        ArrayList rows = table.fetchRowDatas(0, 3, new int[] {1}, new boolean[] {false});

        assertEquals(Arrays.asList(row("alpha", 3), row("beta", 2), row("gamma", 1)), rows);
        // the rows on show are left as they were
        assertEquals("shown", names(table));
    }

    @Test
    public void rowsMoveUpAndDownButNotPastTheEnds() {
        Table table = new Table();
        table.addRow(row("a", 1));
        table.addRow(row("b", 2));
        table.addRow(row("c", 3));

        // moveUp(2) swaps b and c and selects the moved row, now at 1. moveUp(0) and moveDown(2)
        // are at the ends and change nothing.
        table.moveUp(2);
        assertEquals("a c b", names(table));
        table.moveUp(0);
        table.moveDown(2);
        assertEquals("a c b", names(table));
        assertEquals(1, table.getSelectedRow());
    }

    @Test
    public void rowsInsertedOrRemovedAboveTheSelectionMoveItOnceWithARowHeader() {
        DefaultTableModel model = new DefaultTableModel(3, 1);
        JTable table = new JTable(model);
        new RowHeader(table, new RowNumberHeaderModel());
        table.setRowSelectionInterval(2, 2);

        // A row inserted above the selected row 2 moves the selection to 3, and removing that row
        // moves it back to 2. With the row header attached it moves by one each time, not more.
        model.insertRow(0, new Object[] {"new"});
        assertEquals(3, table.getSelectedRow());
        model.removeRow(0);
        assertEquals(2, table.getSelectedRow());
    }

    @Test
    public void theCacheGivesBackTheValuesPutAllStored() {
        HashTableExt cache = new HashTableExt();
        cache.putAll(Collections.singletonMap("page 1", "rows"));
        assertEquals("rows", cache.get("page 1"));
    }
}

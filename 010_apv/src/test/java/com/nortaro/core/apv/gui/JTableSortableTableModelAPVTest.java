/*
 * Tests JTableSortableTableModelAPV's sorting through getSortedRow, which maps a view row to a
 * model row, while getValueAt keeps answering in model order. The model helper builds a two-column
 * model. The column helper reads one column in view order by looking up each view row through
 * getSortedRow. The tests cover an ascending sort with a null cell first, a descending text sort,
 * a per-column comparator, and a row added after sorting.
 */
package com.nortaro.core.apv.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Comparator;

import org.junit.Test;

public class JTableSortableTableModelAPVTest {

    private static JTableSortableTableModelAPV model(Object[][] rows) {
        JTableSortableTableModelAPV model = new JTableSortableTableModelAPV();
        model.setColumnIdentifiers(new Object[] {"Well", "Ct"});
        for (Object[] row : rows) {
            model.addRow(row);
        }
        return model;
    }

    private static Object[] column(JTableSortableTableModelAPV model, int col) {
        Object[] values = new Object[model.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = model.getValueAt(model.getSortedRow(row), col);
        }
        return values;
    }

    @Test
    public void sortingOrdersTheViewRowsNotTheModel() {
        JTableSortableTableModelAPV model = model(new Object[][] {
            {"B2", 24.5}, {"A1", null}, {"C3", 18.0}, {"A2", 31.2}});

        model.sortByColumn(1, true);
        assertArrayEquals(new Object[] {null, 18.0, 24.5, 31.2}, column(model, 1));
        // Row 0 of the model is still the first row added, B2, even though it sorts third by Ct.
        assertEquals("B2", model.getValueAt(0, 0));

        model.sortByColumn(0, false);
        assertArrayEquals(new Object[] {"C3", "B2", "A2", "A1"}, column(model, 0));
        // a row index outside the table maps to itself
        assertEquals(7, model.getSortedRow(7));
    }

    @Test
    public void aColumnComparatorDecidesTheOrder() {
        JTableSortableTableModelAPV model = model(new Object[][] {{"well10", 1}, {"well9", 2}, {"well100", 3}});
        // Orders by length, so well9 (5 chars) comes before well10 (6) and well100 (7); plain text
        // order would give well10, well100, well9.
        Comparator byLength = (a, b) -> ((String) a).length() - ((String) b).length();

        // The first comparator set on column 0 is answered with null.
        assertEquals(null, model.setComparator(0, byLength));
        model.sortByColumn(0, true);

        assertArrayEquals(new Object[] {"well9", "well10", "well100"}, column(model, 0));
    }

    @Test
    public void addingARowBringsBackTheModelOrder() {
        JTableSortableTableModelAPV model = model(new Object[][] {{"B", 1}, {"A", 2}});
        model.sortByColumn(0, true);
        model.addRow(new Object[] {"C", 3});

        // Once the row is added, the view shows the model order B, A, C rather than the sorted A,
        // B, C.
        assertArrayEquals(new Object[] {"B", "A", "C"}, column(model, 0));
    }
}

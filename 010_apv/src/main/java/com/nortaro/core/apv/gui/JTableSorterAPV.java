package com.nortaro.core.apv.gui;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts the row indexes of a JTableSortableTableModelAPV by a column, with the column's comparator
 * when one is set.
 */
public class JTableSorterAPV
{
    private final JTableSortableTableModelAPV m_model;

    public JTableSorterAPV(JTableSortableTableModelAPV model)
    {
        m_model = model;
    }

    /**
     * Reorders the model's indexes; rows that compare equal keep their order.
     */
    public void sortColumn(int column, boolean isAscent)
    {
        int[] indexes = m_model.getIndexes();
        Comparator comparator = m_model.getComparator(column);
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Integer(indexes[i]);
        Arrays.sort(rows, (a, b) -> {
            int c = compareValues(comparator, m_model.getValueAt(a.intValue(), column),
                                  m_model.getValueAt(b.intValue(), column));
            return isAscent ? c : -c;
        });
        for (int i = 0; i < rows.length; i++)
            indexes[i] = rows[i].intValue();
    }

    /**
     * Orders two cell values: by the comparator when given, else nulls first, then by their natural
     * order when one value is Comparable to the other, else by their text.
     */
    public static int compareValues(Comparator comparator, Object a, Object b)
    {
        if (comparator != null)
            return comparator.compare(a, b);
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (a instanceof Comparable && a.getClass().isInstance(b))
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }
}

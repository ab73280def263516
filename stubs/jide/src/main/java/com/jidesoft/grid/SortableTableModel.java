/*
 * Stands in for JIDE's com.jidesoft.grid.SortableTableModel: shows the rows of another table
 * model sorted by one or more columns, and maps view rows to model rows and back.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public class SortableTableModel extends DefaultTableModelWrapper {
    private final List<SortItem> _sortItems = new ArrayList<SortItem>();
    private final List<SortListener> _sortListeners = new ArrayList<SortListener>();

    /** One sorting column and its direction. */
    public static class SortItem {
        private final int column;
        private final boolean ascending;

        public SortItem(int column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        public int getColumn() {
            return column;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    public SortableTableModel(TableModel model) {
        super(model);
    }

    public List<SortItem> getSortingColumns() {
        return new ArrayList<SortItem>(_sortItems);
    }

    /** Whether clicking the column's header sorts by it. */
    public boolean isColumnSortable(int column) {
        return true;
    }

    public boolean isColumnSorted(int column) {
        return getSortItem(column) != null;
    }

    public boolean isColumnAscending(int column) {
        SortItem item = getSortItem(column);
        return item == null || item.isAscending();
    }

    private SortItem getSortItem(int column) {
        for (SortItem item : _sortItems) {
            if (item.getColumn() == column) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sorts by the column. With reset the column becomes the only sorting column; otherwise it is
     * added after the others.
     */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        if (reset) {
            _sortItems.clear();
        } else {
            _sortItems.remove(getSortItem(column));
        }
        _sortItems.add(new SortItem(column, ascending));
        resort();
    }

    /** Header click: unsorted -> ascending -> descending -> unsorted. */
    void toggleSortOrder(int column) {
        if (!isColumnSortable(column)) {
            return;
        }
        SortItem item = getSortItem(column);
        if (item == null) {
            sortColumn(column, true, true);
        } else if (item.isAscending()) {
            sortColumn(column, true, false);
        } else {
            reset();
        }
    }

    public void unsortColumn(int column) {
        SortItem item = getSortItem(column);
        if (item != null) {
            _sortItems.remove(item);
            resort();
        }
    }

    /** Removes all sorting; rows show in the model's order. */
    public void reset() {
        _sortItems.clear();
        resort();
    }

    /** Sorts again by the current sorting columns, e.g. after the data changed. */
    public void resort() {
        rebuild();
        fireTableDataChanged();
        fireSortChanged();
    }

    protected void rebuild() {
        for (int i = _sortItems.size() - 1; i >= 0; i--) {
            if (_sortItems.get(i).getColumn() >= getColumnCount()) {
                _sortItems.remove(i);
            }
        }
        if (_sortItems.isEmpty() || _model == null) {
            setIndexes(null);
            return;
        }
        setIndexes(sortRows());
    }

    /** The actual rows in sorted order. */
    protected int[] sortRows() {
        int count = _model.getRowCount();
        List<Integer> rows = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            rows.add(i);
        }
        Collections.sort(rows, getRowComparator());
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            indexes[i] = rows.get(i);
        }
        return indexes;
    }

    /** Compares two actual rows by the sorting columns. */
    protected Comparator<Integer> getRowComparator() {
        return new Comparator<Integer>() {
            public int compare(Integer r1, Integer r2) {
                for (SortItem item : _sortItems) {
                    int c = compareValues(_model.getValueAt(r1, item.getColumn()), _model.getValueAt(r2, item.getColumn()));
                    if (c != 0) {
                        return item.isAscending() ? c : -c;
                    }
                }
                return r1.compareTo(r2);
            }
        };
    }

    /**
     * This stub compares values by fixed rules: two nulls or the same object tie, null sorts
     * first, numbers compare as doubles, a Comparable is compared with a value of its own class,
     * and anything else compares by case-insensitive text. JIDE's SortableTableModel instead gets
     * its comparators from ObjectComparatorManager.
     */
    @SuppressWarnings("unchecked")
    protected static int compareValues(Object v1, Object v2) {
        if (v1 == v2) {
            return 0;
        }
        if (v1 == null) {
            return -1;
        }
        if (v2 == null) {
            return 1;
        }
        if (v1 instanceof Number && v2 instanceof Number) {
            return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        }
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
            try {
                return ((Comparable<Object>) v1).compareTo(v2);
            } catch (ClassCastException e) {
                // fall back to the text
            }
        }
        return v1.toString().compareToIgnoreCase(v2.toString());
    }

    public int getSortedRowAt(int actualRow) {
        return getVisualRowAt(actualRow);
    }

    public void addSortListener(SortListener listener) {
        _sortListeners.add(listener);
    }

    public void removeSortListener(SortListener listener) {
        _sortListeners.remove(listener);
    }

    protected void fireSortChanged() {
        SortEvent event = new SortEvent(this);
        for (SortListener listener : new ArrayList<SortListener>(_sortListeners)) {
            listener.sortChanged(event);
        }
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.FilterableTableModel: shows only the rows of another
 * table model that no enabled filter of their columns hides.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Filters hide rows only while applied; adding, removing or enabling one takes effect at the next
 * refresh or change of the actual model, and one enabled filter of an existing column matching a
 * row's value hides it.
 */
public class FilterableTableModel extends DefaultTableModelWrapper {
    private final Map<Integer, List<AbstractFilter>> _filters = new LinkedHashMap<Integer, List<AbstractFilter>>();
    private boolean _filtersApplied;

    public FilterableTableModel(TableModel model) {
        super(model);
    }

    public void addFilter(int column, AbstractFilter filter) {
        List<AbstractFilter> list = _filters.get(column);
        if (list == null) {
            _filters.put(column, list = new ArrayList<AbstractFilter>());
        }
        list.add(filter);
    }

    public void removeFilter(int column, AbstractFilter filter) {
        List<AbstractFilter> list = _filters.get(column);
        if (list != null) {
            list.remove(filter);
        }
    }

    public boolean isFiltersApplied() {
        return _filtersApplied;
    }

    /** Whether the filters hide rows at all; takes effect at once. */
    public void setFiltersApplied(boolean applied) {
        _filtersApplied = applied;
        refresh();
    }

    /** Filters the rows again, e.g. after a filter changed. */
    public void refresh() {
        rebuild();
        fireTableDataChanged();
    }

    protected void rebuild() {
        if (!_filtersApplied || _model == null) {
            setIndexes(null);
            return;
        }
        int count = _model.getRowCount();
        int[] rows = new int[count];
        int n = 0;
        for (int row = 0; row < count; row++) {
            if (!isRowFiltered(row)) {
                rows[n++] = row;
            }
        }
        int[] indexes = new int[n];
        System.arraycopy(rows, 0, indexes, 0, n);
        setIndexes(indexes);
    }

    private boolean isRowFiltered(int row) {
        for (Map.Entry<Integer, List<AbstractFilter>> entry : _filters.entrySet()) {
            int column = entry.getKey();
            if (column >= _model.getColumnCount()) {
                continue;
            }
            for (AbstractFilter filter : entry.getValue()) {
                if (filter.isEnabled() && filter.isValueFiltered(_model.getValueAt(row, column))) {
                    return true;
                }
            }
        }
        return false;
    }
}

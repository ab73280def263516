/*
 * Stands in for JIDE's com.jidesoft.grid.SortableTreeTableModel: sorts the rows of a
 * TreeTableModel among their siblings, so children stay under their parent row.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SortableTreeTableModel extends SortableTableModel {
    /** Sorts the original (top-level) rows. */
    public static final int SORTABLE_ROOT_LEVEL = 1;
    /** Sorts the child rows within their parent. */
    public static final int SORTABLE_LEAF_LEVEL = 2;
    public static final int SORTABLE_ALL_LEVELS = SORTABLE_ROOT_LEVEL | SORTABLE_LEAF_LEVEL;

    private int _defaultSortableOption = SORTABLE_ALL_LEVELS;

    public SortableTreeTableModel(TableModel model) {
        super(model);
    }

    public int getDefaultSortableOption() {
        return _defaultSortableOption;
    }

    /** Which levels sorting reorders: SORTABLE_ROOT_LEVEL, SORTABLE_LEAF_LEVEL or both. */
    public void setDefaultSortableOption(int option) {
        _defaultSortableOption = option;
        resort();
    }

    protected int[] sortRows() {
        if (!(_model instanceof TreeTableModel)) {
            return super.sortRows();
        }
        TreeTableModel tree = (TreeTableModel) _model;
        // the shown rows grouped under their parents, in the model's order
        Map<Row, List<Integer>> children = new LinkedHashMap<Row, List<Integer>>();
        List<Integer> top = new ArrayList<Integer>();
        List<Row> rows = tree.getRows();
        Map<Row, Integer> shown = new IdentityHashMap<Row, Integer>();
        for (int i = 0; i < rows.size(); i++) {
            shown.put(rows.get(i), i);
        }
        for (int i = 0; i < rows.size(); i++) {
            Row parent = rows.get(i).getParent();
            if (parent == null || !shown.containsKey(parent)) {
                top.add(i);
            } else {
                List<Integer> list = children.get(parent);
                if (list == null) {
                    children.put(parent, list = new ArrayList<Integer>());
                }
                list.add(i);
            }
        }
        Comparator<Integer> comparator = getRowComparator();
        if ((_defaultSortableOption & SORTABLE_ROOT_LEVEL) != 0) {
            Collections.sort(top, comparator);
        }
        if ((_defaultSortableOption & SORTABLE_LEAF_LEVEL) != 0) {
            for (List<Integer> list : children.values()) {
                Collections.sort(list, comparator);
            }
        }
        int[] indexes = new int[rows.size()];
        int n = 0;
        for (int i : top) {
            n = emit(i, rows, children, indexes, n);
        }
        return indexes;
    }

    private static int emit(int row, List<Row> rows, Map<Row, List<Integer>> children, int[] indexes, int n) {
        indexes[n++] = row;
        List<Integer> list = children.get(rows.get(row));
        if (list != null) {
            for (int child : list) {
                n = emit(child, rows, children, indexes, n);
            }
        }
        return n;
    }
}

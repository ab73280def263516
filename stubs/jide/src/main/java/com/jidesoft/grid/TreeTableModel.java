/*
 * Stands in for JIDE's com.jidesoft.grid.TreeTableModel: a table model over a tree of Rows. The
 * original rows hang under an invisible root; the table shows them in tree order, with the
 * children of each expanded ExpandableRow after it.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel {
    private final RootRow _root = new RootRow();
    private List _originalRows = new ArrayList();
    private final List<Row> _rows = new ArrayList<Row>();

    private class RootRow extends AbstractExpandableRow {
        RootRow() {
            setExpanded(true);
        }

        public List getChildren() {
            return _originalRows;
        }

        public Object getValueAt(int columnIndex) {
            return null;
        }
    }

    public TreeTableModel() {
    }

    public TreeTableModel(List rows) {
        setOriginalRows(rows);
    }

    /** The invisible row the original rows hang under. */
    public Row getRoot() {
        return _root;
    }

    public void setOriginalRows(List rows) {
        _originalRows = rows == null ? new ArrayList() : rows;
        for (Object o : _originalRows) {
            Row row = (Row) o;
            if (row.getParent() == null) {
                row.setParent(_root);
            }
        }
        refresh();
    }

    public List getOriginalRows() {
        return _originalRows;
    }

    /** The rows the table shows now, in order. */
    public List getRows() {
        return Collections.unmodifiableList(_rows);
    }

    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < _rows.size() ? _rows.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return _rows.indexOf(row);
    }

    /** Lists the shown rows again from the tree and tells the table. */
    public void refresh() {
        _rows.clear();
        addRows(_originalRows);
        fireTableDataChanged();
    }

    private void addRows(List rows) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            Row row = (Row) o;
            _rows.add(row);
            if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded()) {
                addRows(((ExpandableRow) row).getChildren());
            }
        }
    }

    public boolean isRowExpandable(int rowIndex) {
        Row row = getRowAt(rowIndex);
        return row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren();
    }

    public boolean isExpanded(int rowIndex) {
        Row row = getRowAt(rowIndex);
        return row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded();
    }

    public void expandRow(int rowIndex, boolean expanded) {
        Row row = getRowAt(rowIndex);
        if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded() != expanded) {
            ((ExpandableRow) row).setExpanded(expanded);
            refresh();
        }
    }

    public void expandAll() {
        setExpandedAll(_originalRows, true);
        refresh();
    }

    public void collapseAll() {
        setExpandedAll(_originalRows, false);
        refresh();
    }

    private static void setExpandedAll(List rows, boolean expanded) {
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            if (o instanceof ExpandableRow) {
                ((ExpandableRow) o).setExpanded(expanded);
                setExpandedAll(((ExpandableRow) o).getChildren(), expanded);
            }
        }
    }

    /** How deep the row sits: 0 for an original row. */
    public int getLevel(Row row) {
        int level = 0;
        for (Row p = row.getParent(); p != null && p != _root; p = p.getParent()) {
            level++;
        }
        return level;
    }

    public int getRowCount() {
        return _rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }
}

/*
 * Stands in for JIDE's table model wrappers (the base that SortableTableModel and
 * FilterableTableModel share): shows the rows of an actual model in another order or a subset,
 * and maps row indices both ways.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class DefaultTableModelWrapper extends AbstractTableModel implements TableModelListener {
    protected TableModel _model;
    /** View row -> actual row; null while rows are shown as they are. */
    protected int[] _indexes;
    /** Actual row -> view row (-1 when hidden); built with _indexes. */
    private int[] _reverse;

    protected DefaultTableModelWrapper(TableModel model) {
        _model = model;
        if (model != null) {
            model.addTableModelListener(this);
        }
    }

    public TableModel getActualModel() {
        return _model;
    }

    /** Recomputes _indexes from the actual model (sorting or filtering). */
    protected abstract void rebuild();

    protected void setIndexes(int[] indexes) {
        _indexes = indexes;
        _reverse = null;
    }

    public int getActualRowAt(int row) {
        if (_indexes == null || row < 0) {
            return row;
        }
        return row < _indexes.length ? _indexes[row] : -1;
    }

    /** The row of this model that shows the given actual row, or -1. */
    public int getVisualRowAt(int actualRow) {
        if (_indexes == null || actualRow < 0) {
            return actualRow;
        }
        if (_reverse == null) {
            _reverse = new int[_model.getRowCount()];
            java.util.Arrays.fill(_reverse, -1);
            for (int i = 0; i < _indexes.length; i++) {
                if (_indexes[i] < _reverse.length) {
                    _reverse[_indexes[i]] = i;
                }
            }
        }
        return actualRow < _reverse.length ? _reverse[actualRow] : -1;
    }

    public int getRowCount() {
        if (_model == null) {
            return 0;
        }
        return _indexes == null ? _model.getRowCount() : _indexes.length;
    }

    public int getColumnCount() {
        return _model == null ? 0 : _model.getColumnCount();
    }

    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(getActualRowAt(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(getActualRowAt(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, getActualRowAt(row), column);
    }

    /**
     * Follows a change of the actual model: with rows shown as they are, the event is passed on
     * with its own rows; otherwise the order or subset is computed again.
     */
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            rebuild();
            fireTableStructureChanged();
            return;
        }
        int[] old = _indexes;
        rebuild();
        if (old == null && _indexes == null) {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
                && old != null && java.util.Arrays.equals(old, _indexes)) {
            int row = getVisualRowAt(e.getFirstRow());
            if (row >= 0) {
                fireTableChanged(new TableModelEvent(this, row, row, e.getColumn()));
            }
        } else {
            fireTableDataChanged();
        }
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.SortableTable: a table that wraps its model in a
 * SortableTableModel, sorts by a column when its header is clicked (ascending, descending,
 * unsorted), and maps view rows to rows of the actual model and back.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable extends CellStyleTable {
    private boolean _sortable = true;

    public SortableTable() {
        super();
        installSorting();
    }

    public SortableTable(TableModel model) {
        super(model);
        installSorting();
    }

    public SortableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        installSorting();
    }

    /** A model that is not yet sortable is wrapped in one. */
    public void setModel(TableModel model) {
        if (!(model instanceof SortableTableModel)) {
            model = createSortableTableModel(model);
        }
        super.setModel(model);
    }

    protected SortableTableModel createSortableTableModel(TableModel model) {
        return new SortableTableModel(model);
    }

    public SortableTableModel getSortableTableModel() {
        return (SortableTableModel) getModel();
    }

    /** The model the table was given, below any sorting or filtering wrapper. */
    public TableModel getActualModel() {
        TableModel model = getModel();
        while (model instanceof DefaultTableModelWrapper) {
            model = ((DefaultTableModelWrapper) model).getActualModel();
        }
        return model;
    }

    /** The row of the actual model shown in the view row. */
    public int getActualRowAt(int row) {
        return TableModelWrapperUtilities.getActualRowAt(getModel(), row);
    }

    /** The view row showing the row of the actual model, or -1. */
    public int getSortedRowAt(int actualRow) {
        return TableModelWrapperUtilities.getVisualRowAt(getModel(), actualRow);
    }

    public boolean isSortable() {
        return _sortable;
    }

    /** Whether clicking a column header sorts. */
    public void setSortable(boolean sortable) {
        _sortable = sortable;
    }

    public void sortColumn(int column, boolean reset, boolean ascending) {
        getSortableTableModel().sortColumn(column, reset, ascending);
    }

    /** Shows the rows in the model's order again. */
    public void unsort() {
        getSortableTableModel().reset();
    }

    private void installSorting() {
        JTableHeader header = getTableHeader();
        if (header == null) {
            return;
        }
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = (JTableHeader) e.getSource();
                if (!_sortable || !SwingUtilities.isLeftMouseButton(e) || h.getResizingColumn() != null) {
                    return;
                }
                int column = h.columnAtPoint(e.getPoint());
                if (column >= 0) {
                    getSortableTableModel().toggleSortOrder(convertColumnIndexToModel(column));
                    h.repaint();
                }
            }
        });
        final TableCellRenderer headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (c instanceof JLabel) {
                    Icon icon = null;
                    SortableTableModel model = getSortableTableModel();
                    int modelColumn = convertColumnIndexToModel(column);
                    if (model.isColumnSorted(modelColumn)) {
                        icon = UIManager.getIcon(model.isColumnAscending(modelColumn)
                                ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
                    }
                    ((JLabel) c).setIcon(icon);
                    ((JLabel) c).setHorizontalTextPosition(JLabel.LEADING);
                }
                return c;
            }
        });
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.TreeTable: a sortable table over a TreeTableModel. The
 * first model column shows each row indented by its depth, with an expand / collapse handle on
 * rows that have children; clicking the handle expands or collapses the row.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends SortableTable {
    private static final int INDENT = 16;

    private boolean _showTreeLines = true;
    private JPanel _treeCell;
    private JLabel _handle;

    public TreeTable() {
        super();
        installExpansion();
    }

    public TreeTable(TableModel model) {
        super(model);
        installExpansion();
    }

    protected SortableTableModel createSortableTableModel(TableModel model) {
        return model instanceof TreeTableModel ? new SortableTreeTableModel(model) : new SortableTableModel(model);
    }

    /** The TreeTableModel below the sorting wrapper, or null. */
    protected TreeTableModel getTreeTableModel() {
        TableModel model = getModel();
        while (model instanceof DefaultTableModelWrapper && !(model instanceof TreeTableModel)) {
            model = ((DefaultTableModelWrapper) model).getActualModel();
        }
        return model instanceof TreeTableModel ? (TreeTableModel) model : null;
    }

    /** The Row shown in the view row. */
    public Row getRowAt(int row) {
        TreeTableModel model = getTreeTableModel();
        return model == null ? null : model.getRowAt(getActualRowAt(row));
    }

    public boolean isShowTreeLines() {
        return _showTreeLines;
    }

    /**
     * In this stub the flag is only stored before a repaint, and prepareRenderer draws no tree
     * lines whatever its value, unlike JIDE's TreeTable, which draws lines joining rows to their
     * parents while the flag is on.
     */
    public void setShowTreeLines(boolean showTreeLines) {
        _showTreeLines = showTreeLines;
        repaint();
    }

    public void expandAll() {
        TreeTableModel model = getTreeTableModel();
        if (model != null) {
            model.expandAll();
        }
    }

    public void collapseAll() {
        TreeTableModel model = getTreeTableModel();
        if (model != null) {
            model.collapseAll();
        }
    }

    /** Expands or collapses the row shown in the view row. */
    public void expandRow(int row, boolean expanded) {
        TreeTableModel model = getTreeTableModel();
        if (model != null) {
            model.expandRow(getActualRowAt(row), expanded);
        }
    }

    public boolean isExpanded(int row) {
        TreeTableModel model = getTreeTableModel();
        return model != null && model.isExpanded(getActualRowAt(row));
    }

    private boolean isTreeColumn(int column) {
        return convertColumnIndexToModel(column) == 0;
    }

    private int getHandleRight(int row) {
        TreeTableModel model = getTreeTableModel();
        Row r = model.getRowAt(getActualRowAt(row));
        return r == null ? 0 : (model.getLevel(r) + 1) * INDENT;
    }

    private void installExpansion() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e) || getTreeTableModel() == null) {
                    return;
                }
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || !isTreeColumn(column)) {
                    return;
                }
                int actual = getActualRowAt(row);
                if (!getTreeTableModel().isRowExpandable(actual)) {
                    return;
                }
                Rectangle cell = getCellRect(row, column, false);
                int x = e.getX() - cell.x;
                if (x >= getHandleRight(row) - INDENT && x < getHandleRight(row)) {
                    expandRow(row, !isExpanded(row));
                    e.consume();
                }
            }
        });
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TreeTableModel model = getTreeTableModel();
        if (model == null || !isTreeColumn(column)) {
            return c;
        }
        if (_treeCell == null) {
            _treeCell = new JPanel(new BorderLayout());
            _handle = new JLabel();
            _handle.setHorizontalAlignment(JLabel.CENTER);
            _treeCell.add(_handle, BorderLayout.WEST);
        }
        int actual = getActualRowAt(row);
        Icon icon = null;
        if (model.isRowExpandable(actual)) {
            icon = UIManager.getIcon(model.isExpanded(actual) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        }
        _handle.setIcon(icon);
        int right = getHandleRight(row);
        _handle.setBorder(BorderFactory.createEmptyBorder(0, right - INDENT, 0, 0));
        _handle.setPreferredSize(new java.awt.Dimension(right, 1));
        if (_treeCell.getComponentCount() > 1) {
            _treeCell.remove(1);
        }
        _treeCell.add(c, BorderLayout.CENTER);
        _treeCell.setBackground(c.getBackground());
        return _treeCell;
    }
}

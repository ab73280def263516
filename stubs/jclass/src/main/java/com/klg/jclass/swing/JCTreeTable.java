// Stand-in for JClass's JCTreeTable (com.klg.jclass.swing): a table with one row per visible node of
// a tree table model. The first column shows the tree: each node indented by its depth, with an
// expand/collapse handle (click it to toggle) and its icon; the other columns show the node's values.
// The value of a first-column cell is the node's TreePath.
package com.klg.jclass.swing;

import com.klg.jclass.util.treetable.JCTreeIconRenderer;
import com.klg.jclass.util.treetable.JCTreeTableModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class JCTreeTable extends JTable {

    /** Indentation per tree level, and room for the handle left of each node, in pixels. */
    private static final int INDENT = 16;

    /** Keeps which nodes are expanded and maps rows to nodes. */
    private final JTree tree = new JTree((javax.swing.tree.TreeModel) null);

    private JCTreeTableModel treeTableModel;

    private JCTreeIconRenderer iconRenderer;

    private int view;

    private int switchPolicy;

    private final TableCellRenderer treeRenderer = new TreeColumnRenderer();

    public JCTreeTable() {
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                rowsChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                rowsChanged();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                if (row < 0 || columnAtPoint(e.getPoint()) != 0) {
                    return;
                }
                Rectangle cell = getCellRect(row, 0, false);
                int handle = cell.x + indent(getPathForRow(row));
                if (e.getX() >= handle && e.getX() < handle + INDENT) {
                    if (tree.isExpanded(row)) {
                        tree.collapseRow(row);
                    } else {
                        tree.expandRow(row);
                    }
                }
            }
        });
    }

    public void setTreeTableModel(JCTreeTableModel model) {
        treeTableModel = model;
        tree.setModel(model);
        setModel(new Adapter());
        for (int c = 0; c < model.getColumnCount(); c++) {
            getColumnModel().getColumn(c).setPreferredWidth(model.getPreferredWidth(c));
        }
    }

    public JCTreeTableModel getTreeTableModel() {
        return treeTableModel;
    }

    public void setTreeIconRenderer(JCTreeIconRenderer renderer) {
        iconRenderer = renderer;
    }

    public void setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
        rowsChanged();
    }

    public void setShowsRootHandles(boolean shows) {
        tree.setShowsRootHandles(shows);
    }

    /** Kept for the caller; this stand-in has one view, the tree table. */
    public void setView(int view) {
        this.view = view;
    }

    /** Kept for the caller; this stand-in has one view, so nothing switches. */
    public void setSwitchPolicy(int policy) {
        switchPolicy = policy;
    }

    public TreePath getPathForRow(int row) {
        return tree.getPathForRow(row);
    }

    public void expandPath(TreePath path) {
        tree.expandPath(path);
    }

    public void expandRow(int row) {
        tree.expandRow(row);
    }

    public void collapseRow(int row) {
        tree.collapseRow(row);
    }

    /** The path of the first selected row, or null. */
    public TreePath getSelectionPath() {
        int row = getSelectedRow();
        return row < 0 ? null : getPathForRow(row);
    }

    /** The paths of the selected rows, or null when none is selected. */
    public TreePath[] getSelectionPaths() {
        int[] rows = getSelectedRows();
        if (rows.length == 0) {
            return null;
        }
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) {
            paths[i] = getPathForRow(rows[i]);
        }
        return paths;
    }

    /** Shows the path's node (expanding its parents) and selects its row. */
    public void setSelectionPath(TreePath path) {
        tree.makeVisible(path);
        int row = tree.getRowForPath(path);
        if (row >= 0) {
            setRowSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        return column == 0 ? treeRenderer : super.getCellRenderer(row, column);
    }

    private void rowsChanged() {
        if (getModel() instanceof Adapter) {
            ((Adapter) getModel()).fireTableDataChanged();
        }
    }

    private int indent(TreePath path) {
        return Math.max(0, path.getPathCount() - (tree.isRootVisible() ? 1 : 2)) * INDENT;
    }

    /** The visible rows of the tree as table rows. */
    private class Adapter extends AbstractTableModel {
        public int getRowCount() {
            return treeTableModel == null ? 0 : tree.getRowCount();
        }

        public int getColumnCount() {
            return treeTableModel.getColumnCount();
        }

        public String getColumnName(int column) {
            return treeTableModel.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            return treeTableModel.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            TreePath path = tree.getPathForRow(row);
            return column == 0 ? path : treeTableModel.getValueAt(path.getLastPathComponent(), column);
        }

        public boolean isCellEditable(int row, int column) {
            return treeTableModel.isCellEditable(tree.getPathForRow(row).getLastPathComponent(), column);
        }

        public void setValueAt(Object value, int row, int column) {
            treeTableModel.setValueAt(value, tree.getPathForRow(row).getLastPathComponent(), column);
        }
    }

    /** Draws the first column: indentation, handle, node icon and the node's first-column value. */
    private class TreeColumnRenderer extends DefaultTableCellRenderer {
        private Icon handle;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            TreePath path = (TreePath) value;
            Object node = path.getLastPathComponent();
            Object text = treeTableModel.getValueAt(node, 0);
            super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            boolean leaf = treeTableModel.isLeaf(node);
            boolean expanded = tree.isExpanded(path);
            handle = leaf ? null : UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
            Icon plafIcon = UIManager.getIcon(leaf ? "Tree.leafIcon" : expanded ? "Tree.openIcon" : "Tree.closedIcon");
            setIcon(iconRenderer == null ? plafIcon
                    : iconRenderer.getNodeIcon(treeTableModel, node, text, node.getClass(), leaf, expanded, plafIcon));
            setBorder(new EmptyBorder(0, indent(path) + INDENT, 0, 0));
            return this;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (handle != null) {
                int x = getInsets().left - INDENT + (INDENT - handle.getIconWidth()) / 2;
                handle.paintIcon(this, g, x, (getHeight() - handle.getIconHeight()) / 2);
            }
        }
    }
}

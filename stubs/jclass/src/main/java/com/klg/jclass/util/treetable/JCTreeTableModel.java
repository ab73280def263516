// Stand-in for JClass's JCTreeTableModel (com.klg.jclass.util.treetable): a tree whose nodes carry a
// value in each of the table's columns.
package com.klg.jclass.util.treetable;

import javax.swing.tree.TreeModel;

public interface JCTreeTableModel extends TreeModel {

    Object getValueAt(Object node, int column);

    void setValueAt(Object value, Object node, int column);

    boolean isCellEditable(Object node, int column);

    Class getColumnClass(int column);

    int getColumnCount();

    String getColumnName(int column);

    int getPreferredWidth(int column);
}

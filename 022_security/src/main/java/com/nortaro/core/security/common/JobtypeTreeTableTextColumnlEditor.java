/*
 * Text cell editor for the name and description columns of the privilege tree-table, capping input
 * length with a LimitedDocument sized from FieldProperties and resolving tree paths to the cell's
 * text through the table's model.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.security.impl.FieldProperties;
import com.klg.jclass.util.treetable.JCTreeTableModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class JobtypeTreeTableTextColumnlEditor extends DefaultCellEditor {

    JobtypeTreeTable m_table;

    int m_column;

    JTextField m_tf;

    JobtypeTreeTableTextColumnlEditor() {
	super(new JTextField());
	m_tf = (JTextField) getComponent();
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
	// Only mouse clicks can start editing, and only at or above the click count, which
	// DefaultCellEditor sets to two for a text field; key presses never open the editor.
	boolean retval = false;

	if (evt instanceof MouseEvent) {
	    if (((MouseEvent) evt).getClickCount() >= getClickCountToStart()) {
		retval = true;
	    }
	}

	return retval;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	m_table = (JobtypeTreeTable) table;
	m_column = column;

	int maxlength = 0;

	if (column == JobtypeTreeTableModel.COLUMN_SBO_NAME) {
	    maxlength = FieldProperties.getLength("Name");
	} else if (column == JobtypeTreeTableModel.COLUMN_SBO_DESCRIPTION) {
	    maxlength = FieldProperties.getLength("Description");
	}

	// A fresh document per edit applies the limit for this column; any other column gets a limit
	// of 0.
	m_tf.setDocument(new LimitedDocument(maxlength));

	// When the table passes a TreePath, the text is read from the model's getValueAt for the
	// path's last node and the stored column.
	if (value instanceof TreePath) {
	    TreePath tp = (TreePath) value;
	    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();

	    JCTreeTableModel model = m_table.getTreeTableModel();

	    value = model.getValueAt(dmtn, m_column);
	}

	m_tf.setText((String) value);

	return editorComponent;
    }

    @Override
    public boolean stopCellEditing() {
	if (m_table != null) {
	    JCTreeTableModel model = m_table.getTreeTableModel();
	    TreePath parentPath = m_table.getSelectionPath();

	    if (parentPath != null) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
	    }
	}

	return super.stopCellEditing();
    }
}

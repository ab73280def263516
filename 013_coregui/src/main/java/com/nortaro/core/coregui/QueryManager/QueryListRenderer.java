package com.nortaro.core.coregui.QueryManager;

import com.nortaro.core.apv.gui.icons.IconsAPV;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each query of the list with the query icon, and other nodes with the query folder icon.
 */
class QueryListRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		boolean query = value instanceof DefaultMutableTreeNode
			&& ((DefaultMutableTreeNode) value).getUserObject() instanceof QueryObject;
		setIcon(IconsAPV.getInstance().getIcon(query ? IconsAPV.QUERY : IconsAPV.QUERY_FOLDER));
		return this;
	}
}

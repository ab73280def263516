package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.SecurityAppIcons;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the products, modules and functions of the job type tree with their icons.
 */
class JobtypesTreeRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof JobtypesTreeNode)
			setIcon(SecurityAppIcons.getIcon(((JobtypesTreeNode) value).getSecObject()));
		return this;
	}
}

package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;
import com.klg.jclass.util.treetable.JCTreeIconRenderer;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

class JobtypeTreeTableIconRenderer implements JCTreeIconRenderer
{
	/**
	 * node must be a DefaultMutableTreeNode holding a SecBaseObject. plaf_icon is ignored, so
	 * every node icon comes from SecurityAppIcons.
	 */
	public Icon getNodeIcon(TreeModel treemodel, Object node, Object value, Class object_class, boolean is_leaf, boolean is_expanded, Icon plaf_icon)
	{
		// we have no icons to render ourselves, so need to translate to something more useful
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;

		// the node's user object is the SecBaseObject shown in the tree
		SecBaseObject sbo = (SecBaseObject) dmtn.getUserObject();
		Icon retval = SecurityAppIcons.getIcon(sbo);

		return retval;
	}
}

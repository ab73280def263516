package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.security.SecBaseObject;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public interface INavigatorTree
{
	public abstract AdminToolBase getApp();
	public abstract JTreeAPV getTree();

	/** @return the objects which have currently been selected by the
	 * user in the tree
	 */
	public Object[] getSelection();
	/**
	 * The overloads refresh from a tree node, the whole tree, or for one object.
	 */
	public abstract void refreshTree(TreeNode stn);
	public abstract void refreshTree();
	public abstract void refreshTree(SecBaseObject sbo);

	public abstract JComponent getPanelPropOrList();
}

package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.INavigatorTree;
import com.nortaro.core.security.common.NavigatorTree;
import com.nortaro.core.security.common.NavigatorTreeRenderer;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lists Action Groups and Functions in a tree.
 *
 * Based on Navigator Tree Object.
 *
 */
class ActiongroupsList extends NavigatorTree implements INavigatorTree {
    CommandsFab m_cmds;

    ActiongroupsList(CommandsFab cmds) {
        // The model is built from the commands object's current action groups and functions.
        // refreshTree rebuilds it the same way.
        super("Action Groups and Functions", new ActiongroupsListModel(cmds));
        m_cmds = cmds;

        // The root is hidden, so the two group nodes appear at the top level with expand handles.
        setRootVisible(false);
        setShowsRootHandles(true);

        setCellRenderer(new NavigatorTreeRenderer());

        // get the selection model of the tree
        getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    protected DefaultTreeModel getNewTreeModel() {
        return new ActiongroupsListModel(m_cmds);
    }

    protected void getPanels(TreeNode selectedTreeNode) {
    }

    public AdminToolBase getApp() {
        return null;
    }

    public JComponent getPanelPropOrList() {
        return null;
    }

    // refresh the model on the tree
    public void refreshTree() {
        // A new model replaces the old one so that changes held by the commands object appear. The
        // old selection goes with the old model, hence the check below.
        getTree().setModel(getNewTreeModel());
        expandAllNodes();

        // if nothing is selected, select the first node
        if (getSelection() == null || getSelection().length == 0) {
            selectFirstChildNode();
        }
    }

    /**
     * The tree is this component itself.
     */
    public JTreeAPV getTree() {
        return this;
    }

    /**
     * Returns the selected node's user object only when it is a SecBaseObject. No selection, or
     * any other node, gives an empty array, never null.
     */
    public Object[] getSelection() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        // the original object is stored as the user object
        Object[] objs = new Object[0];
        if (node != null && node.getUserObject() instanceof SecBaseObject) {
            objs = new Object[1];
            objs[0] = node.getUserObject();
        }
        return objs;
    }
}

/*
 * Builds a tree model from the commands object at construction time: an empty root holding an
 * Action Groups node followed by a Functions node, each wrapping the array the commands return.
 * The model is a snapshot, so ActiongroupsList builds a new one whenever it refreshes.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.security.common.NavigatorTreeNodeParent;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class ActiongroupsListModel extends DefaultTreeModel {
    ActiongroupsListModel(CommandsFab cmds) {
        super(new DefaultMutableTreeNode());
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getRoot();
        ActionGroup[] ags = cmds.getActionGroups();
        NavigatorTreeNodeParent agparent = new NavigatorTreeNodeParent("Action Groups", ags);

        node.add(agparent);

        FunctionPriv[] funcs = cmds.getFunctions();
        NavigatorTreeNodeParent funcparent = new NavigatorTreeNodeParent("Functions", funcs);

        node.add(funcparent);
    }
}

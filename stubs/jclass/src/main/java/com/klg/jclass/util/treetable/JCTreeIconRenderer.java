// Stand-in for JClass's JCTreeIconRenderer (com.klg.jclass.util.treetable): picks the icon a tree
// table shows beside a node; plaf_icon is the look and feel's own icon for it.
package com.klg.jclass.util.treetable;

import javax.swing.Icon;
import javax.swing.tree.TreeModel;

public interface JCTreeIconRenderer {

    Icon getNodeIcon(TreeModel treemodel, Object node, Object value, Class object_class,
                     boolean is_leaf, boolean is_expanded, Icon plaf_icon);
}

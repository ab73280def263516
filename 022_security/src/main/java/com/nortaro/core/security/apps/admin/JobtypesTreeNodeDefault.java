/*
 * Tree node that holds only a display string and no security object.
 */
package com.nortaro.core.security.apps.admin;

import javax.swing.tree.DefaultMutableTreeNode;

class JobtypesTreeNodeDefault extends DefaultMutableTreeNode {
	public JobtypesTreeNodeDefault(String strItemName) {
		super(strItemName);
	}
}

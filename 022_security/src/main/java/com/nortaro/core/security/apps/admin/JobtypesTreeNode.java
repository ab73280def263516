/*
 * Tree node that shows a security object's name and keeps the object itself for the tree table
 * model.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.SecBaseObject;

import javax.swing.tree.DefaultMutableTreeNode;

class JobtypesTreeNode extends DefaultMutableTreeNode {
	SecBaseObject m_accId;

	JobtypesTreeNode(SecBaseObject obj) {
		super(obj.getName());
		m_accId = obj;
	}

	SecBaseObject getSecObject() {
		return m_accId;
	}
}

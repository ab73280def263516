/*
 * Wraps one object shown in the configuration tree, or just a name, and picks the displayed label
 * from the type of the wrapped object. It also keeps explored and dull flags that callers set and
 * read; nothing here acts on them.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.impl.AdminActionGroupAuditInfo;
import com.nortaro.core.audit.impl.AdministratableAuditBase;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.audit.types.CompositeField;

/**
 * Tree node holder class
 */
class UserTreeNode {
	//"user object" held by this node
	private Object m_auditSetting = null;
	private String m_nodeName = "";
	private boolean m_explored = false;
	private boolean m_dull = false;

	UserTreeNode(AdministratableAuditBase auditSetting) {
		m_auditSetting = auditSetting;
	}

	UserTreeNode(ActionGroupInfo agi) {
		m_auditSetting = agi;
	}

	UserTreeNode(CompositeField field, String fieldName) {
		m_auditSetting = field;
		m_nodeName = fieldName;
	}

	UserTreeNode(String nodeName) {
		m_nodeName = nodeName;
	}

	UserTreeNode(String nodeName, boolean isDull) {
		m_nodeName = nodeName;
		m_dull = isDull;
	}

	public UserTreeNode(ESigConfigPanel esig) {
		m_auditSetting = esig;
	}

	public String toString() {
		String ret = m_nodeName;
		// The tests run in this order and the first match wins. An object that matches none, or no
		// object at all, shows the node name, which is empty unless a name-taking constructor set
		// it.
		if (m_auditSetting instanceof AdministratableAuditSystem) {
			ret = "Audit Settings";
		} else if (m_auditSetting instanceof ESigConfigPanel) {
			ret = "ESig Settings";
		} else if (m_auditSetting instanceof AdministratableAuditBase) {
			ret = ((AdministratableAuditBase) m_auditSetting).getName();
		} else if (m_auditSetting instanceof ActionGroupInfo) {
			ActionGroupInfo agi = (ActionGroupInfo) m_auditSetting;
			// Assumes the group's audit info is an AdminActionGroupAuditInfo; any other type fails
			// with a ClassCastException.
			AdminActionGroupAuditInfo audit = (AdminActionGroupAuditInfo) agi.getActionGroupAuditInfo();
			ret = audit.getName();
		}
		return ret;
	}

	Object getAppObject() {
		return m_auditSetting;
	}

	boolean isExplored() {
		return m_explored;
	}

	void setExplored(boolean isExplored) {
		m_explored = isExplored;
	}

	boolean isDull() {
		return m_dull;
	}

	void setDull(boolean isDull) {
		m_dull = isDull;
	}
}

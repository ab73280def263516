/*
 * Builds and drives the audit configuration screen: a content panel holding a split pane, with a
 * navigation tree on the left and a settings panel on the right. The constructor lays out the
 * components and then calls display, which loads the audit system and rebuilds the tree's root
 * with system, e-signature and audit-group folder nodes. The builder methods add nodes for audit
 * groups, audit maps and action groups. Each node wraps its application object in a UserTreeNode,
 * and isAuditGroup and isAuditMap read that wrapper back. The tree listens for "AMC" property
 * changes from the e-signature panel and from each settings panel.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JTreeNodeAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.apps.map.common.MapModelCommon;
import com.nortaro.core.audit.impl.AdministratableAuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.proxy.ProxyFactory;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class AuditConfig {
	// These are visible
	static final String AUDIT_GROUPS_NODE = "Audit Groups";
	static final String OBJECT_MAPS_NODE = "Audit Maps";
	static final String ACTION_MAPS_NODE = "Action Groups";

	// These are package visible
	Commands m_cmds;
	/**
	 * Created at field initialisation, so it already exists when createSystemNodes reads its name.
	 */
	ESigConfigPanel m_esigPanel = new ESigConfigPanel();
	JPanel m_contentPane = new JPanel();
	ApvStatusBar m_statusbar;
	JSplitPane m_mainSplitPane = new JSplitPane();
	JPanel m_auditSettingPanel;
	JScrollPane m_settingsPane;
	AuditConfigTree m_navTree;

	/**
	 * Stays null until display obtains a system. getDefaultAuditGroup dereferences it without a
	 * check, while isExistName handles null.
	 */
	AdministratableAuditSystem m_auditSystem = null;


	//============================= LIFECYCLE ====================================
	AuditConfig(ApvStatusBar statusbar)
	{
		m_statusbar = statusbar;
		m_statusbar.setStatusText(" ");
		// Must be built before jbInit, because the navigation tree is constructed with these
		// commands.
		m_cmds = new Commands(this, statusbar, m_contentPane);
		try {
			this.jbInit();
			// Passing null makes display query the audit system from the service proxy.
			this.display(null);
		}
		catch (Exception ex) {
			// Errors from layout or loading are shown in a dialog rather than thrown, so
			// construction still finishes.
			CommonGuiUtils.displayException(m_auditSettingPanel,
												 "Error loading audit configuration frame.",
												 ex);
		}

		// The nav tree handles some events from the esig panel
		m_esigPanel.addPropertyChangeListener("AMC", m_navTree);
	}


	//=============================== API ========================================
	void display(AdministratableAuditSystem auditSystem)
	{
		m_auditSystem = auditSystem;
		// The JTree needs a root node
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(new UserTreeNode("System"));
		// The finally block installs the new root even if querying or building throws, so the tree
		// never keeps the previous system's nodes.
		try {
			if (m_auditSystem == null)
			{
				// The synchronous proxy is looked up by the service interface's simple class name.
				AuditConfigSP sp =
					(AuditConfigSP)ProxyFactory.instance().getSyncSPProxy(AuditConfigSP.class.getSimpleName());

				// Prepare my data
					m_auditSystem = (AdministratableAuditSystem)sp.queryAuditSystem();
			}

			// If no system is available, the tree is left with only the bare "System" root and the
			// settings pane is not replaced.
			if (m_auditSystem == null)
			{
				// Nothing to do
			}
			else
			{
				createSystemNodes(top, m_auditSystem);

				// To start, display the Audit System Props
				m_auditSettingPanel = new AuditSystemPanel(m_auditSystem);
				m_auditSettingPanel.addPropertyChangeListener("AMC", m_navTree);

				// The viewport is cleared first so that only the new system panel is shown.
				m_settingsPane.getViewport().removeAll();
				m_settingsPane.getViewport().add(m_auditSettingPanel);
			}
			// Command enablement is recomputed after the system may have changed.
			m_cmds.setCommandEnableStates();
		}
		finally
		{
			((DefaultTreeModel)m_navTree.getModel()).setRoot(top);
			m_navTree.repaint();
		}
	}


	//============================= UTILITY ======================================
	void createCompositeFieldNodes(DefaultMutableTreeNode parentItem, CompositeField cf)
	{
		MapModelCommon.addCompositeAndCollectionAttributesToMapList(parentItem, cf);
	}


	void createAuditMapNodes(DefaultMutableTreeNode parentItem, AdministratableAuditGroup auditGroup)
	{
		Collection coll = auditGroup.getAuditMaps();
		// The collection is copied into an array because addMapsToTree takes an array.
		AuditMap[] maps = new AuditMap[coll.size()];
		coll.toArray(maps);

		MapModelCommon.addMapsToTree(maps, parentItem);
	}


	void createActionGroupNodes(DefaultMutableTreeNode parentItem, AdministratableAuditGroup aag)
	{
		Collection actionGroupsInfo = aag.getActionGroupsInfo();
		Iterator itr = actionGroupsInfo.iterator();
		String actionGroupName = null;
		DefaultMutableTreeNode mapItem = null;
		while (itr.hasNext())
		{
			// Now add the menu items
			ActionGroupInfo agi = (ActionGroupInfo)itr.next();
			actionGroupName = agi.getActionGroup().getName();

			// Each node shows the action group's name, uses the ID of its audit info as the node
			// ID, and wraps the whole ActionGroupInfo.
			mapItem = new JTreeNodeAPV(actionGroupName,
												agi.getActionGroupAuditInfo().getID(),
												new UserTreeNode(agi));
			parentItem.add(mapItem);
		}
	}


	void createChildNodesForAuditGroupNode(DefaultMutableTreeNode agNode)
	{
		// These labels are literals with the same text as OBJECT_MAPS_NODE and ACTION_MAPS_NODE,
		// so changing a constant does not change the label.
		DefaultMutableTreeNode ObjMapFolder = new DefaultMutableTreeNode(
				new UserTreeNode("Audit Maps"));
		agNode.add(ObjMapFolder);

		m_navTree.addDullChild(ObjMapFolder);

		DefaultMutableTreeNode ActionMapFolder = new DefaultMutableTreeNode(
				new UserTreeNode("Action Groups"));
		agNode.add(ActionMapFolder);

		m_navTree.addDullChild(ActionMapFolder);
	}


	/**
	 * Only the group node and its two empty folders are made here; maps and action groups are not
	 * added.
	 */
	DefaultMutableTreeNode createAuditGroupNode(AdministratableAuditGroup auditGrp)
	{
		DefaultMutableTreeNode auditGroupItem = new JTreeNodeAPV(
				auditGrp.getName(), auditGrp.getID(),
				new UserTreeNode(auditGrp));

		this.createChildNodesForAuditGroupNode(auditGroupItem);

		return auditGroupItem;
	}


	void createAuditGroupNodes(DefaultMutableTreeNode parentItem, Collection objectGroups)
	{
		Iterator itr = objectGroups.iterator();
		AdministratableAuditGroup auditGrp = null;
		while (itr.hasNext())
		{
			auditGrp = (AdministratableAuditGroup)itr.next();
			DefaultMutableTreeNode auditGroupItem = createAuditGroupNode(auditGrp);

			parentItem.add(auditGroupItem);
		}
	}


	/**
	 * Returns the first group flagged as default. If the collection is null or no group is
	 * flagged, an error is shown and null is returned, so callers must handle null.
	 */
	AdministratableAuditGroup getDefaultAuditGroup()
	{
		Collection objs = m_auditSystem.getAuditGroups();
		if (objs != null)
		{
			Iterator itr = objs.iterator();
			AdministratableAuditGroup ag = null;
			while (itr.hasNext())
			{
				ag = (AdministratableAuditGroup)itr.next();
				if (ag.isDefaultAuditGroup())
				{
					return ag;
				}
			}
		}

		CommonGuiUtils.displayException(m_auditSettingPanel, "Default audit group is missing in the system");
		return null;
	}


	/**
	 * With no system loaded, only "Default Audit Group" counts as taken. Otherwise the name must
	 * match exactly and case-sensitively: "default audit group" returns false.
	 */
	boolean isExistName(String name)
	{
		if (m_auditSystem == null) {
			return name.equals("Default Audit Group");
		}
		else {
			Collection objs = m_auditSystem.getAuditGroups();
			Iterator itr = objs.iterator();
			AdministratableAuditGroup ag = null;
			while (itr.hasNext()) {
				ag = (AdministratableAuditGroup) itr.next();
				if (ag.getName().equals(name))
					return true;
			}
		}
		return false;
	}


	/**
	 * Adds three children under the root, in this order: the system node, the e-signature node
	 * (with a null ID), and the Audit Groups folder.
	 */
	private void createSystemNodes(DefaultMutableTreeNode parentItem, AdministratableAuditSystem auditSystem)
	{
		// Create the System item
		DefaultMutableTreeNode auditNode = new JTreeNodeAPV(auditSystem.getName(),
				auditSystem.getID(),
				new UserTreeNode(auditSystem));

		parentItem.add(auditNode);


		// Create the ESig item
		DefaultMutableTreeNode esigNode = new JTreeNodeAPV(m_esigPanel.getName(),
				null,
				new UserTreeNode(m_esigPanel));

		parentItem.add(esigNode);


		// Create the Audit Groups item
		DefaultMutableTreeNode AuditGroupsFolder = new DefaultMutableTreeNode(
				new UserTreeNode("Audit Groups"));

		parentItem.add(AuditGroupsFolder);

		m_navTree.addDullChild(AuditGroupsFolder);
	}


	//================================ HELPER ====================================
	private void jbInit() throws Exception {
		BorderLayout borderLayout1 = new BorderLayout();

		m_settingsPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// The renderer and tree both receive this instance, so they can call back into it.
		m_navTree = new AuditConfigTree(this, this.m_cmds);
		m_navTree.setHelp("Hierarchy of auditing and electronic signature managed objects");
		m_navTree.setCellRenderer(new AuditConfigTreeNodeRenderer (this));

		JScrollPane jScrollTree = new JScrollPane(m_navTree);
		m_contentPane.setLayout(borderLayout1);
		m_settingsPane.getViewport().add(this.m_auditSettingPanel);

		m_contentPane.add(m_mainSplitPane, BorderLayout.CENTER);
		// The string constraints "left" and "right" place the tree on the left side of the split
		// pane and the settings on the right.
		m_mainSplitPane.add(jScrollTree, "left");
		m_mainSplitPane.add(m_settingsPane, "right");
	}


	void setMainSplitPaneDividerLoc(int loc)
	{
		m_mainSplitPane.setDividerLocation(loc);
	}

	/**
	 * Checks the user object's type first, so it returns false for nodes that do not hold a
	 * UserTreeNode.
	 */
	boolean isAuditGroup(DefaultMutableTreeNode node) {
		boolean ret = false;
		Object userObject = node.getUserObject();
		if (userObject instanceof UserTreeNode) {
			UserTreeNode n = (UserTreeNode) userObject;
			if (n.getAppObject() instanceof AdministratableAuditGroup)
				ret = true;
		}
		return ret;
	}

	boolean isAuditMap(DefaultMutableTreeNode node) {
		// Casts the user object directly, so every node passed in must hold a UserTreeNode.
		UserTreeNode n = (UserTreeNode)node.getUserObject();
		if (n.getAppObject() instanceof AuditMap)
			return true;

		return false;
	}

}

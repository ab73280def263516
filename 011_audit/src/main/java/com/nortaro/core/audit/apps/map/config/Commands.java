/*
 * Builds and runs the menu bar and toolbar of the audit configuration window. Each action is an
 * anonymous AbstractActionAPV that works on the shared AuditConfig: its navigation tree, the
 * current settings panel, the e-signature panel and the audit system object. After most edits,
 * setCommandEnableStates works out again which actions are enabled, using the tree's selection and
 * the dirty flags, and Save is enabled only while something is unsaved. save sends a modified
 * audit system and a dirty e-signature panel to the server, then commits the client's default
 * audit transaction. lastChance and refresh ask before unsaved work is discarded.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.ActionManagerAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *          Manager class that handles all user functionallity (menus and
 *          toolbar).
 */
class Commands extends ActionManagerAPV {
	/**
	 * Constructor.
	 */
	Commands(AuditConfig ac, ApvStatusBar statusBar, Component parent) {
		super(statusBar);

		// save is enabled at start
		m_actionSave.setEnabled(true);
		// Save was just enabled, so until setCommandEnableStates first runs, lastChance and
		// refresh treat the window as having unsaved changes.
		m_auditConfig = ac;
		m_parent = parent;
		// The actions must exist before the menu and toolbar arrays below are built, because those
		// arrays hold references to them.
		initAbstractActions(statusBar);

		// setup menu bar
		DropDownMenu[] fileMenu = {
				new DropDownMenu(m_strFile, 'F'),
				new DropDownMenu(m_actionSave, 'S', KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK)),
				new DropDownMenu(m_actionRefresh, 'R'), new DropDownMenu(1),
				new DropDownMenu(m_actionExit) };
		// Copy and paste are bound to Ctrl+C and Ctrl+V on key release, which is what the third
		// KeyStroke argument of true sets.
		DropDownMenu[] editMenu = {
			new DropDownMenu(m_strEdit, 'E'),
			new DropDownMenu(m_actionCopyAuditGroup, 'C', KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, true)),
			new DropDownMenu(m_actionPasteAuditGroup, 'P', KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, true)),
			new DropDownMenu(1),
			new DropDownMenu(m_actionNewAuditGroup, 'N'), 
			new DropDownMenu(m_actionDeleteAuditGroup, 'D'),
			new DropDownMenu(1),
			new DropDownMenu(m_actionAddDatagroup, 'A'),
			new DropDownMenu(m_actionRemoveDatagroup, 'R'),
			new DropDownMenu(1),
			new DropDownMenu(m_actionAddReason, 'U'), 
			new DropDownMenu(m_actionDeleteReason, 'E')
		};
		DropDownMenu[] helpMenu = { new DropDownMenu(m_strHelp, 'H'), new DropDownMenu(m_actionAbout, 'A') };

		// Clearing the bar first means only the three menus built here appear, in the order File,
		// Edit, Help.
		m_menuBar.removeAll();
		initDropDownMenu(fileMenu);
		initDropDownMenu(editMenu);
		initDropDownMenu(helpMenu);

		// setup tool bar
		ToolBarItem[] items = { 
				new ToolBarItem(m_actionSave, m_strSave),
			new ToolBarItem(m_actionRefresh, m_strRefresh), new ToolBarItem(1),
			new ToolBarItem(m_actionCopyAuditGroup, "Copy Audit Group"),
			new ToolBarItem(m_actionPasteAuditGroup, "Paste Audit Group"),
			new ToolBarItem(1),
			new ToolBarItem(m_actionNewAuditGroup, "New Audit Group"),
			new ToolBarItem(m_actionDeleteAuditGroup, "Delete Audit Group"), new ToolBarItem(1),
			new ToolBarItem(m_actionAddDatagroup, "Add a Data Group to selected audit group"),
			new ToolBarItem(m_actionRemoveDatagroup, "Remove selected Data Group from selected audit group"),
			new ToolBarItem(1),
			new ToolBarItem(m_actionAddReason, "Add a new audit reason"),
			new ToolBarItem(m_actionDeleteReason, "Delete selected audit reason")

		};

		m_toolBar.removeAll();
		initToolBar(items);
	}

	private void initAbstractActions(ApvStatusBar statusBar) {
		// remove reason
		m_actionDeleteReason = new AbstractActionAPV("Delete selected audit reason", statusBar, "Delete Audit Reason",
				IconsAPV.getInstance().getIcon("DELETE_BLUE")) {
			public void actionPerformed(ActionEvent evt) {
				// The cast expects the system panel to be the settings panel on show; the tree's
				// canRemoveReason decides whether this action is enabled.
				AuditSystemPanel asp = (AuditSystemPanel) m_auditConfig.m_auditSettingPanel;

				asp.m_reasonPanel.deleteAuditReason();
			}
		};

		// add reason
		m_actionAddReason = new AbstractActionAPV("Add new audit reason", statusBar, "Add Audit Reason",
				IconsAPV.getInstance().getIcon("NEW_METHOD")) {
			public void actionPerformed(ActionEvent evt) {
				AuditSystemPanel asp = (AuditSystemPanel) m_auditConfig.m_auditSettingPanel;

				asp.m_reasonPanel.addAuditReason();

				setCommandEnableStates();
			}
		};

		// about
		m_strAbout = "About Audit And ESig Configuration";
		m_actionAbout = new AbstractActionAPV("Display about box", statusBar, m_strAbout) {
			public void actionPerformed(ActionEvent evt) {
				about_actionPerformed(evt);
			}
		};

		// copy audit group
		m_actionCopyAuditGroup = new AbstractActionAPV("Copy Audit Group to clipboard", statusBar, "Copy Audit Group",
				IconsAPV.getInstance().getIcon("COPY")) {
			public void actionPerformed(ActionEvent evt) {
				// The selected audit group goes onto the tree's clipboard; Paste later applies it
				// to the path selected at that time.
				m_auditConfig.m_navTree.setAuditGroupToClipBoard(m_auditConfig.m_navTree.getSelectedAuditGroup());

				setCommandEnableStates();
			}
		};

		// paste audit group
		m_actionPasteAuditGroup = new AbstractActionAPV("Paste Audit Group from clipboard onto another Data Group",
				statusBar, "Paste Audit Group", IconsAPV.getInstance().getIcon("PASTE")) {
			public void actionPerformed(ActionEvent evt) {
				m_auditConfig.m_navTree.pasteAuditGroupSettings(m_auditConfig.m_navTree.getSelectionPath());

				setCommandEnableStates();
			}
		};

		// New Audit Group
		m_actionNewAuditGroup = new AbstractActionAPV("Create new Audit Group", statusBar, "New Audit Group",
				IconsAPV.getInstance().getIcon("NEW")) {
			public void actionPerformed(ActionEvent evt) {
				m_auditConfig.m_navTree.addNewAuditGroupNode(m_auditConfig.m_navTree.getSelectionPath());

				setCommandEnableStates();
			}
		};

		// Delete Audit Group
		m_actionDeleteAuditGroup = new AbstractActionAPV("Delete the selected Audit Group", statusBar,
				"Delete Audit Group", IconsAPV.getInstance().getIcon("DELETE")) {
			public void actionPerformed(ActionEvent evt) {
				// An audit group is removed only when no data groups are assigned to it. Otherwise
				// the user gets an error dialog and the tree is left unchanged.
				AuditGroup ag = m_auditConfig.m_navTree.getSelectedAuditGroup();
				Collection agms = ag.getDataGroups();

				if (agms.size() == 0) {
					m_auditConfig.m_navTree.deleteAuditGroupNode(m_auditConfig.m_navTree.getSelectionPath());
				} else {
					JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(m_parent), "Cannot delete this "
							+ "audit group since a Data Group is assigned to it.  Unassign all "
							+ "Data Groups from it and try again.", "Delete Audit Group", JOptionPane.ERROR_MESSAGE);
				}

				setCommandEnableStates();
			}
		};

		// Add Datagroup
		m_actionAddDatagroup = new AbstractActionAPV("Assign a Data Group to selected audit group", statusBar,
				"Add Data Group", IconsAPV.getInstance().getIcon("EXPAND")) {
			public void actionPerformed(ActionEvent evt) {
				// The instanceof check makes this do nothing unless an audit group panel is
				// showing; when one is, its data group table does the work.
				if (m_auditConfig.m_auditSettingPanel instanceof AuditGroupPanel) {
					AuditGroupPanel agp = (AuditGroupPanel) m_auditConfig.m_auditSettingPanel;

					agp.m_dataGroupTable.addDataGroups();
				}

				setCommandEnableStates();
			}
		};

		// Remove Datagroup
		m_actionRemoveDatagroup = new AbstractActionAPV("Unassign selected Data Group from selected audit group",
				statusBar, "Remove Data Group", IconsAPV.getInstance().getIcon("COLLAPSE")) {
			public void actionPerformed(ActionEvent evt) {
				if (m_auditConfig.m_auditSettingPanel instanceof AuditGroupPanel) {
					AuditGroupPanel agp = (AuditGroupPanel) m_auditConfig.m_auditSettingPanel;

					agp.m_dataGroupTable.removeSelectedRows();
				}

				setCommandEnableStates();
			}
		};
	}

	// File Menu
	/**
	 * exit_actionPerformed
	 */
	public void exit_actionPerformed(ActionEvent evt) {
	}

	/**
	 * Returns whether the window may close. With nothing unsaved it returns true at once.
	 * Otherwise Yes saves and returns true, No returns true without saving, Cancel returns false,
	 * and closing the dialog, which answers neither Yes nor Cancel, returns true.
	 */
	boolean lastChance() {
		boolean exitApp = true;

		if (m_actionSave.isEnabled()) {
			int ret = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_parent),
					"Do you want to save the changes made to Audit Map Configuration?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				save();
			} else if (ret == JOptionPane.CANCEL_OPTION) {
				exitApp = false;
			}
		}

		return exitApp;
	}

	/**
	 * refresh_actionPerformed
	 */
	public void refresh_actionPerformed(ActionEvent evt) {
		// Any answer other than Yes, including No or closing the dialog, keeps the unsaved edits
		// and skips the reload.
		if (m_actionSave.isEnabled()) {
			int resp = JOptionPane.showConfirmDialog(CommonGuiUtils.getParentContainer(m_parent),
					"Configuration has been modified.  Are you sure you want to reload data from storage?", "Reload",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (resp != JOptionPane.YES_OPTION) {
				return;
			}
		}

		// refresh all
		m_auditConfig.m_esigPanel.refresh();

		// The e-signature panel reloads first, then the main view is redrawn through
		// display(null), and the action states are worked out again for the new data.
		m_auditConfig.display(null);

		setCommandEnableStates();
	}

	public void print_actionPerformed(ActionEvent evt) {
	}

	/**
	 * pagesetup_actionPerformed
	 */
	public void pagesetup_actionPerformed(ActionEvent evt) {
	}

	// Edit Menu
	/**
	 * find_actionPerformed
	 */
	public void find_actionPerformed(ActionEvent evt) {
	}

	/**
	 * duplicate_actionPerformed
	 */
	public void duplicate_actionPerformed(ActionEvent evt) {
	}

	public void delete_actionPerformed(ActionEvent evt) {
	}

	public void expandSelectedTreeItem_actionPerformed(ActionEvent evt) {
	}

	public void collapseSelectedTreeItem_actionPerformed(ActionEvent evt) {
	}

	public void expandAllTreeItems_actionPerformed(ActionEvent evt) {
	}

	public void collapseAllTreeItems_actionPerformed(ActionEvent evt) {
	}

	// Help Menu
	/**
	 * helptopics_actionPerformed
	 */
	public void helptopics_actionPerformed(ActionEvent evt) {
	}

	/**
	 * about_action
	 */
	public void about_actionPerformed(ActionEvent evt) {
		// Classpath-relative resource path of the splash image shown in the about box.
		String CFRSplashIcon = "com/nortaro/core/audit/common/resources/AuditAndESigConfigSplash.gif";

		AboutDlgGui.showAbout(m_parent, "Audit and ESig Configuration", CFRSplashIcon);
	}

	/**
	 * save_actionPerformed
	 */
	public void save_actionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode node = null;
		TreePath tp = m_auditConfig.m_navTree.getSelectionPath();

		if (tp != null) {
			node = (DefaultMutableTreeNode) tp.getLastPathComponent();
		}

		// save reports its own failures in dialogs. Afterwards Save stays enabled only if
		// something is still dirty, so the closing refresh asks for confirmation only in that case
		// and otherwise reloads at once.
		save();

		//update the pane
		setCommandEnableStates();
		
		// using the refresh functionality will update the audit panel
		refresh_actionPerformed(evt);
	}

	/**
	 * save
	 */

	void save() {
		// modified becomes true only after a step completes. So the finally block commits the
		// default transaction whenever at least one step went through, even if a later step threw.
		boolean modified = false;
		try {
			AuditGuiUtils.setCursorBusy(CommonGuiUtils.getParentContainer(m_parent), true);

			if (m_auditConfig.m_auditSystem.isPropagationModified()) {
				AuditConfigSP sp = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
				// The server returns the updated audit system, and that object replaces the shared
				// reference in AuditConfig.
				m_auditConfig.m_auditSystem = (AdministratableAuditSystem) sp.update(m_auditConfig.m_auditSystem);
				modified = true;
			}

			if (m_auditConfig.m_esigPanel.isPanelDirty()) {
				m_auditConfig.m_esigPanel.save();
				modified = true;
			}
		} catch (StaleDataException ex) {
			// A StaleDataException gets its own message, separate from other failures. Neither
			// kind is rethrown, so lastChance still returns true after a Yes whose save failed.
			CommonGuiUtils.displayException(m_parent, "Could not update audit system due to stale data." + "  Multi-user support is currently not supported.", ex);
		} catch (Exception rex) {
			CommonGuiUtils.displayException(m_parent, "Error saving audit system." + rex.getMessage(), rex);
		} finally {
			if (modified) {
				AuditClient mClient = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
				ABID defaultTransaction = mClient.getDefaultTransaction();

				// The client's default transaction is read before acceptChanges, and that same id
				// is then committed through the audit record service.
				mClient.acceptChanges();
				AuditRecordSP mRecordSP = (AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
				mRecordSP.commit(defaultTransaction);
			}
			// The busy cursor set at the start is cleared last, after any commit.
			AuditGuiUtils.setCursorBusy(CommonGuiUtils.getParentContainer(m_parent), false);
		}
	}

	void setCommandEnableStates() {
		boolean auditstate = m_auditConfig.m_auditSystem.isPropagationModified();
		boolean esigstate = false;
		// Without an e-signature configuration loaded, only the audit system decides Save. With
		// one loaded, a dirty config enables Save even when the audit system is unmodified.
		if (m_auditConfig.m_esigPanel.mESigConfig != null) {
			esigstate = m_auditConfig.m_esigPanel.mESigConfig.isDirty();
		}

		m_actionSave.setEnabled(auditstate || esigstate);

		// audit toolbar commands
		m_actionCopyAuditGroup.setEnabled(m_auditConfig.m_navTree.canCopyAuditGroupSettings());
		m_actionPasteAuditGroup.setEnabled(m_auditConfig.m_navTree.canPasteAuditGroupSettings());
		m_actionDeleteAuditGroup.setEnabled(m_auditConfig.m_navTree.canDeleteAuditGroup());
		// New Audit Group depends on the current selection path and Remove Data Group on the
		// selected audit group; the other tree checks take no argument.
		m_actionNewAuditGroup.setEnabled(m_auditConfig.m_navTree.canCreateAuditGroup(m_auditConfig.m_navTree
				.getSelectionPath()));
		m_actionAddDatagroup.setEnabled(m_auditConfig.m_navTree.canAddDatagroup());
		m_actionRemoveDatagroup.setEnabled(m_auditConfig.m_navTree.canRemoveDatagroup(m_auditConfig.m_navTree
				.getSelectedAuditGroup()));
		
		// reason commands
		m_actionDeleteReason.setEnabled(m_auditConfig.m_navTree.canRemoveReason());
		m_actionAddReason.setEnabled(m_auditConfig.m_navTree.canAddReason());
	}

	/**
	 * Shared window state that every action reads or changes: the tree, settings panel,
	 * e-signature panel and audit system.
	 */
	AuditConfig m_auditConfig;
	/**
	 * Parent for dialogs, the busy cursor and the about box.
	 */
	Component m_parent;
	static String m_strMustPersist = "There is data that has not yet been saved.  Please save or restore and try again.";

	// Abstract Actions not accesible through ActionManager

	AbstractActionAPV m_actionCopyAuditGroup;
	AbstractActionAPV m_actionPasteAuditGroup;
	AbstractActionAPV m_actionNewAuditGroup;
	AbstractActionAPV m_actionDeleteAuditGroup;
	AbstractActionAPV m_actionAddDatagroup;
	AbstractActionAPV m_actionRemoveDatagroup;
	AbstractActionAPV m_actionDeleteReason;
	AbstractActionAPV m_actionAddReason;
}

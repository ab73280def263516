/*
 * Shows and edits one job type: a name and description panel sits above a tree table of products,
 * modules and functions whose Execute boxes grant or revoke access. updatePanel loads a job type
 * into both parts and decides whether they are editable. Mouse clicks and the space key then go
 * through processStateChange, which flips an enabled box by writing a Boolean back into
 * JobtypesTreeTableModel. Changes from the name panel are re-fired as an AdminToolAcc property
 * change, and each tree expansion schedules a scroll bar resize.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JTreeTableAPV;
import com.nortaro.core.apv.gui.JTreeTableModelAdapterAPV;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.IIdentifierSelection;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

class JobtypePropertiesPanel extends JPanel
		implements IPanelCore, IIdentifierSelection, PropertyChangeListener {
	JobType m_profile = null;
	SecBaseObjectPropertiesPanel m_sboPanel;
	private JTreeTableAPV m_tableView;
	private boolean m_bUpdatingPanel = false;
	private JobtypesTreeTableModel m_model;
	/**
	 * Stays true unless the panel is built through the button constructor; while true, the
	 * modify-privilege check is skipped and setSelectedIdentifier leaves the button alone.
	 */
	private boolean m_bInWizard = true;
	private AbstractAction m_button;

	/**
	 * @param button to enable when something changes on this panel
	 */
	JobtypePropertiesPanel(AbstractAction button, DefaultMutableTreeNode node) {
		// Delegating first builds the model, so setButton can be called on it; the model then
		// enables the button on any checkbox edit.
		this((JobType) null, node);
		m_model.setButton(button);
		m_bInWizard = false;
		m_button = button;
	}

	JobtypePropertiesPanel(JobType profile, DefaultMutableTreeNode node) {
		m_profile = profile;

		// A failure while building the layout is only printed, which leaves a partly built panel.
		try {
			jbInit(node);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit(DefaultMutableTreeNode node) throws Exception {
		AppProperties props = new AppProperties("AccAdminTool.properties", "comment");
		// The name limit is the smaller of the stored field length and a non-negative
		// JobtypeNameLength property: with a field length of 64 and a property of 30 the limit is
		// 30, while a negative or non-numeric property keeps 64.
		int maxNameLen = FieldProperties.getLength("Name");
		String lenstr = props.getProperty("JobtypeNameLength");
		try {
			if (lenstr != null && Integer.parseInt(lenstr) >= 0) {
				maxNameLen = Math.min(maxNameLen, Integer.parseInt(lenstr));
			}
		} catch (NumberFormatException nfe) {
			// ignore it
		}
		m_sboPanel = new SecBaseObjectPropertiesPanel("Job Type", maxNameLen);
		m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);
		// Allocate the model using the specific tree structure for job types
		m_model = new JobtypesTreeTableModel(node);
		m_tableView = new JTreeTableAPV("Products, Modules, and Functions", null, m_model, new JobtypesTreeRenderer());

		m_tableView.setIntercellSpacing(new Dimension(1, 1));
		for (int ii = 0; ii < m_model.getColumnCount(); ii++) {
			String strColTitle = m_model.getColumnName(ii);
			// Columns are looked up by title, so each model column name must be distinct and must
			// match its table header.
			TableColumn col = m_tableView.getColumn(strColTitle);
			col.setPreferredWidth(m_model.getPreferredWidth(ii));
		}

		this.setLayout(new BorderLayout());
		this.add(m_sboPanel, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(m_tableView);
		// The vertical bar is left to ResizeScrollBars, which is scheduled on every expansion,
		// collapse and panel update.
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		this.add(scroll, BorderLayout.CENTER);
		setBorder(new TitledBorder("Job Type Properties"));

		// Re-sizes the scroll bars whenever the tree is expanded or collapsed
		JTreeTableModelAdapterAPV adapter = (JTreeTableModelAdapterAPV) m_tableView.getModel();
		adapter.getTree().addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent event) {
				resetVerticalScrollBar();
			}

			public void treeExpanded(TreeExpansionEvent event) {
				resetVerticalScrollBar();
			}
		});

		m_tableView.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				tableView_keyTyped(e);
			}
		});

		m_tableView.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				tableView_mouseClicked(e);
			}
		});
	}

	private void resetVerticalScrollBar() {
		// invokeLater lets the current expansion or update finish first, so the table's rows are
		// settled before the resize runs.
		SwingUtilities.invokeLater(new ResizeScrollBars(m_tableView, this));
	}

	public void updatePanel(Object obj) {
		// isInUpdatePanelMode reports true from here until the flag is reset near the end of this
		// method.
		m_bUpdatingPanel = true;
		m_profile = (JobType) obj;

		m_sboPanel.updatePanel(obj, AdminToolCacheAcc.getInstance().getJobTypes());

		boolean bIsEnabled = true;

		// A missing profile or name leaves the panel editable; only a name equal to Admin JT,
		// ignoring case, locks it, so "admin jt" is read-only for every user.
		if ((m_profile == null) || (m_profile.getName() == null)) {
			// nothing to do
		} else {
			if (m_profile.getName().compareToIgnoreCase("Admin JT") == 0) {
				bIsEnabled = false;
			}
		}

		// We want to display enabled, unchecked (empty) boxes if the user
		// has the "modify" admin priv
		if (!m_bInWizard) {
			// Outside the wizard the user also needs the Jobtypes modify action; the resulting
			// flag goes both to the model, which then paints disabled icons, and to the two text
			// fields.
			bIsEnabled = bIsEnabled && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Jobtypes:Modify");
		}
		// The model must hold the new job type before the repaint below, because getValueAt reads
		// it for every row.
		m_model.setProfile(obj, bIsEnabled);

		m_tableView.validate();

		m_tableView.invalidate();
		m_tableView.revalidate();
		m_tableView.repaint();

		m_sboPanel.m_txtName.setEditable(bIsEnabled);
		m_sboPanel.m_txtDescription.setEditable(bIsEnabled);

		m_bUpdatingPanel = false;

		this.resetVerticalScrollBar();
	}

	public boolean validatePanel() {
		return m_sboPanel.validatePanel();
	}

	public void setSelectedIdentifier(SecBaseObject identifier, int id) {
		if (!m_bInWizard) {
			m_button.setEnabled(true);
		}
	}

	public boolean isInUpdatePanelMode() {
		return m_bUpdatingPanel;
	}

	void tableView_mouseClicked(MouseEvent e) {
		int col = m_tableView.columnAtPoint(e.getPoint());
		int row = m_tableView.rowAtPoint(e.getPoint());
		processStateChange(row, col);

	}

	void tableView_keyTyped(KeyEvent e) {
		// Space acts only on the Execute column of the selected cell, while a mouse click passes
		// whatever column was hit.
		if (e.getKeyChar() == KeyEvent.VK_SPACE) {
			// get the current table selection
			int col = m_tableView.getSelectedColumn();
			// get the current table selection
			int row = m_tableView.getSelectedRow();

			if (col == JobtypesTreeTableModel.COLUMN_EXECUTE) {
				processStateChange(row, col);
			}
		}
	}

	private void processStateChange(int row, int col) {
		JTreeTableModelAdapterAPV model = (JTreeTableModelAdapterAPV) m_tableView.getModel();
		Object obj = model.getValueAt(row, col);
		// Icons are compared by identity with the shared constants: a checked enabled box becomes
		// false, an unchecked enabled box becomes true, and disabled boxes or any other value are
		// ignored, so read-only rows never reach setValueAt from here.
		if (obj == JTableModelBase.m_boxCheckedEnabled) {
			// nodeForRow maps the visible table row to its tree node, which the tree table model's
			// setValueAt takes.
			m_model.setValueAt(new Boolean(false), model.nodeForRow(row), col);
			m_tableView.repaint();
		} else if (obj == JTableModelBase.m_boxUncheckedEnabled) {
			m_model.setValueAt(new Boolean(true), model.nodeForRow(row), col);
			m_tableView.repaint();
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The name panel's change is forwarded under the AdminToolAcc name only when a button was
		// supplied.
		if (m_button != null) {
			firePropertyChange("AdminToolAcc", evt.getOldValue(), evt.getNewValue());
		}

	}
}

/*
 * Tree table model behind the job type panel: each JobtypesTreeNode holds an application, module
 * or function privilege, and the Execute column shows whether the current job type grants it.
 * setProfile chooses the job type and whether its boxes are editable, getValueAt picks one of four
 * checkbox icons for each row, and setValueAt turns a Boolean from the panel into adding or
 * removing the matching privilege. Module and function rows are resolved through their parent and
 * grandparent nodes, so the tree must nest application, module and function in that order.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JTreeTableAbstractTreeTableModelAPV;
import com.nortaro.core.apv.gui.JTreeTableModelAPV;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.impl.AdministratableJobType;
import com.nortaro.core.security.impl.AdministratorJobTypeImpl;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

class JobtypesTreeTableModel extends JTreeTableAbstractTreeTableModelAPV implements JTreeTableModelAPV {
	/**
	 * TABLE_ constants index into one m_colConfig row while COLUMN_ constants pick the row, so the
	 * columns run element, Execute, Challenge.
	 */
	static final int TABLE_TITLE = 0;
	static final int TABLE_TOOLTIP = 1;
	static final int TABLE_CLASS = 2;
	static final int TABLE_IS_EDITABLE = 3;
	static final int TABLE_PREF_WIDTH = 4;
	static final int COLUMN_ELEMENT = 0;
	public static final int COLUMN_EXECUTE = 1;
	public static final int COLUMN_CHALLENGE = 2;
	AdministratableJobType m_jobtype;
	/**
	 * When false, getExecuteIcon returns only disabled icons, which the panel will not toggle.
	 */
	boolean m_isEnabled = true;
	AbstractAction m_button;

	// column (title) information.
	Object[][] m_colConfig = { { AdminToolBase.m_resAcc.getString("Installed_Elements"),
			AdminToolBase.m_resAcc.getString("Products_Modules"), JTreeTableModelAPV.class, Boolean.TRUE,
			new Integer(290) }, { AdminToolBase.m_resAcc.getString("Execute"),
					AdminToolBase.m_resAcc.getString("Allow_user_to_access"), ImageIcon.class, Boolean.FALSE,
					new Integer(75) },
			// default tooltip
			{ "Challenge", "Force user authentication at startup", ImageIcon.class, Boolean.FALSE, new Integer(75) }, };

	JobtypesTreeTableModel(DefaultMutableTreeNode node) {
		super(node);
	}

	public int getChildCount(Object node) {
		// Any DefaultMutableTreeNode works here, including both node classes of this package.
		return ((DefaultMutableTreeNode) node).getChildCount();
	}

	/**
	 * Get the child of node at index.
	 */
	public Object getChild(Object node, int i) {
		return ((DefaultMutableTreeNode) node).getChildAt(i);
	}

	public boolean isCellEditable(Object obj, int col) {
		// Only the first column is marked editable; Execute and Challenge edits arrive through the
		// panel's click and key handlers instead.
		return m_colConfig[col][TABLE_IS_EDITABLE] == Boolean.TRUE;
	}

	public Class getColumnClass(int col) {
		return (Class) m_colConfig[col][TABLE_CLASS];
	}

	public String getColumnName(int col) {
		return (String) m_colConfig[col][TABLE_TITLE];
	}

	public int getColumnCount() {
		return m_colConfig.length;
	}

	public int getPreferredWidth(int col) {
		return ((Integer) m_colConfig[col][TABLE_PREF_WIDTH]).intValue();
	}

	public String getTooltip(int col) {
		return (String) m_colConfig[col][TABLE_TOOLTIP];
	}

	/**
	 * Update the current value by turning the icon on or off and changing the
	 * permissions for the action selected by this cell in the table.
	 */
	public void setValueAt(Object aValue, Object node, int column) {
		// aValue must be a Boolean and node a JobtypesTreeNode, or these casts throw
		// ClassCastException.
		Boolean bool = (Boolean) aValue;
		boolean bValue = bool.booleanValue();
		switch (column) {

		case COLUMN_EXECUTE:
			setFac((JobtypesTreeNode) node, bValue);
			break;
		case COLUMN_CHALLENGE:
			setChallengeFlag((JobtypesTreeNode) node, bValue);
			break;

		default:
			break;
		}
		// The button is enabled on every call, even for a column that changes nothing.
		if (m_button != null) {
			m_button.setEnabled(true);
		}
	}

	private void setChallengeFlag(JobtypesTreeNode node, boolean newval) {
		SecBaseObject sbo = node.m_accId;
		// Only application nodes carry the flag; it is set on the node's own object, and the job
		// type is not marked modified here.
		if (sbo instanceof ApplicationPriv) {
			ApplicationPriv apppriv = (ApplicationPriv) sbo;
			apppriv.setChallengeFlag(newval);
		}
	}

	/**
	 * Set the functional access control for the specified node.
	 */
	private void setFac(JobtypesTreeNode node, boolean newval) {
		SecBaseObject sbo = node.m_accId;
		// The job type is marked modified before the node kind is checked, so it is flagged even
		// when a missing parent privilege means nothing changes.
		m_jobtype.setIsModified(true);
		if (sbo instanceof ApplicationPriv) {
			ApplicationPriv apppriv = (ApplicationPriv) sbo;
			if (newval) {
				m_jobtype.addApplicationPriv(apppriv);
			} else {
				// remove corresponding modules&functions
				m_jobtype.removeApplicationPriv(apppriv.getName());
			}
		} else if (sbo instanceof ModulePriv) {
			ModulePriv modpriv = (ModulePriv) sbo;
			// A module changes only when its parent application, found by the parent node's name,
			// is already granted to the job type; otherwise the edit has no effect.
			JobtypesTreeNode appnode = (JobtypesTreeNode) node.getParent();
			String appname = appnode.m_accId.getName();
			ApplicationPriv apppriv = m_jobtype.getApplicationPriv(appname);
			if (apppriv != null) {
				if (newval) {
					apppriv.addModulePriv(modpriv);
				} else {
					// remove corresponding functions
					apppriv.removeModulePriv(modpriv.getName());
				}
			}
		} else if (sbo instanceof FunctionPriv) {
			// A function needs both its module and its grandparent application present on the job
			// type, and is then added to or removed from that module by name.
			JobtypesTreeNode modnode = (JobtypesTreeNode) node.getParent();
			JobtypesTreeNode appnode = (JobtypesTreeNode) modnode.getParent();
			String appname = appnode.m_accId.getName();
			ApplicationPriv apppriv = m_jobtype.getApplicationPriv(appname);
			if (apppriv != null) {
				ModulePriv modpriv = apppriv.getModulePriv(modnode.m_accId.getName());
				if (modpriv != null) {
					FunctionPriv funcpriv = (FunctionPriv) sbo;
					if (newval) {
						modpriv.addFunctionPriv(funcpriv);
					} else {
						modpriv.removeFunctionPriv(funcpriv.getName());
					}
				}
			}
		}
	}

	/**
	 * Get the current value from the model.
	 */
	public Object getValueAt(Object node, int column) {
		Object objRetval = null;
		switch (column) {

		case COLUMN_EXECUTE:
			objRetval = getExecuteIcon((JobtypesTreeNode) node);
			break;
		case COLUMN_CHALLENGE:
			objRetval = getChallengeIcon((JobtypesTreeNode) node);
			break;
		default:
			break;
		}
		return objRetval;
	}

	public void setButton(AbstractAction button) {
		m_button = button;
	}

	public void setProfile(Object id, boolean isEnabled) {
		// The object must be an AdministratableJobType; getExecuteIcon dereferences it for every
		// privilege row, so it has to be set before rows are painted.
		m_jobtype = (AdministratableJobType) id;
		m_isEnabled = isEnabled;
	}

	private javax.swing.ImageIcon getChallengeIcon(JobtypesTreeNode node) {
		SecBaseObject sbo = node.m_accId;
		// Only disabled icons are returned here, so the panel's handlers never toggle the
		// Challenge column.
		javax.swing.ImageIcon icon = JTableModelBase.m_boxUncheckedDisabled;
		if (sbo instanceof ApplicationPriv) {
			ApplicationPriv app = (ApplicationPriv) sbo;
			if (app.getChallengeFlag())
				icon = JTableModelBase.m_boxCheckedDisabled;
		}
		return icon;
	}

	private javax.swing.ImageIcon getExecuteIcon(JobtypesTreeNode node) {
		SecBaseObject sbo = node.m_accId;
		// Rows start as unchecked disabled, which is also what a module or function shows when a
		// parent privilege is missing from the job type.
		javax.swing.ImageIcon icon = JTableModelBase.m_boxUncheckedDisabled;

		if (sbo instanceof ApplicationPriv) {
			// this is an application
			String appname = sbo.getName();
			// A box is enabled only when the job type is not an AdministratorJobTypeImpl and
			// m_isEnabled is set, and it is checked when the job type holds the privilege; with an
			// application granted but one of its modules not, that module shows unchecked enabled
			// and its functions unchecked disabled.
			if (!(m_jobtype instanceof AdministratorJobTypeImpl) && m_isEnabled) {
				if (m_jobtype.getApplicationPriv(appname) != null)
					icon = JTableModelBase.m_boxCheckedEnabled;
				else
					icon = JTableModelBase.m_boxUncheckedEnabled;
			} else {
				if (m_jobtype.getApplicationPriv(appname) != null)
					icon = JTableModelBase.m_boxCheckedDisabled;
				else
					icon = JTableModelBase.m_boxUncheckedDisabled;
			}
		} else if (sbo instanceof ModulePriv) {
			// The application is looked up in the job type by the parent node's name, not through
			// the node's own object.
			JobtypesTreeNode appnode = (JobtypesTreeNode) node.getParent();
			String appname = appnode.m_accId.getName();
			ApplicationPriv apppriv = m_jobtype.getApplicationPriv(appname);
			if (apppriv != null) {
				// this is a module
				String modname = sbo.getName();
				if (!(m_jobtype instanceof AdministratorJobTypeImpl) && m_isEnabled) {
					if (apppriv.getModulePriv(modname) != null)
						icon = JTableModelBase.m_boxCheckedEnabled;
					else
						icon = JTableModelBase.m_boxUncheckedEnabled;
				} else {
					if (apppriv.getModulePriv(modname) != null)
						icon = JTableModelBase.m_boxCheckedDisabled;
					else
						icon = JTableModelBase.m_boxUncheckedDisabled;
				}
			}
		} else if (sbo instanceof FunctionPriv) {
			JobtypesTreeNode modnode = (JobtypesTreeNode) node.getParent();
			JobtypesTreeNode appnode = (JobtypesTreeNode) modnode.getParent();
			String appname = appnode.m_accId.getName();
			ApplicationPriv apppriv = m_jobtype.getApplicationPriv(appname);
			if (apppriv != null) {
				String modname = modnode.m_accId.getName();
				ModulePriv modpriv = apppriv.getModulePriv(modname);
				if (modpriv != null) {
					// this is a function
					String funcname = sbo.getName();
					if (!(m_jobtype instanceof AdministratorJobTypeImpl) && m_isEnabled) {
						if (modpriv.getFunctionPriv(funcname) != null)
							icon = JTableModelBase.m_boxCheckedEnabled;
						else
							icon = JTableModelBase.m_boxUncheckedEnabled;
					} else {
						if (modpriv.getFunctionPriv(funcname) != null)
							icon = JTableModelBase.m_boxCheckedDisabled;
						else
							icon = JTableModelBase.m_boxUncheckedDisabled;
					}
				}

			}
		}

		return icon;
	}
}

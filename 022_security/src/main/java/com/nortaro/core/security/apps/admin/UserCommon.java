package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.security.auth.SwingChangePswdDialog;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.impl.UserTransitionController;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JOptionPane;

class UserCommon {

	static AdministratableUser m_user;

	/**
	 * This method handles setting of a new account state which can happen in two
	 * ways. From the user properties panel (m_actionSave != null then) and from
	 * the status column in the table window when it can be set by itself with no other
	 * changes.
	 * @param oldstate
	 * @param newstate
	 * @param app reference to the launching acc object
	 * @param user reference to user whose state is changed
	 * @param comboStatus ref to the combo
	 * @param m_actionSave is the save action if any
	 * @param upp reference to hosting props panel if any
	 */
	// if @param m_actionSave is null, then we are not coming from the props panel, we are coming from combo in the table
	static boolean changeStatus(int oldstate, int newstate
	, AdminToolAcc app, AdministratableUser user, StatusCombo comboStatus, Action m_actionSave, UserPropertiesPanel upp) 
	{
		// do nothing if the same
		if (oldstate == newstate) return false;

		// get parent container from combo, not from outer containing
		Component parentWindow = CommonGuiUtils.getParentContainer(comboStatus);
		
		// suspension is not allowed from this tool
		if (newstate == AdministratableUser.SUSPENDED)
		{
			JOptionPane.showMessageDialog(parentWindow, "This tool does not allow you to set the status to Suspended.", "User Status Change", JOptionPane.ERROR_MESSAGE);
			// Every rejected change resets the combo to the user's current stored state.
			comboStatus.setState(user.getAccountState());
			return false;
		}

		// check if valid transition
		if(!UserTransitionController.isTransitionValid(oldstate, newstate))
		{
            JOptionPane.showMessageDialog(parentWindow, "This state transition is not allowed.  Pick a different transition and try again.", "User Status Change", JOptionPane.ERROR_MESSAGE);
			comboStatus.setState(user.getAccountState());
			return false;
		}
		
		// Set before changePassword, which may replace m_user with a new user object from the
		// dialog. The new state is then applied to m_user, not to user.
		m_user = user;

		// coming from props panel?
		if (m_actionSave != null)
		{
			// if unsaved changes exist and moving to active from either locked or retired, must save props panel first
			if (m_actionSave.isEnabled() && newstate == AdministratableUser.ACTIVE
			&& (oldstate == AdministratableUser.DISABLED || oldstate == AdministratableUser.RETIRED))
			{
				JOptionPane.showMessageDialog(parentWindow, Commands.m_strMustPersist, "Status To active", JOptionPane.ERROR_MESSAGE);
				comboStatus.setState(user.getAccountState());
				return false;
			}
			
			// if going to retired, confirm first
			else if (oldstate != AdministratableUser.RETIRED && newstate == AdministratableUser.RETIRED)
			{
				int resp = JOptionPane.showConfirmDialog(parentWindow, "This will place this on the Retired Users list.  Continue?","User Status"
				, JOptionPane.YES_NO_OPTION);
				if (resp != JOptionPane.YES_OPTION)
				{
					comboStatus.setState(user.getAccountState());
					return false;
				}
			}
			else if (oldstate == AdministratableUser.RETIRED && newstate != AdministratableUser.RETIRED)
			{
				int resp = JOptionPane.showConfirmDialog(parentWindow, "This will remove this user from the Retired Users list.  Continue?"
				,"User Status", JOptionPane.YES_NO_OPTION);
				if (resp != JOptionPane.YES_OPTION)
				{
					comboStatus.setState(user.getAccountState());
					return false;
				}
			}
		}
				
		// if moving from locked or retired to active change password	
		if (m_actionSave != null && (oldstate == AdministratableUser.DISABLED || oldstate == AdministratableUser.RETIRED)
		&&  newstate == AdministratableUser.ACTIVE)
		{
			JOptionPane.showMessageDialog(parentWindow, "Specify a new startup password for this user in the next dialog."
			, "User Status Change", JOptionPane.INFORMATION_MESSAGE);
			// Only reached from the properties panel, so here the dialog always persists the
			// password.
			if (!changePassword(user, m_actionSave, upp))
			{
				comboStatus.setState(user.getAccountState());
				return false;
			}
		}
		
		// put new state in effect and update cached instance also
		m_user.setAccountState(newstate);
		comboStatus.setState(newstate);
		AdminToolCacheAcc.getInstance().changeUserStatus(app, m_user);
		// Marks the properties panel as having unsaved changes.
		if (m_actionSave != null)
			m_actionSave.setEnabled(true);
			
		return true;
	}

	/**
	* Change password for the referenced user.
	* @return boolean indicating whether password change operation was successful or not
	*/
	static boolean changePassword(AdministratableUser user, Action actionSave, UserPropertiesPanel upp)
	{
		boolean ret = true;
		//get a dialog
		SwingChangePswdDialog dlg = new SwingChangePswdDialog(user, true);

		// persist only when coming from the props panel
		if (actionSave == null)
			dlg.setPersistFlag(false);
		else
			dlg.setPersistFlag(true);
		//show the dialog
		dlg.show();
		
		// Copied whether or not the dialog succeeded.
		if (upp != null)
			upp.m_pswd = dlg.getNewPassword();
		//return true and change flag if successful
		ret = dlg.getSuccessFlag();
		// On success pre-expire is forced on; doClick, unlike setSelected, also fires the
		// checkbox's listeners.
		if (ret)
		{
			// turn on pre-expire always when password is changed
			if (upp != null && !upp.m_chkPreExpire.isSelected())
				upp.m_chkPreExpire.doClick();
			
			if (dlg.getNewUser() != null)
			{
				AdministratableUser olduser = user;
				AdministratableUser newuser = dlg.getNewUser();
				m_user = newuser;
				newuser.expirePassword(true);	// pre-expire handled above
				if (upp != null)
					upp.updatePanel(newuser);
				// Swaps the cached entry so later lookups find the object returned by the dialog.
				AdminToolCacheAcc.getInstance().replace(olduser, newuser);
			}
			else
			{
				user.expirePassword(true);	// pre-expire handled above
				if (upp != null)
					upp.updatePanel(user);
			}
		}
		//return result
		return ret;
	}
}

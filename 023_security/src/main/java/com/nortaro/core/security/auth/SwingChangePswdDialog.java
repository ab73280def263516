/*
 * A modal dialog for changing a user's password. It shows the user name read-only, an old-password
 * field and the new password typed twice. OK checks that the two new entries match and validates
 * the new one against the password-format policy from AuthenticationPolicySP. When persisting is
 * enabled, it also stores the password through UserSP. Only after that does it set the success
 * flag and dispose the dialog. Callers show the dialog, which blocks because it is modal, and then
 * read getSuccessFlag(), the typed passwords and getNewUser().
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JPasswordFieldAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.impl.AdministratableUser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

@SuppressWarnings({"unused"})
public class SwingChangePswdDialog extends JDialog
{
	private JPanel m_panelParent = new JPanel();
	private JPanel m_panelForUiElements = new JPanel();
	private JPanel m_panelForButtons = new JPanel();
	// The two spacer panels fill grid rows 3 and 5, and their insets add vertical gaps around the
	// old-password panel.
	private JPanel m_panelSpacer1 = new JPanel();
	private JPanel m_panelOldPswd = new JPanel();
	private JPanel m_panelSpacer2 = new JPanel();
	private JPanel m_panelNewPassword = new JPanel();
	private JLabel m_labelUserName = new JLabel();
	private JLabel m_labelType2 = new JLabel();
	private JLabel m_labelRetype = new JLabel();
	private JLabel m_labelType1 = new JLabel();
	private JTextField m_tfUser = new JTextField();
	private JPasswordFieldAPV m_pswdTypeNewPswd;
	private JPasswordFieldAPV m_pswdRetypeNewPswd;
	private JPasswordFieldAPV m_pswdTypeOldPswd;
	private JButtonAPV m_btnCancel;
	private JButtonAPV m_btnOK;
	private String m_username;
	// Becomes true only after validation passes and, when persisting, the store succeeds; Cancel
	// and closing the window leave it false.
	private boolean m_successFlag = false;
	// Selects the setPassword overload that takes no old password; the AdministratableUser
	// constructor also removes the old-password panel when it is set.
	private boolean m_dontCheckOldPassword = false;
	// True for the username constructor. The AdministratableUser constructor and
	// setPersistFlag(false) turn it off, leaving the caller to store getNewPassword().
	private boolean m_persistPasswordUponExit = true;
	private ImageIcon m_icon = IconsAPV.getInstance().getIcon("USER");
	// Created when the class loads and shared by every instance as the dialog's owner; each
	// construction sets its icon again.
	private static JFrame m_frame = new JFrame();
	// Assigned only when the password is persisted, so it stays null otherwise.
	private AdministratableUser m_newuser;

	// Persistence is turned off whatever the flag says. The old-password panel is removed after
	// jbInit() has added it, so only the user and new-password fields remain visible.
	public SwingChangePswdDialog(AdministratableUser user, boolean dontCheckOldPassword)
	{
		this(user.getName());
		
		m_persistPasswordUponExit = false;
		m_dontCheckOldPassword = dontCheckOldPassword;

		if (dontCheckOldPassword)
		{
			m_panelForUiElements.remove(m_panelOldPswd);
		}
	}

	public SwingChangePswdDialog(String username)
	{
		// The shared static frame becomes the owner of every change-password dialog.
		super(m_frame);
		
		m_frame.setIconImage(m_icon.getImage());
		setName("Swing Change Password Dialog");
		m_username = username;

		// A null name only triggers the error message, and jbInit() is skipped, so the dialog gets
		// no components.
		if (m_username == null)
		{
			JOptionPane.showMessageDialog(null, "Incoming user is null", "Invalid User", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			try
			{
				jbInit();
			}
			catch (Exception e)
			{
				// The exception is printed and not rethrown, so construction still completes.
				e.printStackTrace();
			}
		}
	}

	// Builds every component, lays them out, packs and centers the dialog, and attaches the button
	// listeners. setModal(true) makes show() block until dispose().
	private void jbInit() throws Exception
	{

		// Closing the window disposes it without touching the success flag, the same outcome as
		// Cancel.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		m_pswdTypeNewPswd = new JPasswordFieldAPV();
		m_pswdTypeNewPswd.setHelp("Type new password for this user");
		m_pswdTypeNewPswd.setName("NewPswd");
		m_pswdRetypeNewPswd = new JPasswordFieldAPV();
		m_pswdRetypeNewPswd.setHelp("Type new password again for this user");
		m_pswdRetypeNewPswd.setName("RetypePswd");
		m_pswdTypeOldPswd = new JPasswordFieldAPV();
		m_pswdTypeOldPswd.setHelp("Type existing password for this user");
		m_pswdTypeOldPswd.setName("OldPswd");
		m_btnCancel = new JButtonAPV();
		m_btnCancel.setHelp("Exit dialog without changing anything");
		m_btnCancel.setName("CANCEL");
		m_btnOK = new JButtonAPV();
		m_btnOK.setHelp("Attempt to change the password for this user");
		m_btnOK.setName("OK");
		m_panelParent.setLayout(new BorderLayout());
		m_btnCancel.setText("Cancel");
		m_btnOK.setText("  OK  ");
		m_panelForUiElements.setLayout(new GridBagLayout());
		m_labelUserName.setText("User");
		m_tfUser.setText(m_username);
		m_tfUser.setBackground(SystemColor.control);
		// Disabled and non-editable, so the name is displayed but cannot be changed.
		m_tfUser.setEnabled(false);
		m_tfUser.setMinimumSize(new Dimension(124, 21));
		m_tfUser.setPreferredSize(new Dimension(124, 21));
		m_tfUser.setEditable(false);
		m_panelOldPswd.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Old Password"), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
		m_panelOldPswd.setLayout(new GridBagLayout());
		m_panelNewPassword.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "New Password"), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
		m_panelNewPassword.setLayout(new GridBagLayout());
		m_labelType2.setText("Type");
		m_labelRetype.setText("Retype");
		m_panelForUiElements.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		m_labelType1.setText("   Type");
		m_pswdTypeNewPswd.setPreferredSize(new Dimension(124, 21));
		m_pswdTypeNewPswd.setMinimumSize(new Dimension(124, 21));
		m_pswdRetypeNewPswd.setPreferredSize(new Dimension(124, 21));
		m_pswdRetypeNewPswd.setMinimumSize(new Dimension(124, 21));
		m_pswdTypeOldPswd.setPreferredSize(new Dimension(124, 21));
		m_pswdTypeOldPswd.setMinimumSize(new Dimension(124, 21));
		this.setModal(true);
		this.setTitle("Change Password");
		this.getContentPane().add(m_panelParent, BorderLayout.CENTER);
		m_panelParent.add(m_panelForUiElements, BorderLayout.CENTER);
		// Row 0 holds the user label and field, the field spanning rows 0 and 1. The old-password
		// panel is row 4 and the new-password panel row 6, both spanning two columns.
		m_panelForUiElements.add(m_labelUserName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
		m_panelForUiElements.add(m_tfUser, new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
		m_panelForUiElements.add(m_panelSpacer1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		m_panelForUiElements.add(m_panelOldPswd, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		m_panelOldPswd.add(m_labelType1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		m_panelOldPswd.add(m_pswdTypeOldPswd, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
		m_panelForUiElements.add(m_panelSpacer2, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		m_panelForUiElements.add(m_panelNewPassword, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		m_panelNewPassword.add(m_labelType2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		m_panelNewPassword.add(m_labelRetype, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
		m_panelNewPassword.add(m_pswdTypeNewPswd, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
		m_panelNewPassword.add(m_pswdRetypeNewPswd, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
		m_panelParent.add(m_panelForButtons, BorderLayout.SOUTH);
		m_panelForButtons.add(m_btnOK, null);
		m_panelForButtons.add(m_btnCancel, null);
		this.pack();
		this.setLocationRelativeTo(null); // center the dialog


		m_btnCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					btnCancel_actionPerformed();
				}
			});

		m_btnOK.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					btnOK_actionPerformed();
				}
			});
	}

	// Checks run in order and stop at the first failure. For example, "abc123" against a retyped
	// "abc124" shows the mismatch message and returns, and the dialog stays open with the flag
	// still false.
	private void btnOK_actionPerformed()
	{
		String strNewPswd = new String(m_pswdTypeNewPswd.getPassword());
		String strRetypeNewPswd = new String(m_pswdRetypeNewPswd.getPassword());
		String strOldPswd = new String(m_pswdTypeOldPswd.getPassword());


		// #1:  The new passwords don't match
		if (!strNewPswd.equals(strRetypeNewPswd))
		{
			JOptionPane.showMessageDialog(this, "The new passwords do not match.  Please retype the new password and try again", "New Password Mismatch", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// #2:  The new password doesn't meet the password format policy.
		try
		{
			// This will throw if the password needs attention.
			AuthenticationPolicySP authSP = (AuthenticationPolicySP) ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
			// The policy is fetched on each click and cast to PasswordFormatPolicy; validate()
			// receives null as its first argument.
			PasswordFormatPolicy formatPolicy = (PasswordFormatPolicy) authSP.query("PasswordFormat");

			// A rejected password throws PasswordFormatException, which skips persisting and is
			// handled by the first catch.
			formatPolicy.validate(null, strNewPswd);

			// Without persistence, success needs only the match and the format check to pass.
			if ( m_persistPasswordUponExit )
			{
				// Get the UserSP.
				UserSP userSP = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
	
				// Get the user
				User user = userSP.query(m_username);
				
				// Set the password for the user, confirming the old one unless the dialog was
				// opened without it.
				m_newuser = (AdministratableUser) (m_dontCheckOldPassword ? userSP.setPassword(user, strNewPswd)
					: userSP.setPassword(user, strOldPswd, strNewPswd));
			}
			// The flag is set before dispose(), because dispose() lets the caller's blocked show()
			// return and read it.
			m_successFlag = true;
			dispose();
		}
		catch (PasswordFormatException ex)
		{
			// The dialog stays open after the message, so the user can retype and press OK again.
			JOptionPane.showMessageDialog(this, "The new password must be greater than or equal to 6 characters.  Please retype the new password and try again", "New Password Length", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (Throwable ex)
		{
			// Any other failure, from the proxies, the user query or setPassword, is reported
			// here. The flag stays false and the dialog remains open.
			new ErrorDialog(ex).show();
		}
	}

	// Leaves m_successFlag untouched, so a cancelled dialog reports false.
	private void btnCancel_actionPerformed()
	{
		dispose();
	}

	public boolean getSuccessFlag()
	{
		return m_successFlag;
	}
	
	// Reads the field at call time; dispose() does not clear it, so the typed value is still there
	// after the dialog closes.
	public char[] getNewPassword()
	{
		return m_pswdTypeNewPswd.getPassword();
	}

	// Null unless the password was persisted through UserSP.
	public AdministratableUser getNewUser()
	{
		return m_newuser;
	}

	// Read in btnOK_actionPerformed(), so it must be set before OK is pressed, in practice before
	// the dialog is shown.
	public void setPersistFlag(boolean persistFlag)
	{
		m_persistPasswordUponExit = persistFlag;
	}

	// When the old-password panel was removed, the user could not type into this field, so it
	// holds whatever was there initially.
	public char[] getOldPassword()
	{
		return m_pswdTypeOldPswd.getPassword();
	}
}

/*
 * Shows a SwingAuthorizationDialog under its own frame, which carries the title and icon. It
 * disposes the frame once the modal dialog returns, then passes on the dialog's result and typed
 * credentials.
 */
package com.nortaro.core.security.auth;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class SwingAuthorizationFrame extends JFrame
{
	SwingAuthorizationDialog mDlg;

	SwingAuthorizationFrame(String title, ImageIcon icon)
	{
		// The frame is placed off screen at zero size, so show() makes it visible without it
		// appearing.
		setBounds(-1000, -1000, 0, 0);
		setIconImage(icon.getImage());
		setTitle(title);
		show();
		
		mDlg = new SwingAuthorizationDialog(this, title);
	}

	boolean isOK()
	{
		return mDlg.isOK();
	}

	String getLoginNameField()
	{
		return mDlg.mLoginNameField.getText();
	}

	char[] getPasswordField()
	{
		return mDlg.mPasswordField.getPassword();
	}

	void showDialog(Component comp)
	{
		mDlg.setLocationRelativeTo(comp);
		mDlg.showDialog();
		this.dispose();
	}

}

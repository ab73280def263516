/*
 * Wraps the extended login dialog in an owner frame and exposes the dialog's confirmation flag and
 * field contents after showDialog returns.
 */
package com.nortaro.core.security.auth;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class ExtraAuthenticationInfoFrame extends JFrame {
    ExtraAuthenticationInfoDialog mDlg;

    ExtraAuthenticationInfoFrame(String title, ImageIcon icon, ImageIcon splash ) {
        super();
        // Zero size at -1000,-1000 keeps the shown owner frame out of sight while it supplies the
        // title and icon.
        setBounds(-1000,-1000,0,0);
        this.setIconImage(icon.getImage());
        setTitle(title);
        show();
        mDlg = new ExtraAuthenticationInfoDialog(this, title, splash);
    }

    boolean isOK() {
        return mDlg.isOK();
    }

    String getLoginNameField() {
        return mDlg.mLoginNameField.getText();
    }

    char[] getPasswordField() {
        return mDlg.mPasswordField.getPassword();
    }

    String getDatabaseField() {
        return mDlg.mDbField.getText();
    }

    void showDialog(Component comp) {
        mDlg.setLocationRelativeTo(comp);
        mDlg.showDialog();
        // Only the frame is disposed; the getters still read the dialog's fields afterwards.
        dispose();
    }
}

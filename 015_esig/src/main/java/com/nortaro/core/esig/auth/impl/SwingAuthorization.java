/*
 * Wraps a SwingAuthDialog in an invisible owner frame so the dialog carries the given icon and
 * title. It exposes the user's choice and field values after showDialog returns.
 */
package com.nortaro.core.esig.auth.impl;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class SwingAuthorization extends JFrame {

    SwingAuthDialog mDlg;

    SwingAuthorization(String title, ImageIcon icon) {
        // Off-screen frame that carries the icon and title for the dialog
        this.setBounds(-1000, -1000, 0, 0);
        this.setIconImage(icon.getImage());
        this.setTitle(title);
        // Shown at -1000,-1000 with zero size, so it exists as the dialog's owner without
        // appearing on screen.
        this.show();

        mDlg = new SwingAuthDialog(this, title);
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

    void showDialog() {
        // Blocks until the modal dialog closes, then disposes this frame. The dialog's field
        // values are read afterwards.
        mDlg.showDialog(null);
        dispose();
    }
}

/*
 * Extends the login dialog with a splash image on its west side and a Database label and text
 * field added to the inherited input panel.
 */
package com.nortaro.core.security.auth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

class ExtraAuthenticationInfoDialog extends SwingAuthorizationDialog {

    JTextField mDbField = new JTextField();

    ExtraAuthenticationInfoDialog(Frame frame, String title, ImageIcon splash) {
        super(frame,title);
        JLabel labelForSplashScreen = new JLabel();
        labelForSplashScreen.setIcon(splash);
        Container contentPane = this.getContentPane();
        contentPane.add(labelForSplashScreen, BorderLayout.WEST);

        JLabel dbLabel = new JLabel("Database");
        // Grid row 2: the label in column 0, and the field in column 1 growing horizontally, both
        // with 6-pixel side insets.
        m_userInputPanel.add(dbLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 6), 0, 0));
        m_userInputPanel.add(mDbField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 6), 0, 0));
        // Packing after the extra components are added sizes the dialog to include them.
        pack();
        setLocationRelativeTo(frame);
    }
}

/*
 * Collects e-signature credentials with a modal Swing login dialog hosted by an off-screen
 * SwingAuthorization frame. It copies the name and password into ESigUserInfo only when OK was
 * pressed, and shows messages in a plain option pane.
 */
package com.nortaro.core.esig.auth.impl;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.esig.auth.ESigInteractor;
import com.nortaro.core.esig.auth.ESigUserInfo;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ESigSwingInteractor implements ESigInteractor {

    @Override
    public void collectInfo(ESigUserInfo info) {

        String title = "Esig Authentication";
        ImageIcon icon = IconsAPV.getInstance().getIcon("USER");
        SwingAuthorization dlg = new SwingAuthorization(title, icon);
        dlg.showDialog();
        if (dlg.isOK()) {
            info.setUserName(dlg.getLoginNameField());
            info.setPassword(dlg.getPasswordField());
            info.setAction(true);
        } else {
            // Cancel and closing the window both leave the name and password unset and mark the
            // info as cancelled.
            info.setAction(false);
        }

    }

    @Override
    public void diplayMessage(String msg) {

        JOptionPane.showMessageDialog(null, msg);
    }
}

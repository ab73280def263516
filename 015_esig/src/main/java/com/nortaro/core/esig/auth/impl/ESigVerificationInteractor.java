/*
 * Collects credentials through one ESigVerificationDialog, built on first use and reused
 * afterwards, and shows failures as error dialogs over it.
 */
package com.nortaro.core.esig.auth.impl;

import com.nortaro.core.esig.auth.ESigInteractor;
import com.nortaro.core.esig.auth.ESigUserInfo;
import com.nortaro.core.esig.gui.ESigVerificationDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class ESigVerificationInteractor implements ESigInteractor {

    private ESigVerificationDialog mDialog = null;

    @Override
    public void collectInfo(final ESigUserInfo userInfo) {

        // The owner comes from the first userInfo only, and later calls reuse that dialog even
        // with another parent window. An owner that is neither a Dialog nor a Frame, null
        // included, gets an unowned dialog.
        if (mDialog == null) {
            if (userInfo.getParentWindow() instanceof Dialog) {
                mDialog = new ESigVerificationDialog((Dialog) userInfo.getParentWindow());
            } else if (userInfo.getParentWindow() instanceof Frame) {
                mDialog = new ESigVerificationDialog((Frame) userInfo.getParentWindow());

            } else {
                mDialog = new ESigVerificationDialog();
            }
        }
        mDialog.showDialog(userInfo);
    }

    /**
     * Display a message.
     */
    @Override
    public void diplayMessage(String msg) {

        // Before the first collectInfo, mDialog is null and JOptionPane falls back to its default
        // frame.
        JOptionPane.showMessageDialog(mDialog, msg, "ESig Verification Failure", JOptionPane.ERROR_MESSAGE);
    }
}

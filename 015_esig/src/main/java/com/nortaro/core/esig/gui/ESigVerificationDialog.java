package com.nortaro.core.esig.gui;

import com.nortaro.core.esig.ESigDialogInterceptor;
import com.nortaro.core.esig.auth.ESigUserInfo;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * This class displays a simple dialog for entering an electronic signature
 * username/password.
 */

public class ESigVerificationDialog extends JDialog {

    private PasswordPanel mPwdPanel = null;

    /**
     * Constructs a modal dialog with no owner.
     */

    public ESigVerificationDialog() {
        init ();
    }

    /**
     * Constructs a modal dialog with the given owner.
     *
     * @param dlg owner of the dialog
     */

    public ESigVerificationDialog(final Dialog dlg) {
        super(dlg);
        init ();
    }

    /**
     * Constructs a modal dialog with the given owner.
     *
     * @param fra owner of the dialog
     */

    public ESigVerificationDialog(final Frame fra) {
        super(fra);
        init ();
    }

    /**
     * Shared by all constructors so every variant gets the same content pane, size, modality and
     * close behaviour. The content pane is set here, before showDialog, because PasswordPanel
     * needs a top-level ancestor to install its focus policy.
     */
    private void init() {
        setTitle("Electronic Signature Verification");
        setModal(true);
        mPwdPanel = new PasswordPanel();
        setContentPane(mPwdPanel);
        final Dimension d600x400 = new Dimension(600,400);
        setSize(d600x400);
        setLocationRelativeTo(null);  // use Java to center window on screen 

        // Without a Cancel button the dialog must not be closable either
        if (!ESigDialogInterceptor.displayCancelButton()) {
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
    }

    /**
     * Displays the dialog and collects USERNAME and PASSWORD for the
     * given context.
     *
     * @param info this object is "populated" with the user input:
     * username, password and action taken (OK vs. Cancel)
     */

    public void showDialog(final ESigUserInfo info) {
        // The panel must be filled before show(): initialize resets the action to false and sets
        // the focus order. Because the dialog is modal, show() blocks until OK or Cancel hides it,
        // so info holds the result when this returns. A title-bar close, where allowed, leaves the
        // action false.
        mPwdPanel.initialize(info);
        show();
    }

}

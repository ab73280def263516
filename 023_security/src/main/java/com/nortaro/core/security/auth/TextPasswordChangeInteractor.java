/*
 * Answers a password-change callback exchange without prompting. Given a confirmation callback
 * followed by a password callback, it selects index 3 and supplies the constant PASS. Given an
 * ExceptionCallback first, it shows that exception's message in a Swing message dialog. Any other
 * first callback raises UnsupportedCallbackException.
 */
package com.nortaro.core.security.auth;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JOptionPane;

public class TextPasswordChangeInteractor implements Interactor {

    public final static String PASS = "pass";


    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
        if (!(callbacks[0] instanceof ConfirmationCallback && callbacks[1] instanceof PasswordCallback)) {

            if (callbacks[0] instanceof ExceptionCallback) {
                ExceptionCallback exc = (ExceptionCallback) callbacks[0];
                // The null parent centres the modal dialog on screen, and this call waits until
                // the dialog is dismissed.
                JOptionPane.showMessageDialog(null, exc.getException().getMessage());
                return;
            }
            else {
                throw new UnsupportedCallbackException
                (callbacks[0], "Unrecognized Callback");
            }
        }

        ConfirmationCallback cc = (ConfirmationCallback) callbacks[0];
        // 3 is the value of ConfirmationCallback.OK, so the selection reads as OK to code that
        // compares against that constant.
        cc.setSelectedIndex(3);

        PasswordCallback pc = (PasswordCallback) callbacks[1];
        pc.setPassword(readPassword());
    }


    private char[] readPassword() {
        char[] passwordChars = new char[PASS.length()];
        for (int i = 0; i < PASS.length(); ++i) {
            passwordChars[i] = PASS.charAt(i);
        }

        return passwordChars;
    }
}

/*
 * Interactor that fills the name and password callbacks, and the database in
 * ExtraAuthenticationInfo, from a login dialog built from that info; two callbacks are rejected,
 * and other counts are rejected unless the first is an ExceptionCallback.
 */
package com.nortaro.core.security.auth;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.ImageIcon;

/* Displays a dialog to the user requesting name, password and database
   information, using the ExtraAuthenticationInfo passed in the callbacks. */
public class ExtraAuthenticationInfoInteractor implements Interactor {

    public void handle(Callback[] callbacks) throws java.io.IOException, UnsupportedCallbackException {
        if(callbacks.length == 3) {
            // If the three callbacks are not name, password and extra info in that order, the
            // method returns without filling anything or throwing.
            if(callbacks[0] instanceof NameCallback &&
               callbacks[1] instanceof PasswordCallback &&
               callbacks[2] instanceof ExtraAuthenticationInfoCallback) {
                ExtraAuthenticationInfoCallback eac = (ExtraAuthenticationInfoCallback)callbacks[2];
                String title = eac.getExtraAuthenticationInfo().getAppDesc();
                ImageIcon icon = eac.getExtraAuthenticationInfo().getIcon();
                ImageIcon splash = eac.getExtraAuthenticationInfo().getSplash();

                // DISPLAY dialog using values passed in
                ExtraAuthenticationInfoFrame frame = new ExtraAuthenticationInfoFrame(title,icon, splash);
                // The info's parent frame positions the dialog.
                frame.showDialog(eac.getExtraAuthenticationInfo().getParent());

                // When the dialog is not confirmed nothing is set, so the password stays null and
                // BaseLoginModule reports a cancelled login.
                if(frame.isOK()) {
                    NameCallback nc = (NameCallback)callbacks[0];
                    nc.setName(frame.getLoginNameField());

                    PasswordCallback pc = (PasswordCallback)callbacks[1];
                    pc.setPassword(frame.getPasswordField());

                    // Database entered in the dialog
                    eac.getExtraAuthenticationInfo().setDatabase(frame.getDatabaseField());
                }
            }
        } else if (callbacks.length == 2) {
            // BaseLoginModule sends only two callbacks when no ExtraAuthenticationInfo was set,
            // and this interactor cannot handle that case.
            throw new UnsupportedCallbackException(callbacks[0], "When using the ExtraAuthenticationInfoInteractor, you need to call LoginHandler.setExtraAuthenticationInfo() to display additional information on authentication dialog.");
        } else {
            // Any other count ends quietly when the first callback is an ExceptionCallback.
            if(callbacks[0] instanceof ExceptionCallback)
                return;
            // Unknown
            throw new UnsupportedCallbackException(callbacks[0],"Unrecognized Callback");
        }

    }
}

package com.nortaro.core.security.auth;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JOptionPane;

/**
 * Drives the change-password dialog from a callback array. It expects a name, a new-password
 * callback and a confirmation callback, with an optional fourth callback for the old password.
 */
public class SwingChangePswdInteractor implements Interactor
{
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		// This four-callback form must be tested before the three-callback form below, because
		// that condition also matches four-element arrays.
		if (callbacks[0] instanceof NameCallback && callbacks[1] instanceof PasswordCallback && callbacks[2] instanceof ConfirmationCallback && callbacks.length > 3 && callbacks[3] instanceof PasswordCallback)
		{
		    // Get a username and a password
		    // Asks password, asks confirmation,
		    // Asks new password 1st time, then asks it 2nd time

			SwingChangePswdDialog dlg;
			NameCallback nc = (NameCallback) callbacks[0];

			dlg = new SwingChangePswdDialog(nc.getName());
			// Persisting is off, so the new password travels back only through the callbacks.
			dlg.setPersistFlag(false);
			dlg.show();

            if ( dlg.getSuccessFlag() )
            {
                // Set the password

                PasswordCallback pc = (PasswordCallback) callbacks[1];
                pc.setPassword(dlg.getNewPassword());

                // Confirm OK
    			ConfirmationCallback cc = (ConfirmationCallback) callbacks[2];
    			// Index 3 equals ConfirmationCallback.OK; index 2 in the cancel branch equals
    			// ConfirmationCallback.CANCEL.
    			cc.setSelectedIndex(3);

    			// Pass back the old password
   				PasswordCallback oldPc = (PasswordCallback) callbacks[3];
   				oldPc.setPassword(dlg.getOldPassword());
            }
            else
            {
    			ConfirmationCallback cc = (ConfirmationCallback) callbacks[2];
	    		cc.setSelectedIndex(2);
            }
		}
		else if (callbacks[0] instanceof NameCallback && callbacks[1] instanceof PasswordCallback && callbacks[2] instanceof ConfirmationCallback)
		{
		    // Get a username and a password
		    // Asks new password 1st time, then asks it 2nd time

			SwingChangePswdDialog dlg;
			NameCallback nc = (NameCallback) callbacks[0];

			dlg = new SwingChangePswdDialog(nc.getName());
			dlg.setPersistFlag(false);
			dlg.show();

            if ( dlg.getSuccessFlag() )
            {
                // Set the password

                PasswordCallback pc = (PasswordCallback) callbacks[1];
                pc.setPassword(dlg.getNewPassword());

                // Confirm OK
    			ConfirmationCallback cc = (ConfirmationCallback) callbacks[2];
    			cc.setSelectedIndex(3);
            }
            else
            {
    			ConfirmationCallback cc = (ConfirmationCallback) callbacks[2];
	    		cc.setSelectedIndex(2);
            }
		}
		else if (callbacks[0] instanceof ExceptionCallback)
		{
			ExceptionCallback exc = (ExceptionCallback) callbacks[0];

			JOptionPane.showMessageDialog(null, exc.getException().getMessage());
		}
		else
		{
			// This service provider can't handle this messages's callbacks
			throw new UnsupportedCallbackException(callbacks[0], "Unrecognized Callback");

		}
	}
}

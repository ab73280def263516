package com.nortaro.core.security.auth;

import com.nortaro.core.apv.gui.icons.IconsAPV;

import java.awt.Frame;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Login interactor: shows the authorization dialog and fills the name and password callbacks when
 * the user presses OK.
 */
public class SwingInteractor implements Interactor
{
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		if (callbacks[0] instanceof NameCallback && callbacks[1] instanceof PasswordCallback)
		{
		    // Get a username and a password

			NameCallback nc = (NameCallback) callbacks[0];
			PasswordCallback pc = (PasswordCallback) callbacks[1];

			String title = "User Authentication";
			ImageIcon icon = IconsAPV.getInstance().getIcon("USER");
		    // Null means the dialog is centered on the screen.
		    Frame baseComponentForCenteringDlg = null;

			// We can optionally have another tertiary callback that contains some extra information, such as the
			// parent frame from which the login request originates.
			// We'd like our auth dialog to show up centered on that parent, so we can optionally
			// get it from the tertiary callback. If we don't have that info,
			// then we center our dialog on the screen, rather than being centered on some parent.
			if (callbacks.length == 3 && callbacks[2] instanceof ExtraAuthenticationInfoCallback)
			{
				ExtraAuthenticationInfoCallback eaic = (ExtraAuthenticationInfoCallback) callbacks[2];
				baseComponentForCenteringDlg = eaic.getExtraAuthenticationInfo().getParent();
			}

			// Create a new dialog window for user login.
			SwingAuthorizationFrame dlg = new SwingAuthorizationFrame("User Authentication", icon);

			// Blocks until the modal dialog closes; the hidden owner frame is disposed before this
			// returns.
			dlg.showDialog(baseComponentForCenteringDlg);
			// On cancel or window close the callbacks are left unset.
			if (dlg.isOK())
			{
				nc.setName(dlg.getLoginNameField());
				// The password is passed as a char array straight from the field.
				pc.setPassword(dlg.getPasswordField());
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

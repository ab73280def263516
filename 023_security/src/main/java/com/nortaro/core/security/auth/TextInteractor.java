/*
 * Supplies fixed credentials to a login callback exchange without asking anyone. Given a name
 * callback followed by a password callback, it fills in the constant USERNAME and PASS. Given an
 * ExceptionCallback first, it logs the failed login at INFO and returns. Any other first callback
 * raises UnsupportedCallbackException.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.log.LogUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class TextInteractor implements Interactor {

	public final static String USERNAME = "Administrator";
	public final static String PASS = "Administrator";


    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException 
    {
        // The && short-circuits, so a one-element array holding only an ExceptionCallback never
        // touches index 1. A lone NameCallback with no second element throws
        // ArrayIndexOutOfBoundsException.
        if (!(callbacks[0] instanceof NameCallback && callbacks[1] instanceof PasswordCallback)) {

            if (callbacks[0] instanceof ExceptionCallback) {
            	ExceptionCallback exc = (ExceptionCallback) callbacks[0];

				// The entry names the constant USERNAME, not a name taken from the failed attempt.
				LogUtil.log(Logger.getLogger("com.nortaro.core.security"), 
				            Level.INFO,
				            "Login failed.",
				            USERNAME,
				            exc.getException().getMessage());
                return;
            }
            else {
                throw new UnsupportedCallbackException
                    (callbacks[0], "Unrecognized Callback");
            }
        }

        // fill in the fixed username and password
        NameCallback nc = (NameCallback) callbacks[0];
        nc.setName(USERNAME);
        
        PasswordCallback pc = (PasswordCallback) callbacks[1];
        pc.setPassword(readPassword());
    }


    private char[] readPassword() throws IOException {
        // A new array is built on every call, so PASS itself is never handed to the callback.
        char[] passwordChars = new char[PASS.length()];
        for (int i = 0; i < PASS.length(); ++i) {
            passwordChars[i] = PASS.charAt(i);
        }
        
        return passwordChars;
    }
}

/*
 * Holds two identifiers fixed at construction and, when given a callback array, writes a name
 * built from them into a single NameCallback; no other callback in the array is read or changed.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.internal.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;

/**
 * Answers the first name callback with "userSessionID:authSessionID",
 * leaving out whichever identifier is missing.
 */
class RRCallbackHandler implements CallbackHandler {
	
	protected static final String LOG_NAME = RRCallbackHandler.class.getName();
	
	private ABID mUserSessionID, mAuthSessionID;
	
	public RRCallbackHandler(ABID userSessionID, ABID authID) { 
		mUserSessionID = userSessionID; mAuthSessionID = authID;
	}

	private String getName() {
		// Example: user ID u with no auth ID gives "u:", no user ID with auth ID a gives ":a", and
		// neither gives ":".
		String name = mUserSessionID == null ? "" : mUserSessionID.toString();
		name += ":"; 
		if(mAuthSessionID != null) name += mAuthSessionID.toString();	
		return name;
	}

	public void handle(Callback[] callbacks) {
		for(int i = 0; i < callbacks.length; i++) {
			// Callbacks of other kinds are skipped rather than rejected, so handle never throws
			// UnsupportedCallbackException.
			if(!(callbacks[i] instanceof NameCallback)) continue;
			NameCallback nc = (NameCallback) callbacks[i];
			String name = getName();
			Logger.finer(LOG_NAME, "handle", "Name callback, setting name to " + name);
			nc.setName(name);
			// Returning here leaves any later NameCallback in the array unset.
			return; 
		}
	}
}

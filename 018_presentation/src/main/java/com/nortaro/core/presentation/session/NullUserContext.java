/*
 * Placeholder context for when no user is authenticated: the user, the id and the rights are null,
 * and both names read "unknown".
 */
package com.nortaro.core.presentation.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureActionRunner;

/**
 * UserContext without an authenticated user.
 */
final class NullUserContext implements UserContext {

    public NullUserContext() {}
    
    public User getUser() {
    	return null;
    }
    
    public ABID getUserid() 
    {
        return null;
    }


    public String getLoginName() {
        return "unknown";
    }

    public String getRealName() {
        return "unknown";
    }

	public SecureActionRunner getUserRights() {
		return null;
	}

}

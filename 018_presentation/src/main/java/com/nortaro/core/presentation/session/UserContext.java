package com.nortaro.core.presentation.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureActionRunner;

import java.io.Serializable;

/**
 * Details of the authenticated user.
 */
public interface UserContext extends Serializable {
	
	/**
	 * Get the authenticated user.
	 */
	public com.nortaro.core.security.User getUser();
    /**
     * Get the ABID for this authenticated user.
     */
    public ABID getUserid();

    /**
     * Get this authenticated user's login name.
     */
    public String getLoginName();

    /**
     * Get this authenticated user's real name.
     */
    public String getRealName();

    /**
     * Get the rights object.
     * 
     * @return The SecureActionRunner for this user.
     */
    public SecureActionRunner getUserRights();
}

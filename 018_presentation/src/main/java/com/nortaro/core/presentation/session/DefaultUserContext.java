package com.nortaro.core.presentation.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureActionRunner;

final class DefaultUserContext implements UserContext {

     protected DefaultUserContext() {}

    /*
     * @see com.nortaro.core.presentation.session.UserContext#getUser().
     */
    public User getUser() {
        return m_user;
    }

    /*
     * @see UserContext#getUserid().
     */
    public ABID getUserid() {
        // getUserid, getLoginName and getRealName throw NullPointerException until setUserDetails
        // has run.
        return m_user.getID();
    }

    /*
     * @see UserContext#getLoginName().
     */
    public String getLoginName() {
        return m_user.getName();
    }


    /*
     * @see UserContext#getRealName().
     */
    public String getRealName() {
        return m_user.getFullName();
    }

    /*
     * @see UserContext#getUserRights().
     */
    public SecureActionRunner getUserRights() {
        return m_rights; //might be null. Don't return another nullish object.
    }



    //and a setter for the UserContextBuilder to configure it.
    protected void setUserDetails(User user) {
        m_user = user;
		// Rights are fetched from the proxy factory each time user details are set, replacing any
		// earlier runner.
		m_rights = (SecureActionRunner) ProxyFactory.instance().getSyncSPProxy("SecureActionRunner");
    }


     private User m_user = null;
	 private SecureActionRunner m_rights = null;

}

/*
 * Keeps one process-wide LoginHandler and the last login info in static fields. login sets up a
 * handler, authenticate reuses it or logs in again, and logout releases it.
 */
package com.nortaro.core.presentation.session;

import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.ExtraAuthenticationInfo;
import com.nortaro.core.security.auth.LoginHandler;

import javax.security.auth.login.LoginException;

/**
 * Light-weight static wrapper around LoginHandler.
 */
public class LoginHandlerPF {
	
    /**
     * Null until a login succeeds, and null again after logout.
     */
    private static	LoginHandler m_loginHandler = null;
    /**
     * Last info passed to login or authenticate, reused when authenticate has to log in again.
     */
    private static	ExtraAuthenticationInfo 	m_eai;
    
    public static User login(ExtraAuthenticationInfo loginInfo) throws com.nortaro.core.security.auth.AuthenticationException {
        User ret = null;

        // Reuses the stored handler when one exists, otherwise starts a new one.
        LoginHandler loginHandler = m_loginHandler;
        if (loginHandler == null) {
            loginHandler = new LoginHandler();
        }
        m_eai = loginInfo;
        loginHandler.setExtraAuthenticationInfo(loginInfo);
        ret = loginHandler.login();
        // kept once the login succeeded: until then authenticate() logs in again
        m_loginHandler = loginHandler;
        return ret;
    }

    public static void logout() throws LoginException {
        if (m_loginHandler != null) {
            try {
            	// A ProxyCallException from logout is ignored so the handler is still cleared; a
            	// LoginException propagates before the field is cleared.
            	m_loginHandler.logout();
            } catch(ProxyCallException ex) {
            }
            m_loginHandler = null;
        }
    }

    public static User authenticate() throws com.nortaro.core.security.auth.AuthenticationException {
        User ret = null;

        if (m_loginHandler == null) {
            ret = login(m_eai);
        } else {
            // An existing handler re-authenticates with the info it already holds.
            ret = m_loginHandler.authenticate();
        }

        return ret;
    }

    public static User authenticate(ExtraAuthenticationInfo loginInfo) throws com.nortaro.core.security.auth.AuthenticationException {
    	m_eai = loginInfo;
        // Without a handler, authenticate() logs in with the stored info.
        if (m_loginHandler != null) {
            m_loginHandler.setExtraAuthenticationInfo(loginInfo);
        }
        return authenticate();
    }
}

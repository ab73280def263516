/*
 * Authorization result whose flag is set true in the constructor and never changed, so
 * isAuthorized always returns true, alongside a fixed message.
 */
package com.nortaro.core.presentation.nav.api;

/**
 * simple implementation that always reports the user as authorized.
 */

public class NavigatorAuthorization implements NavigatorAuthorizationIF {

    private boolean m_isAuthorized;

    private String m_messageToUser;

    public NavigatorAuthorization() {
        m_isAuthorized = true;
        m_messageToUser = "You are not authorized to use this application";
    }

    public boolean isAuthorized() {
        return m_isAuthorized;
    }

    public String getMessageToUser() {
        return m_messageToUser;
    }
}

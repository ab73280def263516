package com.nortaro.core.security.auth;

import javax.security.auth.callback.Callback;

/*
    Callback passed to the callback handler by BaseLoginModule to carry the
    extra authentication information.
*/
public class ExtraAuthenticationInfoCallback implements Callback  {
    private ExtraAuthenticationInfo m_eai;

    /**
     * Keeps the same instance, so the database the interactor sets is visible to BaseLoginModule.
     */
    public ExtraAuthenticationInfoCallback(ExtraAuthenticationInfo eai) {
        m_eai = eai;
    }

    public ExtraAuthenticationInfo getExtraAuthenticationInfo() {
        return m_eai;
    }

}

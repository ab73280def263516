package com.nortaro.core.presentation.session;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.ExtraAuthenticationInfo;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;

/**
 * Handle everything necessary to set up user proxy context.
 * Or throw with a message.
 */
final class DefaultAuthentication implements Authentication {


    /**
     * If the application requires a challenge, log the user in, check
     * that the active job type grants access to the application, build
     * the user context and check the EULAs for the application.
     */
    public void challenge(ExtraAuthenticationInfo eai)
        throws com.nortaro.core.security.auth.AuthenticationException, NoSuchObjectException, StaleDataException {
 
        String app = eai.getAppName();

        ApplicationSP applicationSP = (ApplicationSP) ProxyFactory.instance().getSyncSPProxy("ApplicationSP");
        ApplicationPriv application = applicationSP.queryApp(app);

        // Applications without the challenge flag skip login entirely. m_userContext then stays
        // null, and getUserContext returns null.
        if (application.getChallengeFlag()) {
            // Perform the real challenge and collect the user's
            // basic identity details.
            User user = LoginHandlerPF.login(eai);

            JobType jt = user.getActiveJobType();

            // The active job type must hold a privilege for this application. This is checked
            // before any context is built.
            if (jt.getApplicationPriv(app) == null) {
                throw new com.nortaro.core.security.auth.AuthenticationException (
                        "Your active jobtype '"+jt.getName()+"' "
                        +"indicates that you do not have access to "
                        +"launch '"+app+"'.");
            }

            UserContextBuilder builder = UserContextBuilder.getBuilder();
            builder.addUserDetails(user);
            m_userContext = builder.getUserContext();

            // The EULA check runs last. A declined EULA throws AuthenticationException even though
            // m_userContext is already set.
            ProductCheck.checkEula(app);
        }
    }

    /*
     * @see Authentication#getUserContext().
     */
    public UserContext getUserContext() {
        return m_userContext;
    }

    protected DefaultAuthentication() {}

    private UserContext m_userContext;
}

package com.nortaro.core.security.auth;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.log.SecurityEventLogConfig;
import com.nortaro.core.security.log.SecurityEventLogSP;
import com.nortaro.core.security.util.email.EmailException;
import com.nortaro.core.security.util.email.Sender;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The max failure attempts policy's e-mail action: when its "enabled" parameter is true, mails the
 * address in its AdminEmail parameter that a login name reached the maximum number of failed
 * logins, through the mail server of the security event log configuration.
 */
public class MfaSendEmailAction extends AuthenticationPolicyAction
{
    public static final String NAME = MaxFailureAttemptsPolicy.SEND_EMAIL_ACTION;

    public MfaSendEmailAction()
    {
        setName(NAME);
    }

    public void run(User user, AuthenticationPolicyParameters params)
    {
        if (!Boolean.valueOf(getParameter(MaxFailureAttemptsPolicy.ENABLED)).booleanValue())
            return;
        SecurityEventLogConfig config =
            ((SecurityEventLogSP) ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP")).getEventLogConfig();
        try
        {
            new Sender(config.getServer(), config.getPort(), config.getFromAddress()).sendMail(
                getParameter(MaxFailureAttemptsPolicy.EMAIL_ADDRESS), "Maximum failed login attempts",
                "The user " + params.getParameter(MaxFailureAttemptsPolicy.LOGIN_NAME)
                    + " has reached the maximum number of failed login attempts ("
                    + params.getParameter(MaxFailureAttemptsPolicy.MAX_FAILURE_ATTEMPTS) + ").");
        }
        catch (EmailException e)
        {
            Logger.getLogger("com.nortaro.core.security").log(Level.WARNING, "Failed to mail " + getName(), e);
        }
    }
}

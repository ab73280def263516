/*
 * Policy action that writes a notice to the global logger when failed logins reach the maximum,
 * quoting the limit it reads from the action's parameters.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

import java.util.logging.Logger;

public class MfaLogErrorMessageAction extends AuthenticationPolicyAction
{
    public static final String NAME = "LogMessage";

    public MfaLogErrorMessageAction()
    {
        setName(MfaLogErrorMessageAction.NAME);
    }

    public void run(User user, AuthenticationPolicyParameters params)
    {
        // The key matches MaxFailureAttemptsPolicy.MAX_FAILURE_ATTEMPTS. With a value of "3", the
        // message ends "(3)"; if the parameter is absent, it ends "(null)".
        String mfa = params.getParameter("MaxFailureAttempts");
        String msg = "You have reached the maximum number of login attempts. (" + mfa + ")";
        Logger.global.info(getName() + ": " + msg);
    }
}

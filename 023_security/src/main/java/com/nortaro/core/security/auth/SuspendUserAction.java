package com.nortaro.core.security.auth;

import java.util.logging.Level;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.log.LogUtil;

/**
 * This action suspends an active user account.
 * If the user account is anything but Active, no action is taken.
 */
public class SuspendUserAction extends AuthenticationPolicyAction
{
    /**
     * An instance field, not a constant. It only supplies the name passed to setName.
     */
    private String NAME = "suspendUserAction";

    public SuspendUserAction()
    {
        setName(NAME);
    }

    @Override
    public void run(User user, AuthenticationPolicyParameters params)
    {
        try {
            UserSP userSP = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
            // The account is found by the LoginName parameter; the user argument is not used.
            AdministratableUser adUser =
                (AdministratableUser) userSP.query(params.getParameter("LoginName"));

            // User not found.
            if (adUser == null) {
                return;
            }

            // Only an active account, state 0, is suspended, to state 1. Unlike
            // MfaUserStateAction, this action sets no suspendedTo time.
            if (adUser.getAccountState() != User.ACTIVE) {
                return;
            }

            adUser.setAccountState(User.SUSPENDED);
            // A missing user or stale data ends the action with a warning in the security log.
            userSP.update(adUser);
        }
        catch (NoSuchObjectException e) {
            LogUtil.log(Level.WARNING, "Account State Change Failure", params.getParameter("LoginName"), "User not found.");
        }
        catch (StaleDataException ex) {
            LogUtil.log(Level.WARNING, "Account State Change Failure", params.getParameter("LoginName"), "Stale data.");
        }
    }
}

/*
 * Decides at login whether a user's password has outlived its configured lifetime and, if so, runs
 * the policy actions and forces a change through PasswordChanger. Cancelling that change counts as
 * a grace login: the user's grace count is raised and saved through the "UserSP" proxy. Once that
 * count exceeds "maxGraceCount", MaxGraceCountExceededException is thrown. checkExpiration stores
 * the user with setUser first, and isUserExpired and cancel read that stored user.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.auth.AuthenticationCancelledException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationPolicyImpl;
import com.nortaro.core.security.auth.MaxGraceCountExceededException;
import com.nortaro.core.security.auth.PasswordExpirationPolicy;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.log.LogUtil;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordExpirationPolicyImpl extends AuthenticationPolicyImpl implements PasswordExpirationPolicy {

    private String POLICY_ENABLED = "enabled";
    public static String implClass = "com.nortaro.core.security.auth.ChangePasswordInteractor";
    private static Logger mUserAuthLogger = Logger.getLogger("com.nortaro.core.security");


    public PasswordExpirationPolicyImpl() {}


    public void checkExpiration(User user) throws MaxGraceCountExceededException, AuthenticationException {

        // The user is stored before the enabled check, so it is recorded even when the policy is
        // off.
        setUser(user);
        if (!isPolicyEnabled()) return;

        if (isUserExpired()) {

            // The actions run before the change dialog opens.
            runActions();
            try {
                PasswordChanger changer = new PasswordChanger();
                // The User returned by run is not used; a completed change simply returns.
                changer.run(user.getLoginName());
            } catch (AuthenticationCancelledException e) {
                // Only cancellation is counted as a grace login; any other AuthenticationException
                // from the changer reaches the caller.
                cancel();
            }
        }
    }


    public int getMaxGraceCount() {

        return Integer.parseInt(getParameter("maxGraceCount"));
    }


    public int getPasswordLifetime() {

        return Integer.parseInt(getParameter("passwordLifetime"));
    }


    public void setMaxGraceCount(int count) {

        setParameter("maxGraceCount", Integer.toString(count));
    }


    public void setPasswordLifetime(int days) {

        setParameter("passwordLifetime", Integer.toString(days));
    }


    public void enablePolicy(boolean on) {

        setParameter(POLICY_ENABLED, Boolean.toString(on));
    }


    public boolean isPolicyEnabled() {

        return getParameter(POLICY_ENABLED).equalsIgnoreCase("true");
    }


    private boolean isUserExpired() {

        // The lifetime is added in days: with a last change on day 0 and a lifetime of 90, the
        // password expires at day 90 and counts as expired from any instant after that.
        long currentDate = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTime(user.getLastPasswordChangeDate());
        cal.add(Calendar.DATE, getPasswordLifetime());
        return cal.getTimeInMillis() < currentDate;
    }


    private void cancel() throws MaxGraceCountExceededException {

        // The stored user must be an AdministratableUser, or this cast throws ClassCastException.
        AdministratableUser adUser = (AdministratableUser)user;
        adUser.incrementGraceCount();
        try {
            UserSP sp = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");
            // The field now holds the object returned by update, but the grace count below is read
            // from adUser, the object raised above.
            user = sp.update(user);
        } catch (StaleDataException ex) {

            LogUtil.log(mUserAuthLogger,
                        Level.WARNING,
                        "Max Grace Counts Exceeded",
                        user.getLoginName(),
                        "Failed to update grace count: StaleDataException.");
            throw new SecurityRuntimeException("Failed to update grace count.", ex);
        }

        int currentGraceCount = adUser.getGraceCount();
        // The comparison is strictly greater, so with a limit of 2 and a count starting at 0, the
        // first two cancellations pass and the third throws.
        if (currentGraceCount > getMaxGraceCount()) {

            LogUtil.log(mUserAuthLogger,
                        Level.WARNING,
                        "Max Grace Counts Exceeded",
                        user.getLoginName());
            throw new MaxGraceCountExceededException("Maximum number of grace logins has been reached.");
        }
    }
}

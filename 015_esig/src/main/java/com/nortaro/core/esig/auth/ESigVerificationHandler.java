/*
 * Runs an e-signature check. An interactor collects a user name and password, the name must equal
 * the logged-in user's login name, and the credentials are then checked by the UserSP login
 * service. A rejected attempt is logged, counted against a max-failure policy fetched lazily from
 * the authentication policy service, and reported to the user. The prompt then repeats by
 * recursion on the same ESigUserInfo until success, cancel, or the policy's limit. Lockout and
 * expired passwords are reported and rethrown as AuthenticationException.
 */
package com.nortaro.core.esig.auth;

import com.nortaro.core.esig.auth.impl.ESigVerificationInteractor;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.AuthenticationCancelledException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationLockoutException;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.MaxFailedAttemptsException;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.NoLoggedInUserException;
import com.nortaro.core.security.auth.PasswordExpiredException;
import com.nortaro.core.security.log.LogUtil;

import java.util.logging.Level;

public class ESigVerificationHandler {

    /**
     * Fetched on the first failure by getAuthPolSP and reused for later failures of this handler.
     */
    private MaxFailureAttemptsPolicy mMfaPolicy;
    private ESigInteractor mInteractor;

    /**
     * Property key passed to Util.getInstanceFromProperty to choose the interactor implementation.
     */
    String implClass = "com.nortaro.core.esig.Interactor";

    public ESigVerificationHandler() {

        mInteractor = (ESigInteractor) Util.getInstanceFromProperty(implClass);

        // When the lookup yields null, the dialog-based ESigVerificationInteractor is the default.
        if (mInteractor == null) {
            mInteractor = new ESigVerificationInteractor();
        }
    }

    public User verify(ESigUserInfo info) throws
            AuthenticationException, 
            AuthenticationCancelledException {

        User user = null;
        String username = null;

        // Fills info with a name, password and action flag before anything else runs.
        mInteractor.collectInfo(info);

        // Cancellation is checked before any service call, so a cancel makes no login attempt and
        // counts no failure.
        if (info.isCancelled()) {
            throw new AuthenticationCancelledException();
        }
        try {
            LoggedInUserServer loggedin = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
            User loggedInUser = loggedin.getLoggedInUser();
            if (loggedInUser == null){
                throw new NoLoggedInUserException("ESig failure: No user logged in.");  
            }
            final String loginName = loggedInUser.getLoginName();
            username = info.getUserName();
            // Exact, case-sensitive comparison: login name "Ann" against typed "ann" fails, and so
            // does a null typed name. Either goes to the AuthenticationException catch below, like
            // a bad password.
            if (!loginName.equals(info.getUserName())) {
                throw new AuthenticationException(
                        "User name does not match the logged in user name.");
            }
            UserSP userSp = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
            user = userSp.login(username, new String(info.getPassword()), "ESig Verification");
            LogUtil.log(Level.INFO, "E-signature Authorization Success", info.getUserName(), "");
            return user;
        } catch (AuthenticationException e) {
            LogUtil.log(Level.WARNING, "E-signature Authorization Failure", username, e.getMessage());
            authenticationFailed(username);
            handleMessage("Re-enter or press Cancel.", e);
            info.setPassword(null);
            return verify(info);
        } catch (AuthenticationLockoutException e) {
            LogUtil.log(Level.WARNING, "E-signature Authorization Failure", username, e.getMessage());
            handleMessage("User has been suspended.", e);
            // Wrapped so callers see AuthenticationException, with the original kept as the cause.
            throw new AuthenticationException(e.getMessage(), e);
        } catch (PasswordExpiredException e) {
            LogUtil.log(Level.WARNING, "E-signature Authorization Failure", username, "Password has expired.");
            handleMessage("Password has expired.",
                    "Please change the password or re-login into the system.",
                    e);
            throw new AuthenticationException(e.getMessage(), e);
        } 
    }

    private void handleMessage(Exception e) {
        mInteractor.diplayMessage(e.getMessage());
    }

    private void handleMessage(String msg, Exception ex) {
        handleMessage(msg, null, ex);
    }

    /**
     * For example, "Password has expired." yields "Unable to authenticate the user. Password has
     * expired.", then a "Message: …" line when the exception has a message, then msg2 on its own
     * line when given.
     */
    private void handleMessage(String msg1, String msg2, Exception ex) {

        String newMsg = "Unable to authenticate the user. " + msg1;

        if (ex.getMessage() != null) {
            newMsg += "\n" + "Message: " + ex.getMessage();
        }
        if (msg2 != null) {
            newMsg += "\n" + msg2;
        }
        mInteractor.diplayMessage(newMsg);
    }

    private void authenticationFailed(String username) throws
            AuthenticationException {
        // If this lookup fails, a SecurityRuntimeException escapes rather than a checked
        // exception.
        if (mMfaPolicy == null) {
            getAuthPolSP();
        }
        try {
            // The policy records this user's failure and signals the limit by throwing
            // MaxFailedAttemptsException, which ends the retry loop in verify.
            mMfaPolicy.authenticationFailed(username);
        } catch (MaxFailedAttemptsException e) {
            LogUtil.log(Level.SEVERE, "E-signature Failure Exceeding Max", username, e.getMessage());
            handleMessage("Maximum attempts exceeded.", e);
            throw new AuthenticationException(e.getMessage(), e);
        }
    }

    private void getAuthPolSP() {

        try {
            AuthenticationPolicySP sp = (AuthenticationPolicySP) ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
            // The result is cast directly, and any exception here, including a failed cast,
            // becomes a SecurityRuntimeException.
            mMfaPolicy = (MaxFailureAttemptsPolicy) sp.query("MaxFailureAttempts");

        } catch (Exception e) {
            throw new SecurityRuntimeException("Login Failed due to unexpected errors.", e);
        }
    }
}

/*
 * Wraps a JAAS LoginContext built from the "AB-Base" configuration entry so a caller can log a
 * user in, only check credentials, or log out. Both login and authenticate first run loginUser,
 * which drives the context and stores the resulting User in mUser, and then doPolicyChecks, which
 * asks the password-expiration policy about that user. login also settles an active job type and
 * registers mUser with the logged-in user server. Errors are shown through handleMessage, which
 * sends an ExceptionCallback to the same callback handler the context uses for its prompts.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.impl.AdministratableLoggedInUserServer;
import com.nortaro.core.security.auth.impl.LoginCancelledException;
import com.nortaro.core.security.auth.impl.PasswordChangeException;
import com.nortaro.core.security.auth.impl.PasswordChanger;
import com.nortaro.core.security.log.LogUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * This class acts as a proxy for JAAS login and logout.
 * Use the <code>login</code> and <code>logout</code> methods to login and
 * logout users.
 */
public class LoginHandler
{
    /**
     * Set by loginUser from the subject's principals, or by getNewPassword after a password
     * change, then read by the policy check, the job-type step and logout.
     */
    private User mUser;
    /**
     * Fetched on the first failed login and reused for each later failure on this handler.
     */
    private MaxFailureAttemptsPolicy mMfaPolicy;


    /**
     * Serves both the LoginContext's prompts and handleMessage's error display, so errors reach
     * the same handler that collects credentials.
     */
    private BaseCallBackHandler mCallbackHandler;
    private LoginContext m_loginContext;
    private static Logger mUserAuthLogger;
    
    /**
     * Constructor for the LoginHandler.
     */
    public LoginHandler()
    {
        // Logger.getLogger returns the same named logger each time, so each construction reassigns
        // the same instance.
        mUserAuthLogger =  Logger.getLogger("com.nortaro.core.security");
            
        mCallbackHandler = new BaseCallBackHandler();
        try {
            if (m_loginContext == null) {
                // "AB-Base" must name an entry in the JAAS configuration. If it does not,
                // LoginContext throws LoginException, which is rethrown below as an unchecked
                // SecurityRuntimeException.
                m_loginContext = new LoginContext("AB-Base", mCallbackHandler);
            }
        } 
        catch (LoginException e) {
            throw new SecurityRuntimeException("Failed to instantiate LoginHandler.",  e);
        }
    }

    /**
     * Logs user into AB framework.  If the user logs in successfully, this
     * call also sets the active jobtype in the user's object and registers
     * the user with the logged in user server.
     *
     * @throws AuthenticationException - if  the login fails.
     * @see #logout
     */
    public User login() throws AuthenticationException
    {
        // On return, mUser holds either the subject's User principal or the user returned by the
        // password changer.
        loginUser();
        
        // Perform all of the necessary checks post login processing.
        doPolicyChecks();
       
        // Only login does this step and the registration; authenticate stops after the policy
        // checks.
        getJobtypeFromUser();
        
        AdministratableLoggedInUserServer lius = 
            ((AdministratableLoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer"));
        // Registers this user as the current logged-in user with the server, which logout later
        // clears with removeUser.
        lius.setLoggedInUser(mUser);
        LogUtil.log(mUserAuthLogger, Level.INFO,"Login Success", mUser.getLoginName(),"User " + mUser.getLoginName() + " logged in.");
        return mUser;
    }

    /**
     * Runs the same credential and policy steps as login but picks no job type and does not
     * register the user as logged in.
     */
    public User authenticate() throws AuthenticationException
    {
        loginUser();
        
        // Perform all of the necessary checks post login processing.
        doPolicyChecks();
        
        LogUtil.log(mUserAuthLogger, Level.INFO ,"User Authentication Success", mUser.getLoginName(),"User " + mUser.getLoginName() + " authenticated");
        return mUser;
    }
    
    /**
     * Logs user out of AB framework.
     *
     * @throws LoginException -- if the logout fails for any underlying reason.
     */
    public void logout() throws LoginException
    {
        // If the context's logout throws, the exception leaves before removeUser, so the server
        // still holds its user.
        m_loginContext.logout();

        AdministratableLoggedInUserServer lius = 
            ((AdministratableLoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer"));
        // Read before removeUser so the log can still name a user when this handler never set
        // mUser.
        User user = ((LoggedInUserServer) lius).getLoggedInUser();
        lius.removeUser();
        // Prefers this handler's own user; if neither is known, nothing is logged.
        if(mUser != null) 
        	LogUtil.log(mUserAuthLogger, Level.INFO,"Logout", mUser.getLoginName(),"User " + mUser.getLoginName() + " logged out.");
        else if (user != null)
        	LogUtil.log(mUserAuthLogger, Level.INFO,"Logout", user.getLoginName(),"User " + user.getLoginName() + " logged out.");
     }

    /**
     * Checks policies concerning a user account.
     */
    private void doPolicyChecks() throws AuthenticationException
    {
        try {
            // An AuthenticationException from the policy passes straight to the caller; only an
            // exceeded grace count leads to a retry.
            checkExpiration(mUser);
        }
        catch (MaxGraceCountExceededException e) {
            handleMessage(e);
            // Credentials and policy checks are retried. When they return, the outer call
            // continues with the mUser they left.
            loginUser();
            doPolicyChecks();
        }
    }

    /**
     * Performs the login steps.
     */
    private void loginUser() throws AuthenticationException
    {
        try {
            // Prompts go through mCallbackHandler; on success the subject holds the authenticated
            // principals.
            m_loginContext.login();
            // Only the first User principal is taken. If the set is empty, mUser keeps whatever it
            // held before, which is null on a first attempt.
            Set set = m_loginContext.getSubject().getPrincipals(User.class);

                Iterator i = set.iterator();
                if (i.hasNext()) {
                    mUser = (User) i.next();
                }
        }
        catch (PasswordChangeException e) {
            LogUtil.log(mUserAuthLogger, Level.WARNING,"Login Failure", e.username, "Password expired.");
            // The password changer supplies mUser itself, so no principal lookup follows.
            getNewPassword(e);
        }
        catch (FailedLoginException e) {
            e.printStackTrace();
            // The order matters: log, count the failure, show the error, then prompt again. The
            // retry recurses once per bad attempt, until the login succeeds, a different exception
            // arrives, or authenticationFailed throws. For example, if the policy throws on a
            // third failure, the third bad attempt ends the flow with an AuthenticationException.
            LogUtil.log(mUserAuthLogger,Level.WARNING,"Login Failure", e.username, e.getMessage());
            authenticationFailed(e.username);
            handleMessage(e);
            loginUser();
        }
        catch (LoginCancelledException le) {
            // A cancel becomes an AuthenticationException without showing a message.
            throw new AuthenticationException("Login cancelled.", le);
        }
        catch (LoginException e) {
            // mUser is null when no earlier attempt set it, so an empty name is logged.
            LogUtil.log(mUserAuthLogger, Level.WARNING,"Login Failure", ((mUser == null) ? "" : mUser.getLoginName()),e.getMessage());
            handleMessage(e);
            throw new AuthenticationException(e.getMessage(), e);
        }
    }

    private void getNewPassword(PasswordChangeException e) throws AuthenticationException
    {
        // PasswordChanger.run receives the name carried by the exception and returns the user who
        // becomes mUser.
        mUser = new PasswordChanger().run(e.username);
    }

    private void handleMessage(Exception e)
    {
        // A one-element array carrying an ExceptionCallback. Any handler failure is rethrown
        // unchecked, which ends the login flow.
        Callback[] callbacks = new Callback[1];
        callbacks[0] = new ExceptionCallback(e);
        try {
            mCallbackHandler.handle(callbacks);
        }
        catch (IOException io) {
            io.printStackTrace();
            throw new SecurityRuntimeException("Failed to handle error message.", io);
        }
        catch (UnsupportedCallbackException ex) {
            ex.printStackTrace();
            throw new SecurityRuntimeException("Failed to handle error message.", ex);
        }
    }



    private void authenticationFailed(String username) throws AuthenticationException
    {
        // The policy is looked up only once; later failures reuse it.
        if (mMfaPolicy == null) {
            getAuthPolSP();
        }

        try {
            // Records one failed attempt for the given name. MaxFailedAttemptsException is turned
            // into a checked AuthenticationException that keeps only its message, which ends the
            // retry loop in loginUser.
            mMfaPolicy.authenticationFailed(username);
        }
        catch (MaxFailedAttemptsException e) {
            throw new AuthenticationException(e.getMessage());
        }
    }


    private void getAuthPolSP()
    {
        try {
            // Any failure here, including a cast error if the query returns another type, becomes
            // a SecurityRuntimeException.
            com.nortaro.core.security.auth.AuthenticationPolicySP sp =
                (com.nortaro.core.security.auth.AuthenticationPolicySP)
                   com.nortaro.core.proxy.ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
            mMfaPolicy = (MaxFailureAttemptsPolicy)
                sp.query(MaxFailureAttemptsPolicy.NAME);
        }
        catch (Exception e) {
            throw new SecurityRuntimeException("Login Failed due to unexpected errors.", e);
        }
    }

    private void checkExpiration(User user) throws MaxGraceCountExceededException, AuthenticationException
    {
        // The expiration policy is looked up again on every call and is not cached like
        // mMfaPolicy.
        AuthenticationPolicySP sp = (AuthenticationPolicySP)
            ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
        PasswordExpirationPolicy policy = (PasswordExpirationPolicy)
            sp.query(PasswordExpirationPolicy.NAME);
        policy.checkExpiration(user);
    }

    /**
     * Gets the jobtype from the user and shows the jobtype select dialog if necessary.
     */
    private void getJobtypeFromUser() throws AuthenticationException
    {
        // A job type that is already active is kept, and no selection is made.
        if (mUser.getActiveJobType() == null) {
            JobType[] jts = mUser.getJobTypes();

            // A user with no job types cannot log in: the error is logged, shown and thrown.
            if(jts.length == 0) {
                LogUtil.log(mUserAuthLogger, Level.WARNING,"Login Failure", mUser == null ? "" : mUser.getLoginName());
                AuthenticationException ex = new AuthenticationException("User is not associated with any jobtypes.");
                handleMessage(ex);
                throw ex;
            }

            // A single job type is applied without asking. Two or more open the selection
            // interactor.
            if (jts.length == 1) {
                mUser.setActiveJobType(jts[0]);
            }
            else if (jts.length > 1) {
                
                // INSTANTIATE A JOBTYPE SELECTION SCREEN
                final String jtsprop = "JobtypeSelectionInteractor";
                
                // The interactor class is resolved from the named property; null means it could
                // not be resolved.
                JobtypeSelectionInteractor jsi = (JobtypeSelectionInteractor)
                    Util.getInstanceFromProperty(jtsprop);
                    
                if (jsi == null) {
                    AuthenticationException ex = new AuthenticationException(
                        "LoginHandler: Could not find property named '" + jtsprop + "'");
                    handleMessage(ex);
                    throw ex;
                }

                // RUN THE JOBTYPE SELECTION SCREEN
                JobType jt = jsi.getSelectedJobtype(jts);
                // A selection that returns no job type aborts the login.
                if (jt == null) {
                    AuthenticationException ex = new AuthenticationException(
                        "LoginHandler: There is no active jobtype for user session.");
                    handleMessage(ex);
                    throw ex;
                }

                mUser.setActiveJobType(jt);
            }

        }
    }

    public void setExtraAuthenticationInfo(ExtraAuthenticationInfo eai)
    {
        // Passed on to BaseLoginModule's static setter; nothing is kept on this handler.
        BaseLoginModule.setExtraAuthenticationInfo(eai);
    }
}

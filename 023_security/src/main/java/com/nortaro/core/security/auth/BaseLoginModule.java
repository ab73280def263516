/*
 * Implements a JAAS login module: login prompts through the callback handler and checks the
 * credentials with the UserSP service, commit adds the returned User to the Subject as a
 * principal, and abort or logout undo that state. A static ExtraAuthenticationInfo, shared by all
 * instances, adds a third callback for a database name. Service failures become LoginException
 * subtypes.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.auth.impl.LoginCancelledException;
import com.nortaro.core.security.auth.impl.PasswordChangeException;

import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class BaseLoginModule implements LoginModule {
    private Subject subject;
    private CallbackHandler callbackHandler;
    private boolean debug;

    private boolean succeeded;
    private boolean commitSucceeded;

    private String m_username;
    private String m_password;
    private String m_database;

    private User user;

    /**
     * Static, so one value set through the package-private setter affects every instance; null
     * means only name and password are requested.
     */
    private static ExtraAuthenticationInfo m_eai = null;

    static void setExtraAuthenticationInfo(ExtraAuthenticationInfo eai) {
        m_eai = eai;
    }   

    public BaseLoginModule(){}

    public  void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // A missing "debug" option gives null, and "true".equalsIgnoreCase(null) is false, so
        // debugging stays off.
        debug = "true".equalsIgnoreCase((String)options.get("debug"));

    }
    public boolean  login() throws LoginException {
        promptUser();
        UserSP userSp = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");
        try {
            user = userSp.login(m_username, new String(m_password), "User Login");
            if (debug)
                System.out.println ("\t\t[BaseLoginModule] authentication succeeded");

        }catch(PasswordExpiredException e){
            // An expired password becomes PasswordChangeException carrying the username, distinct
            // from the exception for a rejected password.
            throw new PasswordChangeException("Password is expired.",m_username);
        }
        catch(AuthenticationException ae) {
            throw new FailedLoginException("UserName/Password Incorrect or Account Not Active", m_username);
        }
        catch(AuthenticationLockoutException ae) {
            // A lockout reports the same message as bad credentials, but as
            // AccountExpiredException and without the username.
            throw new AccountExpiredException("UserName/Password Incorrect or Account Not Active");
        }
        succeeded = true;
        return succeeded;
    }

    private void promptUser() throws LoginException {
        if (callbackHandler == null)
            throw new LoginException("Error: no CallbackHandler available to garner authentication information from the user");

        Callback[] callbacks;
        PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
        NameCallback ncb = new NameCallback("user name: ");
        // Only commit, abort and logout clear m_username, so after a failed login the next prompt
        // is pre-filled with the name just tried.
        if(m_username != null && m_username.length() > 0){
            ncb.setName(m_username);
        }
        if (m_eai!=null) {
            // Index 2 holds the extra callback; indexes 0 and 1 are always name then password, the
            // order ExtraAuthenticationInfoInteractor checks.
            callbacks = new Callback[3];
            callbacks[2] = new ExtraAuthenticationInfoCallback(m_eai);
        }
        else
            callbacks = new Callback[2];

        callbacks[0] = ncb;
        callbacks[1] = passwordCallback;
        try {
            this.callbackHandler.handle(callbacks);
            m_username = ((NameCallback)callbacks[0]).getName();
            char tmpPassword[] = ((PasswordCallback)callbacks[1]).getPassword();
            // A handler that never sets the password leaves it null, as
            // ExtraAuthenticationInfoInteractor does when its dialog is not confirmed, and this is
            // reported as a cancelled login.
            if (tmpPassword == null) {
                throw new LoginCancelledException("Login cancelled.");
            }
            m_password = new String(tmpPassword);
            if (m_eai!=null) {
                ExtraAuthenticationInfoCallback eaic =
                        (ExtraAuthenticationInfoCallback)callbacks[2];
                // The interactor wrote the database into the shared ExtraAuthenticationInfo, so it
                // is read back from there.
                m_database = eaic.getExtraAuthenticationInfo().getDatabase();
            }
        }
        catch (java.io.IOException ioe) {
            throw new LoginException(ioe.toString());
        }
        catch (UnsupportedCallbackException uce) {
            throw new LoginException(uce.getMessage());
        }
    }
    public  boolean  commit() throws LoginException {
        if (succeeded == false)   return false;
        Principal principal = user;
        if (!subject.getPrincipals().contains(principal))
            subject.getPrincipals().add(principal);

        if (debug)
            System.out.println("\t\t[BaseLoginModule] added SamplePrincipal to Subject");

        // Credentials are dropped once the principal is in place; user is kept so logout can
        // remove it from the Subject.
        m_username = null;
        m_password = null;
        m_database = null;
        commitSucceeded = true;
        return true;
    }
    public  boolean  abort() throws LoginException {
        // Three cases: login failed gives false; login passed but commit did not, so state is
        // reset without touching the Subject; both passed, so logout removes the principal too.
        if (succeeded == false) return false;
        else if (succeeded == true && commitSucceeded == false)     {
            succeeded = false;
            m_username = null;
            m_password = null;
            m_database = null;
            user = null;
        }  else        {
            logout();
        }
        return true;
    }

    public  boolean logout() throws LoginException {
        Principal principal = user;
        subject.getPrincipals().remove(principal);
        succeeded = false;
        commitSucceeded = false;
        m_username = null;
        m_password = null;
        m_database = null;
        user = null;
        return true;

    }


}

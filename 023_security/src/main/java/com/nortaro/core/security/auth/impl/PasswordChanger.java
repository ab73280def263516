/*
 * Drives an interactive password change for one user. run looks the user up through a synchronous
 * "UserSP" proxy, then changePassword builds four callbacks (login name, new password, OK/Cancel
 * confirmation, old password) and hands them to the interactor. On OK, it passes the old and new
 * passwords to UserSP.setPassword. Reuse, format and other authentication errors are shown through
 * an ExceptionCallback and the exchange is offered again by recursion. Cancel ends in
 * AuthenticationCancelledException, while IO or unsupported-callback failures end in
 * AuthenticationException.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.AuthenticationCancelledException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.ExceptionCallback;
import com.nortaro.core.security.auth.Interactor;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.auth.PasswordReuseException;
import com.nortaro.core.security.auth.SwingChangePswdInteractor;
import com.nortaro.core.security.log.LogUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class PasswordChanger {

    /**
     * This is a property key passed to Util.getInstanceFromProperty. Since it is public and not
     * final, a new value affects only instances constructed afterwards.
     */
    public static String implClass = "com.nortaro.core.security.auth.ChangePasswordInteractor";
    Interactor mInteractor;
    private UserSP mUserSP;
    private static Logger mUserAuthLogger = Logger.getLogger("com.nortaro.core.security");


    public PasswordChanger() {

        // The interactor is resolved once per instance and reused for every retry and error
        // message.
        mInteractor = (Interactor)Util.getInstanceFromProperty(implClass);
        if (mInteractor == null) mInteractor = new SwingChangePswdInteractor();
    }


    public User run(String username) throws AuthenticationCancelledException, AuthenticationException {

        // The proxy is fetched on the first run and kept; ok() depends on mUserSP having been set
        // here before changePassword runs.
        if (mUserSP == null) mUserSP = (UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP");

        User user = mUserSP.query(username);

        // present the user with a UI with new password.
        changePassword(user);
        // The returned object is the one queried above; the new password is not reflected back
        // into it by this method.
        return user;
    }


    private void changePassword(User user) throws AuthenticationException {

        // The callback order is fixed: the confirmation is read at index 2, and ok() reads the new
        // password at index 1 and the old one at index 3.
        Callback[] callbacks = new Callback[4];
       
        callbacks[0] = new NameCallback("user name: ");
        callbacks[1] = new PasswordCallback("password: ", false);
        callbacks[2] = new ConfirmationCallback(ConfirmationCallback.INFORMATION, ConfirmationCallback.OK_CANCEL_OPTION, ConfirmationCallback.OK);
        callbacks[3] = new PasswordCallback("old password ", false);

        ((NameCallback)callbacks[0]).setName(user.getLoginName());

        try {
            // The interactor answers the callbacks in place; the choice and both passwords are
            // read back from the same array.
            mInteractor.handle(callbacks);
            // If cancel is clicked, we throw AuthenticationCancelledException and
            // get out of the loop.
            int action = ((ConfirmationCallback)callbacks[2]).getSelectedIndex();
            // Any selection other than OK (an interactor that leaves it unanswered too) cancels.
            if (action == ConfirmationCallback.OK) ok(callbacks, user);
            else cancel();

        } catch (IOException ioe) {

            // IO and unsupported-callback failures are logged and end the change with an
            // AuthenticationException, so run does not return the user.
            LogUtil.log(mUserAuthLogger,
                        Level.WARNING,
                        "Change Password Failure",
                        user.getLoginName(),
                         ioe.getMessage());
            throw new AuthenticationException("Failed to change password.", ioe);

        } catch (UnsupportedCallbackException uce) {

            //  A little debatable if we should throw AuthenticationException or a
            //  runtime sort one here.
            LogUtil.log(mUserAuthLogger,
                        Level.WARNING,
                        "Change Password Failure",
                        user.getLoginName(),
                        uce.getMessage());
            throw new AuthenticationException("Failed to change password.", uce);

        } catch (PasswordReuseException e) {

            // Each retry is a nested call, so the stack grows with every rejected attempt until
            // the user succeeds or cancels.
            handleError(e);
            changePassword(user);

        } catch (PasswordFormatException e) {

            handleError(e);
            changePassword(user);

        } catch (AuthenticationCancelledException e) {

            // A cancel propagates out unchanged, ending the change without a retry.
            throw e;

        } catch (AuthenticationException e) {

            // Any other AuthenticationException, such as one from setPassword, is shown to the
            // user and the exchange is reopened.
            handleError(e);
            changePassword(user);
        }
    }


    /**
     * Shows an error through a one-element ExceptionCallback array. Interactor failures become
     * SecurityRuntimeException, which is unchecked since no throws clause declares it, so it
     * escapes changePassword and run.
     */
    private void handleError(Exception e) {
        Callback[] callbacks = new Callback[1];
        callbacks[0] = new ExceptionCallback(e);
        try {
            mInteractor.handle(callbacks);

        } catch (IOException io) {

            LogUtil.log(mUserAuthLogger,
                        Level.SEVERE,
                        "IO Exception",
                        io.getMessage());
            throw new SecurityRuntimeException("Failed to handle error.", io);

        } catch (UnsupportedCallbackException ex) {

            LogUtil.log(mUserAuthLogger,
                        Level.SEVERE,
                        "IO Exception",
                        ex.getMessage());
            throw new SecurityRuntimeException("Failed to handle error.", ex);
        }
    }


    private void ok(Callback[] callbacks, User user) throws AuthenticationException, PasswordFormatException {

        // Both passwords are turned into Strings before the call.
        char[] tmpPassword = ((PasswordCallback)callbacks[1]).getPassword();
        String password = new String(tmpPassword);
        char[] tmpOldPassword = ((PasswordCallback)callbacks[3]).getPassword();
        String oldPassword = new String(tmpOldPassword);
        mUserSP.setPassword(user, oldPassword, password);
    }


    private void cancel() throws AuthenticationCancelledException {

        // The message reads "Login cancelled." even though this path cancels a password change.
        throw new AuthenticationCancelledException("Login cancelled.");
    }

}

/*
 * Tests LoginHandler login against a freshly reset database, with ScriptedInteractor chosen by
 * system property and answering the prompts from a queue. The @Before method resets the database,
 * clears the interactor's static queue and message list, and inserts an Operator job type and two
 * users: jdoe (active) and locked (disabled), both with password first1pw. Each test queues its
 * answers in the order the prompts will come, then calls login and checks the result, the
 * exception message or the number of messages shown. Some tests also set PasswordChanger.implClass
 * to pick the interactor that handles an expired password's change.
 */
package com.nortaro.core.security.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.JobTypeSP;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.auth.impl.PasswordChanger;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.impl.JobTypeImpl;
import com.nortaro.core.security.impl.UserImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Login through LoginHandler (JAAS entry AB-Base, BaseLoginModule, UserSP) against the database,
 * with an interactor that answers from a script, and the password change of UserSP.
 */
public class LoginHandlerTest
{
    /**
     * Answers name and password prompts from ANSWERS (a null password cancels) and confirms with
     * OK; notes the messages shown.
     */
    public static class ScriptedInteractor implements Interactor
    {
        /**
         * Static because the interactor is named to the login code only by class name, so the test
         * can reach the instance's answers only through shared state; removeFirst on an empty
         * queue throws NoSuchElementException.
         */
        public static final LinkedList ANSWERS = new LinkedList();
        static final List MESSAGES = new ArrayList();

        /**
         * Handles the callbacks in array order, so each name or password prompt takes the next
         * queued answer; callbacks of other types are left untouched.
         */
        public void handle(Callback[] callbacks)
        {
            for (int i = 0; i < callbacks.length; i++)
            {
                if (callbacks[i] instanceof NameCallback)
                    ((NameCallback) callbacks[i]).setName((String) ANSWERS.removeFirst());
                else if (callbacks[i] instanceof PasswordCallback)
                {
                    // A queued null leaves the password null, which the login code treats as a
                    // cancel: answers "jdoe", "wrong", "jdoe", null give one refusal message and
                    // then "Login cancelled.".
                    String password = (String) ANSWERS.removeFirst();
                    ((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
                }
                else if (callbacks[i] instanceof ExceptionCallback)
                    MESSAGES.add(((ExceptionCallback) callbacks[i]).getException().getMessage());
                else if (callbacks[i] instanceof ConfirmationCallback)
                    ((ConfirmationCallback) callbacks[i]).setSelectedIndex(ConfirmationCallback.OK);
            }
        }

        /**
         * Appends to the end of the queue, so answers for a login and a following password change
         * can be queued in one call.
         */
        public static void answer(String... answers)
        {
            for (int i = 0; i < answers.length; i++)
                ANSWERS.add(answers[i]);
        }
    }

    private UserSP mUsers;

    @Before
    public void users() throws Exception
    {
        // Reset comes first so the services fetched below and the users inserted work on an empty
        // database.
        CoreDatabase.reset();
        System.setProperty("com.nortaro.core.security.Interactor", ScriptedInteractor.class.getName());
        // ANSWERS and MESSAGES are static, so leftovers from an earlier test would be consumed or
        // counted here without this clearing.
        ScriptedInteractor.ANSWERS.clear();
        ScriptedInteractor.MESSAGES.clear();
        JobTypeSP jobTypes = (JobTypeSP) ProxyFactory.instance().getSyncSPProxy("JobTypeSP");
        JobType operator = jobTypes.insert(new JobTypeImpl(com.nortaro.core.abid.ABID.getOneUniqueID(), "Operator", "Runs plates"));
        mUsers = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
        insertUser("jdoe", User.ACTIVE, operator);
        // Both users share the password first1pw and the single job type; only the account state
        // differs.
        insertUser("locked", User.DISABLED, operator);
    }

    private void insertUser(String loginName, int state, JobType jobType) throws Exception
    {
        UserImpl user = new UserImpl(state);
        user.setLoginName(loginName);
        user.setFullName("Jane " + loginName);
        user.addJobType(jobType);
        mUsers.insert(user, "first1pw");
    }


    @Test
    public void rightPasswordLogsInWithTheOnlyJobType() throws Exception
    {
        // jdoe has only one job type, so the two answers suffice and Operator becomes the active
        // job type.
        ScriptedInteractor.answer("jdoe", "first1pw");
        User user = new LoginHandler().login();

        assertEquals("jdoe", user.getLoginName());
        assertEquals("Operator", user.getActiveJobType().getName());
        assertTrue(ScriptedInteractor.MESSAGES.isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedAndAskedAgain() throws Exception
    {
        // The first attempt is refused and shown as one message; the second prompt gets a null
        // password, so login ends with "Login cancelled.".
        ScriptedInteractor.answer("jdoe", "wrong", "jdoe", null);
        try
        {
            new LoginHandler().login();
            fail("a wrong password must not log in");
        }
        catch (AuthenticationException e)
        {
            assertEquals("Login cancelled.", e.getMessage());
        }
        assertEquals(1, ScriptedInteractor.MESSAGES.size());
    }

    @Test
    public void lockedUserIsRefusedWithTheRightPassword() throws Exception
    {
        // The right password is queued first, so the one message comes from the disabled state
        // alone.
        ScriptedInteractor.answer("locked", "first1pw", "locked", null);
        try
        {
            new LoginHandler().login();
            fail("a disabled account must not log in");
        }
        catch (AuthenticationException e)
        {
            assertEquals(1, ScriptedInteractor.MESSAGES.size());
        }
    }

    /** The administrator reactivates the locked account, which expires its password. */
    private void reactivateLocked() throws Exception
    {
        // These two answers are consumed by jdoe's login, leaving the queue empty for the test
        // that follows.
        ScriptedInteractor.answer("jdoe", "first1pw");
        new LoginHandler().login();
        AdministratableUser locked = (AdministratableUser) mUsers.query("locked");
        locked.setAccountState(User.ACTIVE);
        mUsers.update(locked);
    }

    @Test
    public void reactivatedUserChangesTheExpiredPasswordAtLogin() throws Exception
    {
        reactivateLocked();

        // the password change asked at login: the user name, the new and the old password
        System.setProperty(PasswordChanger.implClass, ScriptedInteractor.class.getName());
        // The first two answers go to the login, the last three to the password change: user name,
        // new password second2pw, then the old password first1pw.
        ScriptedInteractor.answer("locked", "first1pw", "locked", "second2pw", "first1pw");
        assertEquals("locked", new LoginHandler().login().getLoginName());

        // Logging in with second2pw and no messages shows that the change was stored.
        ScriptedInteractor.answer("locked", "second2pw");
        assertEquals("locked", new LoginHandler().login().getLoginName());
        assertTrue(ScriptedInteractor.MESSAGES.isEmpty());
    }

    /** The text interactor leaves the password change's confirmation unanswered: no change, no login. */
    @Test
    public void expiredPasswordIsNotLoggedInUnchangedWithTheTextInteractor() throws Exception
    {
        reactivateLocked();
        // The TextInteractor leaves the change's confirmation unanswered, so nothing changes and
        // login is cancelled.
        System.setProperty(PasswordChanger.implClass, TextInteractor.class.getName());
        ScriptedInteractor.answer("locked", "first1pw");
        try
        {
            new LoginHandler().login();
            fail("an expired password must be changed before login");
        }
        catch (AuthenticationException e)
        {
            assertEquals("Login cancelled.", e.getMessage());
        }
    }

    /** The password change interactor fails on the change's callbacks: no change, no login. */
    @Test
    public void expiredPasswordIsNotLoggedInUnchangedWhenThePasswordChangeFails() throws Exception
    {
        reactivateLocked();
        System.setProperty(PasswordChanger.implClass, TextPasswordChangeInteractor.class.getName());
        ScriptedInteractor.answer("locked", "first1pw");
        try
        {
            new LoginHandler().login();
            fail("an expired password must be changed before login");
        }
        catch (AuthenticationException e)
        {
            assertEquals("Failed to change password.", e.getMessage());
        }
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndThenLogsInWithTheNewOne() throws Exception
    {
        User user = mUsers.query("jdoe");
        try
        {
            // A wrong old password must throw AuthenticationException; the empty catch is the
            // expected outcome.
            mUsers.setPassword(user, "wrong", "second2pw");
            fail("the old password must be confirmed");
        }
        catch (AuthenticationException e)
        {
        }
        mUsers.setPassword(user, "first1pw", "second2pw");

        ScriptedInteractor.answer("jdoe", "second2pw");
        assertEquals("jdoe", new LoginHandler().login().getLoginName());
    }

    /** The change password dialog that stores the new password refuses a wrong old password. */
    @Test
    public void passwordChangeDialogNeedsTheOldPassword() throws Exception
    {
        // invokeLater keeps the test thread free while the dialog shows; CoreGui.showing then
        // polls for it up to 30 seconds.
        SwingUtilities.invokeLater(() -> new SwingChangePswdDialog("jdoe").show());
        final SwingChangePswdDialog dialog = CoreGui.showing(SwingChangePswdDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The password fields are found by their component names, not their labels.
            CoreGui.find(dialog, JTextField.class, f -> "OldPswd".equals(f.getName())).setText("wrong");
            CoreGui.find(dialog, JTextField.class, f -> "NewPswd".equals(f.getName())).setText("second2pw");
            CoreGui.find(dialog, JTextField.class, f -> "RetypePswd".equals(f.getName())).setText("second2pw");
        });
        // invokeLater again, because the click leads to the ErrorDialog that the test thread waits
        // for next.
        SwingUtilities.invokeLater(() -> CoreGui.button(dialog, "OK").doClick());
        final ErrorDialog error = CoreGui.showing(ErrorDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            error.dispose();
            dialog.dispose();
        });

        // The false success flag and a login that still works with first1pw both show that nothing
        // was stored.
        assertFalse(dialog.getSuccessFlag());
        ScriptedInteractor.answer("jdoe", "first1pw");
        assertEquals("jdoe", new LoginHandler().login().getLoginName());
    }
}

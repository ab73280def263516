/*
 * Tests UserSPImpl's password changes and the reuse and max failure attempts policies without a
 * database. setUpServices runs once for the class and points the policy and history persistence
 * properties at the in-memory classes below. It also writes a fresh DES key to the file the key
 * file property names and swaps UserSPImpl's persistence for a proxy that only records
 * setPassword. Finally it registers the policy service and an event log recorder. The static maps
 * and event list are shared by all tests, so each test uses its own login name or clears the list
 * first.
 */
package com.nortaro.core.security.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nortaro.core.security.EncryptionUtil;
import com.nortaro.core.security.TestServices;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.MaxFailedAttemptsException;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.auth.PasswordReuseException;
import com.nortaro.core.security.auth.PasswordReusePolicy;
import com.nortaro.core.security.auth.db.AuthPolicyPersistence;
import com.nortaro.core.security.auth.db.Password;
import com.nortaro.core.security.auth.db.PasswordHistoryPersistence;
import com.nortaro.core.security.auth.impl.AuthenticationPolicySPImpl;
import com.nortaro.core.security.auth.impl.MaxFailureAttemptsPolicyImpl;
import com.nortaro.core.security.log.SecurityEventLogSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGenerator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The password and login policies as the security services read them from their policy document,
 * with the password history and the user store held in memory.
 */
public class PasswordPolicyTest
{
    /**
     * The policy document: the format policy with its defaults, reuse enabled with a 30 day period
     * and a count of 5, and a maximum of 3 failed attempts. The tests below rely on the 30 days
     * and the 3 attempts.
     */
    static final String POLICIES = "<policies>"
        + "<policy name='PasswordFormat' class='com.nortaro.core.security.auth.impl.PasswordFormatPolicyImpl'/>"
        + "<policy name='PasswordReuse' class='com.nortaro.core.security.auth.impl.PasswordReusePolicyImpl'>"
        + "<parameter name='enabled' value='true'/><parameter name='ReusePeriod' value='30'/>"
        + "<parameter name='ReuseCount' value='5'/></policy>"
        + "<policy name='MaxFailureAttempts' class='com.nortaro.core.security.auth.impl.MaxFailureAttemptsPolicyImpl'>"
        + "<parameter name='MaxFailureAttempts' value='3'/></policy>"
        + "</policies>";

    /**
     * Password history per login name, read and written by MemoryHistory.
     */
    static final Map HISTORY = new HashMap();
    /**
     * The last value UserSPImpl passed to setPassword, per login name, filled in by the
     * persistence proxy.
     */
    static final Map STORED_PASSWORDS = new HashMap();
    static List sEvents;

    /**
     * Returns a new reader over POLICIES on each load, since a reader can be consumed only once.
     * save discards its data, so nothing written through the policy service comes back on a later
     * load.
     */
    public static class MemoryPolicies implements AuthPolicyPersistence
    {
        public InputSource load()
        {
            return new InputSource(new StringReader(POLICIES));
        }

        public void save(String data)
        {
        }
    }

    public static class MemoryHistory implements PasswordHistoryPersistence
    {
        /**
         * Returns a copy, so a caller changing the list does not alter the stored history until it
         * calls update. An unknown user gets an empty list.
         */
        public LinkedList query(User user)
        {
            LinkedList list = (LinkedList) HISTORY.get(user.getLoginName());
            return list == null ? new LinkedList() : new LinkedList(list);
        }

        public void update(User user, List passwords)
        {
            // Stores a copy, so later changes to the caller's list stay out of the map.
            HISTORY.put(user.getLoginName(), new LinkedList(passwords));
        }

        public void delete(User user)
        {
            HISTORY.remove(user.getLoginName());
        }
    }

    @BeforeClass
    public static void setUpServices() throws Exception
    {
        // A serialized DES key in a temporary file, deleted when the JVM exits, whose URL the key
        // file property carries.
        File keyFile = File.createTempFile("password", ".dat");
        keyFile.deleteOnExit();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile)))
        {
            out.writeObject(KeyGenerator.getInstance("DES").generateKey());
        }
        System.setProperty("com.nortaro.security.keyFile", keyFile.toURI().toURL().toString());
        System.setProperty("com.nortaro.core.security.auth.AuthPolicyPersistence", MemoryPolicies.class.getName());
        System.setProperty("com.nortaro.core.security.auth.db.PasswordHistoryPersistence", MemoryHistory.class.getName());

        // Only setPassword is handled: it records the second argument under the user's login name
        // and returns null. Any other method throws, so a test fails if UserSPImpl reaches another
        // persistence method.
        UserSPImpl.sPersistence = (UserPersistence) Proxy.newProxyInstance(
            UserPersistence.class.getClassLoader(), new Class[] { UserPersistence.class },
            (proxy, method, args) -> {
                if (method.getName().equals("setPassword"))
                {
                    STORED_PASSWORDS.put(((User) args[0]).getLoginName(), args[1]);
                    return null;
                }
                throw new UnsupportedOperationException(method.getName());
            });
        // The policy service is registered under its name for code that looks it up, and calls to
        // the event log service are recorded into sEvents.
        TestServices.register(AuthenticationPolicySP.NAME, AuthenticationPolicySPImpl.instance());
        sEvents = TestServices.record(SecurityEventLogSP.NAME, SecurityEventLogSP.class);
    }

    private static User user(String loginName)
    {
        UserImpl user = new UserImpl();
        user.setLoginName(loginName);
        return user;
    }

    @Test
    public void changingThePasswordAppliesTheFormatAndReusePolicies() throws Exception
    {
        UserSPImpl sp = new UserSPImpl();
        User user = user("jdoe");

        try
        {
            sp.setPassword(user, "abc12");
            fail("a password of 5 characters must be refused");
        }
        catch (PasswordFormatException expected)
        {
        }
        // A refused password stores nothing.
        assertNull(STORED_PASSWORDS.get("jdoe"));

        sp.setPassword(user, "secret1");
        // The stored value must equal EncryptionUtil.encrypt of the plain password, which uses the
        // same key file setup.
        assertArrayEquals(EncryptionUtil.encrypt("secret1"), (byte[]) STORED_PASSWORDS.get("jdoe"));
        assertNotNull(user.getLastPasswordChangeDate());

        try
        {
            // Setting the current password again is refused by the reuse policy.
            sp.setPassword(user, "secret1");
            fail("a password in the history must be refused");
        }
        catch (PasswordReuseException expected)
        {
        }

        sp.setPassword(user, "secret2");
        assertArrayEquals(EncryptionUtil.encrypt("secret2"), (byte[]) STORED_PASSWORDS.get("jdoe"));
        // The two accepted passwords; the refused attempts added no entries.
        assertEquals(2, ((List) HISTORY.get("jdoe")).size());
    }

    @Test
    public void aPasswordOlderThanTheReusePeriodMayBeUsedAgainAndLeavesTheHistory() throws Exception
    {
        // A day is 86,400,000 ms. The entries are dated 31 and 29 days back, one on each side of
        // the 30 day reuse period.
        long day = 24L * 60 * 60 * 1000;
        User user = user("asmith");
        LinkedList history = new LinkedList();
        history.add(new Password("expired1", new SecTimestamp(new Date().getTime() - 31 * day)));
        history.add(new Password("recent1", new SecTimestamp(new Date().getTime() - 29 * day)));
        HISTORY.put("asmith", history);
        PasswordReusePolicy policy = (PasswordReusePolicy) AuthenticationPolicySPImpl.instance().query("PasswordReuse");

        // Allowed, because 31 days is past the period. Afterwards recent1 comes first and expired1
        // last, each compared as encrypted bytes, and the count stays 2.
        policy.validate(user, "expired1");
        List kept = (List) HISTORY.get("asmith");
        assertEquals(2, kept.size());
        assertArrayEquals(EncryptionUtil.encrypt("recent1"), ((Password) kept.get(0)).password);
        assertArrayEquals(EncryptionUtil.encrypt("expired1"), ((Password) kept.get(1)).password);

        try
        {
            // 29 days falls inside the period, so this is refused, and the refusal leaves the
            // history at 2 entries.
            policy.validate(user, "recent1");
            fail("a password set 29 days ago is inside the 30 day reuse period");
        }
        catch (PasswordReuseException expected)
        {
        }
        assertEquals(2, ((List) HISTORY.get("asmith")).size());
    }

    @Test
    public void failedLoginsAreRefusedOnceTheirTotalReachesTheMaximum()
    {
        MaxFailureAttemptsPolicyImpl policy =
            (MaxFailureAttemptsPolicyImpl) AuthenticationPolicySPImpl.instance().query("MaxFailureAttempts");
        // sEvents is shared across tests, so it is emptied before counting.
        sEvents.clear();

        // Failures are counted across login names: a, b and then a again make 3. That reaches the
        // maximum even though a itself failed only twice.
        policy.authenticationFailed("a");
        policy.authenticationFailed("b");
        assertEquals(0, sEvents.size());
        try
        {
            policy.authenticationFailed("a");
            fail("the third failure reaches the maximum of 3");
        }
        catch (MaxFailedAttemptsException expected)
        {
        }
        // The policy keeps the login name of the failure that reached the maximum and a userAction
        // of false. Exactly one event is logged, at that failure only.
        assertEquals("a", policy.getParameter("LoginName"));
        assertEquals("false", policy.getParameter("userAction"));
        assertEquals(1, sEvents.size());
    }
}

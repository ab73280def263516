/*
 * Tests, against a database reset before each test by the @Before step, that the stored max
 * failure attempts policy rules logins. One test runs AuthPolicyDOM and reads back the e-mail
 * settings it stored. The others edit the policy through AuthenticationPolicySPImpl's query and
 * update, then drive three failed logins through failThreeLogins. They then check the outcome:
 * either a mail caught by a local Wiser SMTP server or the user's suspension row.
 */
package com.nortaro.core.security.auth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.LoginHandlerTest;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.log.SecurityEventLogConfig;
import com.nortaro.core.security.log.SecurityEventLogSP;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * The authentication policies stored as one XML document (AuthPolicyDOM through
 * AuthenticationPolicySPImpl): AuthPolicyDOM's program, and edits of the max failure attempts
 * policy (its e-mail action, a suspension), which then rule the logins.
 */
public class AuthPolicyTest
{
    @Before
    public void database() throws Exception
    {
        CoreDatabase.reset();
    }

    @Test
    public void authPolicyDomStoresTheAdministratorsAddressOfTheEmailAction() throws Exception
    {
        CoreDatabase.run("com.nortaro.core.security.auth.impl.AuthPolicyDOM");

        MaxFailureAttemptsPolicyImpl policy =
            (MaxFailureAttemptsPolicyImpl) new AuthenticationPolicySPImpl().query(MaxFailureAttemptsPolicy.NAME);
        assertEquals("policy-admin@mail.example", policy.getEmail());
        assertEquals(false, policy.isSendEmailEnabled());
    }

    @Test
    public void emailActionMailsTheAdministratorAtTheMaximumOfFailedLogins() throws Exception
    {
        // Port 0 lets the system pick a free loopback port. The socket is closed at once so that
        // Wiser can bind that port, and the event log configuration then names the same port.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close();
        Wiser mail = new Wiser();
        mail.setPort(port);
        mail.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        mail.start();
        try
        {
            // the event log configuration's mail server, and the policy's e-mail action on
            SecurityEventLogSP log = (SecurityEventLogSP) ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
            SecurityEventLogConfig config = log.getEventLogConfig();
            config.setServer("localhost");
            config.setPort(Integer.toString(port));
            config.setFromAddress("security@example.com");
            // The mail server settings are saved through the event log service proxy before the
            // policy turns on its e-mail action, so both are in place when the failures happen.
            log.update(config);
            AuthenticationPolicySPImpl sp = new AuthenticationPolicySPImpl();
            MaxFailureAttemptsPolicyImpl policy = (MaxFailureAttemptsPolicyImpl) sp.query(MaxFailureAttemptsPolicy.NAME);
            policy.enableSendEmail(true);
            policy.setEmail("admin@example.com");
            sp.update(policy);

            failThreeLogins();

            // Exactly one message is expected for the three failed logins, sent to the address the
            // policy holds.
            assertEquals(1, mail.getMessages().size());
            WiserMessage message = mail.getMessages().get(0);
            assertEquals("admin@example.com", message.getEnvelopeReceiver());
            assertTrue(message.getMimeMessage().getContent().toString().contains("The user Administrator has reached"));
        }
        finally
        {
            // Stopped in finally so the SMTP server and its port are released even when an
            // assertion fails.
            mail.stop();
        }
    }

    /**
     * Scripts three login name and password pairs, all with a wrong password, and expects
     * LoginHandler.login to end with an AuthenticationException instead of returning. The empty
     * catch is the expected outcome.
     */
    private static void failThreeLogins() throws Exception
    {
        // The interactor class is chosen by name through this property, so the login reads the
        // scripted answers instead of typed ones.
        System.setProperty("com.nortaro.core.security.Interactor", LoginHandlerTest.ScriptedInteractor.class.getName());
        LoginHandlerTest.ScriptedInteractor.answer("Administrator", "wrong", "Administrator", "wrong", "Administrator", "wrong");
        try
        {
            new LoginHandler().login();
            fail("the third failed login must end the login");
        }
        catch (AuthenticationException e)
        {
        }
    }

    @Test
    public void suspensionSavedInThePolicyIsAppliedAtTheMaximumOfFailedLogins() throws Exception
    {
        AuthenticationPolicySPImpl sp = new AuthenticationPolicySPImpl();
        MaxFailureAttemptsPolicy policy = (MaxFailureAttemptsPolicy) sp.query(MaxFailureAttemptsPolicy.NAME);
        // The policy is edited on the object that query returned and only takes effect once update
        // stores it back.
        policy.setUserStateUponFailure(MaxFailureAttemptsPolicy.SUSPEND_USER);
        policy.setSuspensionTime(30);
        sp.update(policy);

        failThreeLogins();
        // suspended (state 1) for the 30 minutes the policy holds
        assertEquals(Arrays.asList(Arrays.asList("1", "t")), CoreDatabase.rows("SELECT status_id,"
            + " suspend_to BETWEEN now() + interval '29 minutes' AND now() + interval '31 minutes' FROM iasec_user"));
    }
}

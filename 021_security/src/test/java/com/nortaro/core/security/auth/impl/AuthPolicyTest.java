package com.nortaro.core.security.auth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.LoginHandlerTest;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The authentication policies stored as one XML document (AuthPolicyDOM through
 * AuthenticationPolicySPImpl): AuthPolicyDOM's program, and an edit of the max failure attempts
 * policy as the policies dialog saves it, which then rules the logins.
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
    public void suspensionSavedInThePolicyIsAppliedAtTheMaximumOfFailedLogins() throws Exception
    {
        AuthenticationPolicySPImpl sp = new AuthenticationPolicySPImpl();
        MaxFailureAttemptsPolicy policy = (MaxFailureAttemptsPolicy) sp.query(MaxFailureAttemptsPolicy.NAME);
        policy.setUserStateUponFailure(MaxFailureAttemptsPolicy.SUSPEND_USER);
        policy.setSuspensionTime(30);
        sp.update(policy);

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
        // suspended (state 1) for the 30 minutes the policy holds
        assertEquals(Arrays.asList(Arrays.asList("1", "t")), CoreDatabase.rows("SELECT status_id,"
            + " suspend_to BETWEEN now() + interval '29 minutes' AND now() + interval '31 minutes' FROM iasec_user"));
    }
}

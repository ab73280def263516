/*
 * Base class for a named, serializable policy step: subclasses override run, which does nothing
 * here, and keep their own string parameters apart from the policy parameters that run receives.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AuthenticationPolicyAction implements Serializable {
    protected String policyName;
    protected AuthenticationActionParameters params = new AuthenticationActionParameters();
    protected HashMap actions = new HashMap(10);
    public AuthenticationPolicyAction() {
    }

    public void run(User user, AuthenticationPolicyParameters params) {
    }

    public void setName(String name) {
        // Set the name before the action is added to a policy, because AuthenticationPolicyImpl
        // keys actions by this name lower-cased.
        policyName = name;
    }

    public String getName() {
        return policyName;
    }

    public Map getParameters() {
        return params.getParameters();
    }

    public void setParameter(String name, String valStr) {
        params.setParameter(name, valStr);
    }

    public String getParameter(String name) {
        return params.getParameter(name);
    }

}

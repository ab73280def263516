/*
 * Serializable contract for a named authentication policy: string parameters, named actions that
 * runActions executes, and a User set through setUser for those actions.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

import java.io.Serializable;
import java.util.Map;

public interface AuthenticationPolicy extends Serializable {
    void setParameter(String name, String value);
    String getParameter(String name);
    void addAction(AuthenticationPolicyAction a);
    void setPolicyName(String name);
    String getPolicyName();
    void removeAction(AuthenticationPolicyAction a);
    void runActions();
    AuthenticationPolicyParameters getParams();
    Map getActions();
    AuthenticationPolicyAction getAction(String name);
    public void setUser(User user);
}

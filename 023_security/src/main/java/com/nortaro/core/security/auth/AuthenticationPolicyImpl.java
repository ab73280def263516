/*
 * Stores a policy's parameters and actions in maps keyed by lower-cased names, so lookups ignore
 * case. Actions registered with addAction are run in turn by runActions, each receiving the user
 * from setUser and the shared parameter object.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AuthenticationPolicyImpl implements AuthenticationPolicy {
    protected AuthenticationPolicyParameters params = new AuthenticationPolicyParameters();
    protected HashMap actions = new HashMap(5);
    protected User user;
    protected String policyName;
    public AuthenticationPolicyImpl() {
    }
    public void setParameter(String name, String valStr) {
        // AuthenticationPolicyParameters lower-cases the key again; for example "timeoutInterval"
        // is stored and found as "timeoutinterval".
        params.setParameter(name.toLowerCase(), valStr);
    }

    public String getParameter(String name) {
        return params.getParameter(name.toLowerCase());
    }
    public void addAction(AuthenticationPolicyAction act) {
        // An action whose name differs only in case from an existing one replaces it; a null name
        // throws NullPointerException.
        actions.put(act.getName().toLowerCase(), act);
    }

    public void setPolicyName(String name) {
        policyName = name;
    }

    public String getPolicyName() {
        return policyName;
    }
    public void removeAction(AuthenticationPolicyAction act) {
        // actions are keyed by their lower-cased name
        if (act != null && act.getName() != null) {
            actions.remove(act.getName().toLowerCase());
        }
    }

    public void runActions() {
        // HashMap iteration order is unspecified, so actions must not rely on running before one
        // another; user is null unless setUser was called.
        Iterator itr = actions.keySet().iterator();
        while(true) {
            if (itr.hasNext()) {
                AuthenticationPolicyAction aa = (AuthenticationPolicyAction)actions.get(itr.next());
                aa.run(user, params);
            }else{
                break;
            }
        }
    }

    public AuthenticationPolicyParameters getParams() {
        return params;
    }

    public Map getActions() {
        // Returns the live map, so changes made by callers alter this policy.
        return actions;
    }

    public AuthenticationPolicyAction getAction(String name) {
        return (AuthenticationPolicyAction)actions.get(name.toLowerCase());
    }

    public void setUser(User user) {
        this.user = user;
    }

}

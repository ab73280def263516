/*
 * Exposes the application inactivity-timeout settings as typed accessors over the string
 * parameters and named actions held by AuthenticationPolicyImpl. The interval and the enabled flag
 * are stored as text and parsed on every read. The "inactivity" action keeps a "method" parameter
 * that names which of its other parameters to return.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.auth.AppTimeoutInactivityAction;
import com.nortaro.core.security.auth.ApplicationTimeoutPolicy;
import com.nortaro.core.security.auth.AuthenticationPolicyAction;
import com.nortaro.core.security.auth.AuthenticationPolicyImpl;

public class ApplicationTimeoutPolicyImpl extends AuthenticationPolicyImpl implements ApplicationTimeoutPolicy  {

    public ApplicationTimeoutPolicyImpl() {
    }

    public int getTimeoutInterval() {
        // Integer.parseInt throws NumberFormatException if the parameter is absent or not numeric.
        return Integer.parseInt(getParameter("timeoutInterval"));
    }

    public void setTimeoutInterval(int interval) {
        setParameter("timeoutInterval", Integer.toString(interval));
    }

    public void enablePolicy(boolean on) {
        setParameter("enabled", Boolean.toString(on));
    }
    
    public String getInactivityAction() {
        AppTimeoutInactivityAction action = (AppTimeoutInactivityAction) getAction("inactivity");
        String methodName = action.getParameter("method");
        // This is a two-step lookup: if "method" holds "lock", the value stored under "lock" is
        // returned, not the word "lock".
        return action.getParameter(methodName);
    }

    public void setInactivityAction(String method){
        AuthenticationPolicyAction action = getAction("inactivity");
        action.setParameter("method", method);
    }

    public boolean isPolicyEnabled() {
        // The match is case-insensitive, so "TRUE" also enables the policy. The parameter must be
        // set, or equalsIgnoreCase is called on null.
        return getParameter("enabled").equalsIgnoreCase("true");
    }
}

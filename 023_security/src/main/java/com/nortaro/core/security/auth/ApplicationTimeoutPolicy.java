/*
 * Declares a timeout policy as an AuthenticationPolicy with typed accessors for its interval,
 * enabled flag and inactivity action, plus string constants for parameter keys and action values.
 */
package com.nortaro.core.security.auth;

public interface ApplicationTimeoutPolicy extends AuthenticationPolicy {
    static final public String NAME = "applicationTimeout";

    static final public String TIMEOUT_INTERVAL = "timeoutInterval";
    static final public String POLICY_ENABLED = "enabled";
    static final public String METHOD = "method";
    /**
     * Same text as AppTimeoutInactivityAction.NAME, the name under which that action is keyed once
     * added to a policy.
     */
    static final public String INACTIVITY_ACTION = "inactivity";

    static final public String LOGOUT = "Logout";
    static final public String REAUTHORIZE = "Reauthorize";
    static final public String DISCONNECT = "Disconnect";

    public int getTimeoutInterval();
    public void setTimeoutInterval(int sec);
    public boolean isPolicyEnabled();
    public void enablePolicy(boolean enabled);
    public String getInactivityAction();
    public void setInactivityAction(String action);

}

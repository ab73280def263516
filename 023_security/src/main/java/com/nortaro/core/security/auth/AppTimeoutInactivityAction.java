/*
 * Gives the policy action the name "inactivity" and turns an inactivity setting string into an
 * integer code.
 */
package com.nortaro.core.security.auth;

public class AppTimeoutInactivityAction extends AuthenticationPolicyAction {
    static final public String NAME = "inactivity";

    static final public String INACTIVATE = "inactivate";
    static final public String REAUTHORIZE = "reauthorzie";
    static final public String DISCONNECT = "disconnect";

    public AppTimeoutInactivityAction() {
        setName(NAME);
    }

    // 1 = reauthorize, 2 = disconnect, anything else = inactivate (0)
    public int getInactivityAction(String str) {
        // Case is ignored; both the REAUTHORIZE constant's text and the literal "reauthorize"
        // yield 1, while empty or unrecognised text yields 0.
        if (str.equalsIgnoreCase(REAUTHORIZE) || str.equalsIgnoreCase("reauthorize"))
            return 1;
        else if (str.equalsIgnoreCase(DISCONNECT))
            return 2;
        else
            return 0;
    }
}

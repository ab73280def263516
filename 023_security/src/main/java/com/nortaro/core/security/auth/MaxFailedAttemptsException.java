/*
 * Unchecked exception from the failed-attempts policy, which LoginHandler turns into a checked
 * AuthenticationException carrying its message.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.SecurityRuntimeException;

public class MaxFailedAttemptsException extends SecurityRuntimeException
{
    public MaxFailedAttemptsException() {
    }

    public MaxFailedAttemptsException(String msg) {
        super(msg);
    }
}

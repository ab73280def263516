package com.nortaro.core.security.auth;

import com.nortaro.core.security.SecurityRuntimeException;

/**
 * Indicates there is no user logged into the framework.
 */
public class NoLoggedInUserException extends SecurityRuntimeException
{
    /**
     * Unchecked, so callers do not have to declare it.
     */
    public NoLoggedInUserException() {
    }

    public NoLoggedInUserException(String msg) {
        super(msg);
    }
}

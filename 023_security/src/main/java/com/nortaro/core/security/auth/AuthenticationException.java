package com.nortaro.core.security.auth;

/**
 * Checked. The user could not be authenticated or the password could not be changed.
 */
public class AuthenticationException extends com.nortaro.core.security.SecurityException
{
    public AuthenticationException() {
    }

    public AuthenticationException(String msg) {
        super(msg);
    }

    public AuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

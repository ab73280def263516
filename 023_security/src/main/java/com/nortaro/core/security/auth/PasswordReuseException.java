package com.nortaro.core.security.auth;

/**
 * Indicates the password has been used before.
 */
public class PasswordReuseException extends AuthenticationException
{
    /**
     * A subclass of AuthenticationException, so a handler for that exception also catches reuse
     * failures.
     */
    public PasswordReuseException() {
    }

    public PasswordReuseException(String msg) {
        super(msg);
    }
}

/*
 * Exception that PasswordFormatPolicy.validate declares for a password that fails the format
 * rules.
 */
package com.nortaro.core.security.auth;

public class PasswordFormatException extends com.nortaro.core.security.SecurityException
{
    public PasswordFormatException() {
    }

    public PasswordFormatException(String msg) {
        super(msg);
    }
}

/*
 * Checked exception for an expired password that can carry the affected login name; the first two
 * constructors leave that name null.
 */
package com.nortaro.core.security.auth;

/**
 * Indicates a checked password has expired.
 */
public class PasswordExpiredException extends Exception
{
    public String username;

    public PasswordExpiredException() {
    }

    public PasswordExpiredException(String msg) {
        super(msg);
    }

    public PasswordExpiredException(String msg, String username) {
        super(msg);
        this.username = username;
    }
}

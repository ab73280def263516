/*
 * Authentication policy that checks a candidate password for a given user and rejects a bad format
 * with PasswordFormatException.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

public interface PasswordFormatPolicy extends AuthenticationPolicy
{
    static final java.lang.String NAME = "PasswordFormat";
    
    void validate(User user,
            String password) throws PasswordFormatException;
}

/*
 * Checks a proposed password against the format policy, which here tests only its length. Anything
 * shorter than minlength raises PasswordFormatException, and the user argument is not consulted.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.AuthenticationPolicyImpl;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.auth.PasswordFormatPolicy;

public class PasswordFormatPolicyImpl extends AuthenticationPolicyImpl implements PasswordFormatPolicy {

    public static final String NAME = "PasswordFormat";
    public static final int minlength = 6; // considered min length for all types of passwords.


    public PasswordFormatPolicyImpl() {

    }


    public void validate(User user, String password) throws PasswordFormatException {

        // A 5-character password is rejected and a 6-character one accepted; a null password
        // throws NullPointerException.
        if (password.length() < minlength)
            throw new PasswordFormatException("Invalid length.");
    }
}

package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

/**
 * This class describes classes capable of checking whether a user's
 * password has expired.
 */
public interface PasswordExpirationPolicy extends AuthenticationPolicy
{
    /** Name of the policy. */
    final static String NAME = "passwordExpiration";

    /** Name of the configurable parameter for the max number of expired logins. */
    final static String MAX_GRACE_COUNT = "maxGraceCount";

    /** Name of the configurable parameter for the number of days before the password expires. */
    final static String PASSWORD_LIFETIME = "passwordLifetime";

    /**
     * Throws MaxGraceCountExceededException when the user is over the allowed number of expired
     * logins. LoginHandler then restarts the login.
     */
    void checkExpiration(User user) throws MaxGraceCountExceededException, AuthenticationException;
    
    int getMaxGraceCount();

    int getPasswordLifetime();
    
    void setMaxGraceCount(int value);

    void setPasswordLifetime(int value);
    
    void enablePolicy(boolean value);

    boolean isPolicyEnabled();

}

package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

/**
 * This class describes classes capable of checking the list of
 * previously used passwords.
 */
public interface PasswordReusePolicy extends AuthenticationPolicy
{
    /** Name of the policy. */
	final static String NAME = "PasswordReuse";

    /** The name of the configurable parameter that stores the reuse count. */
    final static String REUSE_COUNT = "ReuseCount";

    /** The name of the configurable parameter that stores the reuse period. */
    final static String REUSE_PERIOD = "ReusePeriod";

    
    /**
     * Returns the number of days a password history is kept in order to detect
     * reused passwords.
     *
     * @exception <code>InvalidPolicyException</code> if the period is not valid.
     */
    int getReusePeriod() throws InvalidPolicyException;
    
    /**
     * Sets the number of days to keep password history.
     *
     * @param period  The number of days to keep password history
     */
    void setReusePeriod(int period);
    
    /**
     * Turns the reuse check on or off. REUSE_PERIOD gives, in days, how much password history is
     * kept for the check.
     */
    void enablePolicy(boolean value);
    
    /**
     * Reports whether the reuse check is switched on.
     */
    boolean isPolicyEnabled();

    /**
     * Checks whether the password has been used before.
     *
     * @exception <code>PasswordReuseException</code> if the password had been used before.
     */
    void validate(User user, String password) throws PasswordReuseException;
}

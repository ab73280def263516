/*
 * Checked exception carrying the message FullNameVerifier shows when a full name breaks a rule.
 */
package com.nortaro.core.security.apps.admin;

class InvalidFullNameException extends Exception
{
    InvalidFullNameException(String str)
    {
        super(str);
    }
}

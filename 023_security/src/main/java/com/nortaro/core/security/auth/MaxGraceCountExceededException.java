package com.nortaro.core.security.auth;

/**
 * Indicates the user has exceeded the maximum number of grace (expired) logins.
 */
public class MaxGraceCountExceededException extends com.nortaro.core.security.SecurityException
{
    /**
     * Checked. LoginHandler shows its message and then restarts the whole login.
     */
    public MaxGraceCountExceededException() {
    }

    public MaxGraceCountExceededException(String msg) {
        super(msg);
    }
}

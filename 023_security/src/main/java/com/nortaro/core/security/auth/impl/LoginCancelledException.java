package com.nortaro.core.security.auth.impl;

import javax.security.auth.login.LoginException;

/**
 * LoginException subtype that lets a cancelled login be caught apart from other login failures.
 */
public class LoginCancelledException extends LoginException {

   
    public LoginCancelledException() {}

    /**
     * Constructs a LoginCancelledException with the specified detail message.
     *
     * @param msg the detail message.
     */

    public LoginCancelledException(String msg) {
        // Carries the detail message only; the no-argument form leaves it null.
        super(msg);
    }
}

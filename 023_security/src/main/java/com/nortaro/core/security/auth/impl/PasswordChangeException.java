package com.nortaro.core.security.auth.impl;

import javax.security.auth.login.LoginException;

public class PasswordChangeException extends LoginException {

    /**
     * Login name the failure refers to; stays null unless the two-argument constructor is used.
     */
    public String username;


    public PasswordChangeException() {}

    /**
     * Constructs a PasswordChangeException with the specified detail message.
     *
     * @param msg the detail message.
     */

    public PasswordChangeException(String msg) {

        super(msg);
    }


    /**
     * Keeps the message and also records which user's password change failed.
     */
    public PasswordChangeException(String msg, String username) {

        super(msg);
        this.username = username;
    }

}

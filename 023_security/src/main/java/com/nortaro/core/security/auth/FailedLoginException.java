/*
 * JAAS LoginException carrying the rejected username in a public field that only the (message,
 * username) constructor sets; BaseLoginModule throws it for bad credentials.
 */
package com.nortaro.core.security.auth;

import javax.security.auth.login.LoginException;

public class FailedLoginException extends LoginException {

        public   String username;
    public FailedLoginException(){
        super();
    }
    public FailedLoginException(String msg){
        super(msg);
    }
    public FailedLoginException(String msg, String username) {
        super(msg);
        this.username = username;
    }

}

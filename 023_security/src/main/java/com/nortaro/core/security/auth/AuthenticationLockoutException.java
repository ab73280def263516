/*
 * Checked exception for a locked-out login; the public username field is set only by the (message,
 * username) constructor and otherwise stays null.
 */
package com.nortaro.core.security.auth;

public class AuthenticationLockoutException extends Exception {

public   String username;
    public AuthenticationLockoutException(){super();}
    public AuthenticationLockoutException(String s){super(s);}
    public AuthenticationLockoutException(String s, String username) {
        super(s);
        this.username = username;
    }

      public AuthenticationLockoutException(String msg, Throwable cause) {
          super(msg, cause);
        }
}

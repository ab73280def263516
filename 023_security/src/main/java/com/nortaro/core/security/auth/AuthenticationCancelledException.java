/*
 * AuthenticationException subtype for a cancelled attempt; constructors only forward an optional
 * message.
 */
package com.nortaro.core.security.auth;

public class AuthenticationCancelledException extends AuthenticationException{
    public AuthenticationCancelledException(){super();}
    public AuthenticationCancelledException(String s){super(s);}
}

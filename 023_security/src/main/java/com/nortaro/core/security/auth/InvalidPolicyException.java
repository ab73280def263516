/*
 * SecurityException subtype for an invalid policy; constructors forward an optional message.
 */
package com.nortaro.core.security.auth;

public class InvalidPolicyException extends SecurityException{
    public InvalidPolicyException(){
        super();
    }
    public InvalidPolicyException(String name){
        super(name);
    }
}

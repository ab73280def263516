package com.nortaro.core.security;

/**
 * Raised when User Account Status change fails.
 */
public class InvalidAccountTransitionException extends SecurityRuntimeException
{
    /**
     * Unchecked, so callers of the account-state changes need not catch it.
     */
    public InvalidAccountTransitionException()
    {
        super();
    }
    
	public InvalidAccountTransitionException(String msg)
    {
    	super(msg);
    }
}

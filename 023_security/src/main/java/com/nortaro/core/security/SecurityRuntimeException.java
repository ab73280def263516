package com.nortaro.core.security;

/**
 * SecurityRuntimeException is an unchecked exception
 * to serve as the base class for runtime api errors with
 * security related functionality. 
 */
public class SecurityRuntimeException extends RuntimeException
{
	/**
	 * Unchecked base class, so service methods that throw its subclasses need no throws clause.
	 */
	public SecurityRuntimeException()
	{
	
	}
	
	public SecurityRuntimeException(String msg)
	{
		super(msg);
	}
	
	/*
	 * @see Throwable#Throwable(String, Throwable)
	 */
	public SecurityRuntimeException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}

package com.nortaro.core.security;

/**
 * SecurityException is a checked exception
 * to serve as the base class for api errors with
 * security related functionality that callers must handle.
 */
public class SecurityException extends Exception
{
	public SecurityException()
	{
	
	}
	
	public SecurityException(String msg)
	{
		super(msg);
	}
	
	public SecurityException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}

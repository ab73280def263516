package com.nortaro.core.security;

/**
 * Exception thrown if a specified Security Object to be inserted or updated
 * has invalid or needed data.
 */
public class InvalidObjectException extends SecurityRuntimeException
{
	public InvalidObjectException()
	{
		
	}
	
	public InvalidObjectException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Keeps rootCause as the cause, which getCause() returns.
	 */
	public InvalidObjectException(String msg, Throwable rootCause)
	{
		super(msg, rootCause);
	}

}

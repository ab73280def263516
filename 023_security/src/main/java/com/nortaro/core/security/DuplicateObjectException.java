package com.nortaro.core.security;

/**
 * Exception thrown if a specified Security Object is attempted to be inserted
 * into persistence but already exists.
 */
public class DuplicateObjectException extends SecurityRuntimeException
{
	/**
	 * Unchecked through SecurityRuntimeException, so insert methods need not declare it.
	 */
	public DuplicateObjectException()
	{
		
	}
	
	public DuplicateObjectException(String msg)
	{
		super(msg);
	}
	
	public DuplicateObjectException(String msg, Throwable rootCause)
	{
		super(msg, rootCause);
	}

}

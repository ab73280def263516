package com.nortaro.core.security;

/**
 * OperationFailedException is an unchecked exception
 * representing a failure of the requested operation
 * in persistent store.
 */
public class OperationFailedException extends SecurityRuntimeException
{
	/**
	 * Unlike its siblings, it has no constructor that takes a cause.
	 */
	public OperationFailedException()
	{
	
	}
	
	public OperationFailedException(String msg)
	{
		super(msg);
	}
	
}

package com.nortaro.core.security;

/**
 * StaleDataException is an unchecked exception
 * representing that the data attempted to be written
 * is of an older version than the object to be updated. 
 */
public class StaleDataException extends SecurityException
{
	/**
	 * Extends SecurityException rather than SecurityRuntimeException, unlike this package's other
	 * exceptions.
	 */
	public StaleDataException()
	{
		
	}
	
	public StaleDataException(String msg)
	{
		super(msg);
	}
}

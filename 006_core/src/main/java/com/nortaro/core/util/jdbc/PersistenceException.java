/*
 * Checked exception for storage setup failures, optionally carrying the exception that caused it.
 */
package com.nortaro.core.util.jdbc;

public class PersistenceException extends Exception
{
	PersistenceException(String msg)
	{
		super(msg);
	}
	PersistenceException(String msg, Exception e)
	{
		super(msg,e);
	}
}

package com.nortaro.core.security.fac;

/** Exception class that can be thrown by a {@link SecureAction} to indicate that
 * the action wasn't performed, and the attempt wasn't cancelled by the user.
 */

public class SecureActionFailedException extends com.nortaro.core.security.SecurityException
{
	/**
	 * Throw SecureActionCancelledException instead when the user cancelled.
	 */
	public SecureActionFailedException()
	{
		super();
	}
	public SecureActionFailedException( String msg)
	{
		super( msg);
	}
	/**
	 * Passes the underlying exception on with the message, so the reason for the failure is kept.
	 */
	public SecureActionFailedException( String msg, Exception e)
	{
		super( msg, e);
	}
}

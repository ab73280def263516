package com.nortaro.core.security.fac;

/** Exception class that can be thrown by a {@link SecureAction} to indicate that
 * the action wasn't performed, because the user cancelled.
 */

public class SecureActionCancelledException extends com.nortaro.core.security.SecurityException
{
	/**
	 * Throw SecureActionFailedException instead when the user did not cancel.
	 */
	public SecureActionCancelledException()
	{
		super();
	}
	public SecureActionCancelledException( String msg)
	{
		super( msg);
	}
	/**
	 * Passes the underlying exception on with the message, so the reason for the cancellation is
	 * kept.
	 */
	public SecureActionCancelledException( String msg, Exception e)
	{
		super( msg, e);
	}
}

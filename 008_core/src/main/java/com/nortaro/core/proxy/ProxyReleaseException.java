/*
 * Exception for proxy release failures that, by default, logs itself as severe when it is built.
 * The combine method adds a new message to an existing ProxyReleaseException instead of wrapping
 * it, so one failure yields one exception object.
 */
package com.nortaro.core.proxy;

import com.nortaro.core.reqres.util.internal.Logger;

public class ProxyReleaseException extends ProxyException
{
	protected static final String LOG_NAME = ProxyReleaseException.class.getName();

	public static ProxyReleaseException combine(String pMessage, Throwable pT)
	{
		// An existing ProxyReleaseException is returned with the message added, so no new
		// exception is constructed and logged. Any other cause, including null, is wrapped in a
		// new logged one.
		if (pT instanceof ProxyReleaseException)
		{
			((ProxyReleaseException)pT).addCombinedMessage(pMessage);
			return (ProxyReleaseException)pT;
		}
		return new ProxyReleaseException(pMessage, pT);
	}

	/** Creates a new ProxyReleaseException object.
	 **/
	public ProxyReleaseException(String pMessage)
	{
		this(pMessage, true);
	}

	/** Creates a new ProxyReleaseException object.
	 **/
	public ProxyReleaseException(String pMessage, Throwable pCause)
	{
		this(pMessage, pCause, true);
	}

	/** Creates a new ProxyReleaseException object.
	 **/
	public ProxyReleaseException(String pMessage, boolean pLog)
	{
		// The superclass is given false, and pLog alone decides whether this constructor logs.
		super(pMessage, false);
		mLog = pLog;
		if (pLog)
			Logger.severe(LOG_NAME, "ProxyReleaseException", getMessage(), this);
	}

	/** Creates a new ProxyReleaseException object.
	 **/
	public ProxyReleaseException(String pMessage, Throwable pCause, boolean pLog)
	{
		super(pMessage, pCause, false);
		mLog = pLog;
		if (pLog)
			Logger.severe(LOG_NAME, "ProxyReleaseException", getMessage(), this);
	}
}

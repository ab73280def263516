/*
 * Exception type for federation failures; it passes a message, and optionally a cause, on to
 * RequestResponseException.
 */
package com.nortaro.core.reqres.federate;

import com.nortaro.core.reqres.rre.RequestResponseException;

public class FederationException extends RequestResponseException
{
	/**
	 * @param pMessage
	 */
	public FederationException(String pMessage)
	{
		super(pMessage);
	}

	/**
	 * @param pMessage
	 * @param pCause
	 */
	public FederationException(String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);
	}
}

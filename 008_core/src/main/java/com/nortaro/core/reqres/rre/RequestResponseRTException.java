/*
 * Unchecked counterpart of RequestResponseException: the same protected constructors and
 * stack-trace message, but no cause-chain search, and getThrowable cannot be overridden.
 */
package com.nortaro.core.reqres.rre;

public class RequestResponseRTException extends RuntimeException implements HasCombinedMessage
{
	private static final long serialVersionUID = -5555220784977513636L;
	
	protected RequestResponseRTException(String s)
	{
		super(s);
	}

	protected RequestResponseRTException(String s, Throwable t)
	{
		super(s, t);
	}
	
	public final Throwable getThrowable()
	{
		return(getCause());
	}
	
	public String getCombinedMessage()
	{
		return(RequestResponseExceptionUtil.getCombinedMessage(this));
	}
}

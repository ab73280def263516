/*
 * Checked base exception with protected constructors, so only subclasses are ever thrown. It can
 * render its stack trace as text and search its cause chain for an exception thrown by a
 * reflectively invoked method.
 */
package com.nortaro.core.reqres.rre;

public class RequestResponseException extends Exception implements HasCombinedMessage
{
	private static final long serialVersionUID = -1642845183983612979L;
	
	protected RequestResponseException(String s)
	{
		super(s);
	}

	protected RequestResponseException(String s, Throwable t)
	{
		super(s, t);
	}
	
	public Throwable getThrowable()
	{
		return(getCause());
	}
	
	public String getCombinedMessage()
	{
		return(RequestResponseExceptionUtil.getCombinedMessage(this));
	}
	
	public boolean isServiceCallException()
	{
		// Walks the causes while each link is a RequestResponseException, and gives true as soon
		// as a link's direct cause is an InvocationTargetException. For example, this -> RRE ->
		// InvocationTargetException gives true, while this -> IOException gives false.
		for (Throwable t = this; t != null;)
		{
			if (!(t instanceof RequestResponseException))
			{
				return(false);
			}
			t = t.getCause();
			if ((t != null) && (t instanceof java.lang.reflect.InvocationTargetException))
			{
				return(true);
			}
		}
		return(false);
	}
	
	public Throwable getServiceCallException()
	{
		for (Throwable t = this; t != null;)
		{
			if (!(t instanceof RequestResponseException))
			{
				return(null);
			}
			t = t.getCause();
			if ((t != null) && (t instanceof java.lang.reflect.InvocationTargetException))
			{
				// Unwraps the wrapper to the exception the invoked method itself threw; the same
				// chain walk as above yields null otherwise.
				return(((java.lang.reflect.InvocationTargetException)t).getTargetException());
			}
		}
		return(null);
	}
}

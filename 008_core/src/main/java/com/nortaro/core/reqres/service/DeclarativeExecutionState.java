/*
 * Execution state for a declarative service call. It checks that the call and provider names are
 * set, accumulates completion error text, stores mapped provider and call names, and derives each
 * parameter's Class from the service's parameters and ClassIndicators. Every method reaches the
 * service through getService, which subclasses can replace, as the async state does.
 */
package com.nortaro.core.reqres.service;

import java.io.Serializable;

class DeclarativeExecutionState extends ExecutionStateImpl implements Serializable
{
	private static final long serialVersionUID = -2728661748658312187L;
	
	private SyncService 	mService;
	/**
	 * Errors only accumulate: each failing isDataComplete call appends its lines again.
	 */
	private StringBuffer 	mCompletionErrors = new StringBuffer();
	private String 			mMappedServiceProviderName;
	private String 			mMappedServiceCallName;
	
	DeclarativeExecutionState()
	{
	}
	
	DeclarativeExecutionState(SyncService service)
	{
		this();
		mService = service;
	}
	
	protected DeclarativeService getService()
	{
		return(mService);
	}
	
	/**
	 * Null and empty names count the same, and both names are always checked. With both empty, the
	 * errors read "Service call name not set.\nService provider name not set.\n".
	 */
	public boolean isDataComplete()
	{
		boolean ok = true;
		String serviceCallName = getService().getServiceCallName();
		if (serviceCallName == null)
		{
			ok = false;
			addCompletionError("Service call name not set.");
		}
		else if (serviceCallName.length() == 0)
		{
			ok = false;
			addCompletionError("Service call name not set.");
		}

		String serviceProviderName = getService().getServiceProviderName();
		if (serviceProviderName == null)
		{
			ok = false;
			addCompletionError("Service provider name not set.");
		}
		else if (serviceProviderName.length() == 0)
		{
			ok = false;
			addCompletionError("Service provider name not set.");
		}
		return(ok);
	}
	
	public String getCompletionErrors()
	{
		return(mCompletionErrors.toString());
	}
	
	public void addCompletionError(String errorString)
	{
		mCompletionErrors.append(errorString + '\n');
	}

	public void setMappedServiceProviderName(String mappedSPN)
	{
		mMappedServiceProviderName = mappedSPN;
	}
	
	public String getMappedServiceProviderName()
	{
		return(mMappedServiceProviderName);
	}
	
	public void setMappedServiceCallName(String mappedSCN)
	{
		mMappedServiceCallName = mappedSCN;
	}
	
	public String getMappedServiceCallName()
	{
		return(mMappedServiceCallName);
	}
	
	public Object[] getParams()
	{
		return(getService().getParams());
	}
	
	public final Class[] getParamClasses()
	{
		// The array length follows the parameter count, so the indicator list must have at least
		// as many entries, indexed in step with the parameters.
		int numParams = getService().getParams().length;
		Class[] paramClasses = new Class[numParams];
		for (int i = 0; i < numParams; i++)
		{
			ClassIndicator ci = (ClassIndicator)getService().getParamClasses().get(i);
			// A null indicator falls back to the argument's runtime class, so an Integer argument
			// gives Integer.class rather than int.class; this fallback needs a non-null argument.
			if (ci == null)
			{
				paramClasses[i] = getService().getParams()[i].getClass();
			}
			else
			{
				switch (ci.mType)
				{
					case ClassIndicator.skClass:
						paramClasses[i] = ci.mClass;
						break;
					// Primitive codes give the primitive class; for example, skInt gives int.class
					// even though the argument is a boxed Integer.
					case ClassIndicator.skBoolean:
						paramClasses[i] = boolean.class;
						break;
					case ClassIndicator.skChar:
						paramClasses[i] = char.class;
						break;
					case ClassIndicator.skByte:
						paramClasses[i] = byte.class;
						break;
					case ClassIndicator.skShort:
						paramClasses[i] = short.class;
						break;
					case ClassIndicator.skInt:
						paramClasses[i] = int.class;
						break;
					case ClassIndicator.skLong:
						paramClasses[i] = long.class;
						break;
					case ClassIndicator.skFloat:
						paramClasses[i] = float.class;
						break;
					case ClassIndicator.skDouble:
						paramClasses[i] = double.class;
						break;
					// An unknown code leaves a null entry in the returned array.
					default:
						paramClasses[i] = null;
						break;
				}
			}
		}
		return(paramClasses);
	}
}

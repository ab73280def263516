/*
 * Declarative service call whose result is delivered to a listener. Every constructor gives the
 * base class the remote and local async executor command class names and an AsyncAck class, and
 * may add parameters. It then builds a filter matching ServiceID against this service's identifier
 * and registers the listener with RRLManager under that identifier. The execution state is created
 * on demand and reads parameters back through this service, so it always sees the current ones.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.filter.IDFilter;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.result.RRLManager;

import java.util.List;
import java.util.Properties;

public final class AsyncService extends DeclarativeService
{	
	private static final long serialVersionUID = -2909615539715569537L;

	/**
	 * Matches the ServiceID property against this service's identifier;
	 * AsyncExecutionState.getFilter returns it.
	 */
	private Filter mFilter;
	private AsyncExecutionState mExecutionState;
	
	public AsyncService(String serviceCallName, String serviceProviderName, IResultListener listener) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck");
		// The filter is built before the listener is set, so a filter failure throws before any
		// registration; a null listener throws after the filter exists but before registering.
		createFilter();
		setResultListener(listener);
	}

	public AsyncService(String serviceCallName, String serviceProviderName, IResultListener listener, Properties locatorProperties) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck", locatorProperties);
		createFilter();
		setResultListener(listener);
	}

	public AsyncService(String serviceCallName, String serviceProviderName, List parameters, IResultListener listener) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck");
		// addParams runs before the filter and listener steps, which are the same in every
		// constructor.
		addParams(parameters);
		createFilter();
		setResultListener(listener);
	}

	public AsyncService(String serviceCallName, String serviceProviderName, List parameters, IResultListener listener, Properties locatorProperties) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck", locatorProperties);
		addParams(parameters);
		createFilter();
		setResultListener(listener);
	}
	
	public AsyncService(String serviceCallName, String serviceProviderName, Object[] parameters, IResultListener listener) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck");
		addParams(parameters);
		createFilter();
		setResultListener(listener);
	}

	public AsyncService(String serviceCallName, String serviceProviderName, Object[] parameters, IResultListener listener, Properties locatorProperties) throws ServiceException
	{
		super(serviceCallName, serviceProviderName, "com.nortaro.core.reqres.executor.AsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.executor.LocalAsyncDeclarativeExecutorCommand", "com.nortaro.core.reqres.result.AsyncAck", locatorProperties);
		addParams(parameters);
		createFilter();
		setResultListener(listener);
	}
	
	ExecutionState getExecutionState()
	{
		// Created on the first request and reused after that, so all callers share one state,
		// including its completion errors and mapped names.
		if (mExecutionState == null)
		{
			mExecutionState = new AsyncExecutionState(this);
		}
		return(mExecutionState);
	}
	
	private void createFilter() throws ServiceException
	{
		try
		{
			// getIdentifier is usable here because the superclass constructor has already run.
			mFilter = new IDFilter("ServiceID", getIdentifier());
		}
		catch (FilterException fe)
		{
			ServiceException e = new ServiceException("Could not create service listener even with valid properties", fe);
			throw(e);
		}
	}
	
	private void setResultListener(IResultListener listener) throws ServiceException
	{
		// The null check comes before add, so RRLManager is never given a null listener for this
		// identifier.
		if (listener == null)
		{
			ServiceException e = new ServiceException("Attempt to use null result listener");
			throw(e);
		}
		RRLManager.instance().add(getIdentifier(), listener);
	}
	
	Filter getFilter()
	{
		return(mFilter);
	}
}

/*
 * Execution state for an AsyncService; overriding getService makes the inherited checks and
 * parameter lookups use that service, and getFilter exposes its ServiceID filter.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;

final class AsyncExecutionState extends DeclarativeExecutionState
{
	private static final long serialVersionUID = 5351261878711324530L;
	
	private AsyncService mService;
	
	AsyncExecutionState(AsyncService service)
	{
		mService = service;
	}
	
	protected DeclarativeService getService()
	{
		return mService;
	}
	
	public Filter getFilter()
	{
		return(mService.getFilter());
	}
}

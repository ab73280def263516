/*
 * Runs a declarative service in-process. setService casts the service to DeclarativeService,
 * creates the executor strategy class that ServiceConfigurationReader names for it, and configures
 * that strategy with the service's strategy configuration. execute then hands the service to the
 * strategy and wraps the returned value in a ServiceResult. setService must run before execute,
 * because execute reads both fields.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * Executes a declarative service locally through the executor strategy
 * named in the service's configuration.
 */
@SuppressWarnings("unchecked")
class LocalDeclarativeExecutorCommand implements ExecutorCommand {

	protected static final String LOG_NAME = LocalDeclarativeExecutorCommand.class.getName();
	
	private DeclarativeService mService;
	private IExecutorStrategy mStrategy;

	public void setService(Service service) throws ExecutorException {
		Logger.finer(LOG_NAME, "setService", "Setting service, ID = " + service.getIdentifier());
		// The cast sits outside the try block, so a service that is not a DeclarativeService
		// escapes as ClassCastException and is not wrapped in ExecutorException.
		mService = (DeclarativeService) service;
		try {
			// Instantiate the executor strategy
			mStrategy = (IExecutorStrategy) 
			ServiceConfigurationReader.getExecutorStrategy(mService).newInstance();
			mStrategy.configure(ServiceConfigurationReader.getExecutorStrategyConfiguration(mService));
		}
		catch(Exception e) {
			Logger.severe(LOG_NAME, "setService", "Could not configure executor", e);
			throw new ExecutorException("Could not configure executor", e);
		}
	}

	protected DeclarativeService getService() { return mService; }

	protected IExecutorStrategy getStrategy() { return mStrategy; }

	/** Local execution does not have a channel */
	public void setChannel(Channel channel) throws ExecutorException {
	}

	public Result execute() {
		Logger.finer(LOG_NAME, "execute", "Executing the command, ID = " + mService.getIdentifier());
		// The result is created before the strategy runs, so the same object is returned on both
		// the success path and the error path, and it carries the service identifier either way.
		ServiceResult returned = new ServiceResult(mService.getIdentifier());
		try {
			returned.setContents(getStrategy().execute(mService));
		}
		catch(ExecutorException ee) {
			// Only ExecutorException becomes an error status, and in that case the contents are
			// left unset; a runtime exception from the strategy reaches the caller directly.
			returned.setErrorStatus(new ErrorStatus(ee));
		}
		return returned;
	}

	public void executeLater() {
	}
}

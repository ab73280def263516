/*
 * Runs a declarative service by creating a fresh instance of its mapped service provider class on
 * every call. execute reads the provider class name and the call name through ExecutionStateReader
 * and loads the class. It then asks ReflectUtil for a public method whose parameters accept the
 * service's parameter classes. Finally it invokes that method on a new no-argument instance,
 * passing the service's parameters, and returns the result. Every reflection failure is logged and
 * rethrown as ExecutorException. configure ignores its argument, so the strategy keeps no state
 * between calls.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class NewInstanceExecutorStrategy implements IExecutorStrategy {
	
	protected static final String LOG_NAME = NewInstanceExecutorStrategy.class.getName();
	/*
	 * Mapped service provider must have a no argument constructor
	 */
	public Object execute(DeclarativeService service) throws ExecutorException {
		Logger.finer(LOG_NAME, "execute", "Executing the service, ID = " + service.getIdentifier());
		Object returned = null;
		String providerName = ExecutionStateReader.getMappedServiceProviderName(service);
		String callName = ExecutionStateReader.getMappedServiceCallName(service);
		try {
			// The provider name is used as a fully qualified class name; an unknown name ends in
			// the ClassNotFoundException handler below.
			Class serviceProvider = Class.forName(providerName);
			// The match is by assignability, so a provider method declared with Object parameters
			// accepts any parameter class list of the same length.
			Method serviceCall = 
				ReflectUtil.getMethod(serviceProvider, callName, 
						ExecutionStateReader.getParamClasses(service));
			Logger.finer(LOG_NAME, "execute", 
					"invoking service of service provider " + providerName + " service " + callName);
			// Class.newInstance needs an accessible no-argument constructor. An abstract class or
			// a missing constructor gives InstantiationException, and a non-public constructor
			// gives IllegalAccessException. An exception thrown by the service call itself arrives
			// wrapped in InvocationTargetException.
			returned = serviceCall.invoke(serviceProvider.newInstance(), service.getParams());
			return returned;
		}
		catch(ClassNotFoundException cce) {
			Logger.severe(LOG_NAME, "execute", 
					"Could not locate class " + providerName, cce);
			throw new ExecutorException("Could not locate class " + providerName, cce);
		}
		catch(ExecutorException ee) {
			Logger.severe(LOG_NAME, "execute", "Executor Exception", ee);
			throw ee; // Passes cause from reflect util
		}
		catch(InstantiationException ie) {
			Logger.severe(LOG_NAME, "execute", 
				"Could not create target object for " + providerName, ie);
			throw new ExecutorException("Could not create target object for " + providerName, ie);
		}
		catch(IllegalAccessException iae) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + providerName + "." + callName +
				" violates Java security", iae);
			throw new ExecutorException(
				"Invocation of service call " + providerName + "." + callName +
				" violates Java security", iae);
		}
		catch(IllegalArgumentException iae) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + providerName + "." + callName +
				" has an argument mismatch", iae);
			throw new ExecutorException(
				"Invocation of service call " + providerName + "." + callName +
				" has an argument mismatch", iae);
		}
		catch(InvocationTargetException ite) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + providerName + "." + callName +
				" failed", ite);
			throw new ExecutorException(
				"Invocation of service call " + providerName + "." + callName +
				" failed", ite);
		}
	}

	/**
	 * No settings are read, so any configuration, null included, is accepted.
	 */
	public void configure(NameValuePairs strategyConfig) throws ExecutorException {
		// No configuration necessary
	}

}

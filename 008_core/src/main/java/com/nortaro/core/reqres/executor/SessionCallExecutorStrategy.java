/*
 * Finds the session named by the service's sessionIdentifier meta-parameter in the SessionManager
 * from Sessions.instance() and takes that session's resource object. It then invokes the mapped
 * service call on that resource with the service's parameters and returns the call's result. The
 * method is resolved through ReflectUtil against the mapped provider class. The resource must
 * therefore be an instance of the method's declaring class, or invoke throws
 * IllegalArgumentException and the argument-mismatch handler reports it. Every failure surfaces as
 * ExecutorException.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.ServiceException;
import com.nortaro.core.reqres.session.ISession;
import com.nortaro.core.reqres.session.SessionException;
import com.nortaro.core.reqres.session.SessionManager;
import com.nortaro.core.reqres.session.Sessions;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Executes the mapped service call on the resource of an open session.
 * It does not need any configuration properties -- the session identifier
 * meta-parameter and the service provider class are sufficient.
 */
@SuppressWarnings("unchecked")
public class SessionCallExecutorStrategy implements IExecutorStrategy, EJBServiceProviderStrategy {
	
	protected static final String LOG_NAME = SessionCallExecutorStrategy.class.getName();
	
	public void configure(NameValuePairs strategyConfig) throws ExecutorException {
		// No configuration necessary
	}

	public Object execute(DeclarativeService service) throws ExecutorException {
		Logger.finer(LOG_NAME, "execute", "Executing the service, ID = " + service.getIdentifier());

		// Initialized before the try block so the handlers can report them
		String providerName = null, callName = null; 
				
		try {
			SessionManager sessions =  Sessions.instance();
			// Any ServiceException raised inside this try block is reported by the handler below
			// as a missing session identifier.
			ABID sessionID = (ABID) service.getMetaParam("sessionIdentifier");
			ISession session = null;
			try {
				Logger.finer(LOG_NAME, "execute", "Start a session, session ID = " + sessionID);
				session = sessions.getSession(sessionID);
			}
			catch(SessionException exc) {
				Logger.severe(LOG_NAME, "execute", "Error starting a session");
				// The session failure's own message is kept as the message of the new exception.
				throw new ExecutorException(exc.getMessage(), exc);
			}
			// A null session is reported separately from a lookup that threw.
			if(session == null) {
				Logger.severe(LOG_NAME, "execute", "No session found for identifier " + sessionID.toString());
				throw new ExecutorException("No session found for identifier " + sessionID.toString());
			}
			Object resource = session.getResource();

			if(resource == null) {
				Logger.severe(LOG_NAME, "execute", "Resource within session " + sessionID.toString() + " is null" );
				throw new ExecutorException("Resource within session " + sessionID.toString() + " is null");
			}
			// The names are read only after the session checks succeed, so they are still null for
			// session failures; those failures throw ExecutorException, whose handler does not use
			// the names.
			providerName = ExecutionStateReader.getMappedServiceProviderName(service);
			callName = ExecutionStateReader.getMappedServiceCallName(service);
			Class serviceProvider = Class.forName(providerName); 
			Method serviceCall = 
				ReflectUtil.getMethod(serviceProvider, callName, 
						ExecutionStateReader.getParamClasses(service));
			Logger.finer(LOG_NAME, "execute", 
					"invoking service of service provider "  + providerName + " service " + callName );
			// The arguments come from ExecutionStateReader.getParams, matching the parameter
			// classes from the same reader that were used to select the method.
			return serviceCall.invoke(resource, ExecutionStateReader.getParams(service));
		}
		catch(ClassNotFoundException cce) {
			Logger.severe(LOG_NAME, "execute", 
					"Could not locate class " + providerName, cce);
			throw new ExecutorException("Could not locate class " + providerName, cce);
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
		catch(ServiceException exc) {
			Logger.severe(LOG_NAME, "execute", 
					"No session identifier has been set", exc);
				throw new ExecutorException("No session identifier has been set", exc);			
		}
		catch(ExecutorException exc) {
			Logger.severe(LOG_NAME, "execute", "Executor Exception", exc);
			throw exc;
		}
	}
	
}

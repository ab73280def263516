/*
 * Opens a new session for a declarative service rather than calling a method on one. configure
 * reads the initial context Properties and five further settings into fields, so it must succeed
 * before execute uses them. execute loads the mapped provider class and calls the no-argument
 * static method named by instanceMethodName. It checks that the result is a SessionManager and
 * calls openSession with the configured timeout and session class name. Startup parameters come
 * from both the configuration and the service. Whatever openSession returns is the strategy's
 * result, and every failure reaches the caller as ExecutorException.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.session.SessionException;
import com.nortaro.core.reqres.session.SessionManager;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Opens a session through the SessionManager returned by the service
 * provider class's static instance method, passing the service's
 * parameters as the session's create parameters.
 */
@SuppressWarnings("unchecked")
public class SessionExecutorStrategy implements IExecutorStrategy, EJBServiceProviderStrategy {
		
	protected static final String LOG_NAME = SessionExecutorStrategy.class.getName();
	/**
	 * Configuration property names:
	 * InitialContextProperties -- the Properties used to create the initial context
	 * beanJNDIName -- the JNDI name the bean is bound under
	 * beanHomeClassName -- the name of the bean's home interface class
	 * instanceMethodName -- the static method of the service provider class
	 *     that returns the SessionManager
	 * sessionTimeout -- the session timeout passed when opening the session
	 * sessionClassName -- the name of the session class passed when opening the session
	 */
	
	private Properties mInitialContextProps;
	private String mBeanJNDIName;
	private String mBeanHomeClassName;
	private String mInstanceMethodName;
	private long mSessionTimeout;
	private String mSessionClassName;

	public void configure(NameValuePairs strategyConfig) throws ExecutorException {
		// A null configuration is rejected before any field is assigned, since every setting below
		// is needed later by execute.
		if(strategyConfig == null) {
			Logger.severe(LOG_NAME, "configure", 
					"No executor-strategy-configuration found in mapping:\n" +
					"StatelessSBExecutorStrategy expects this mapping to contain\n" + 
					"the Properties for creating the InitialContext, \n" +
					"a beanJNDIName property, a beanHomeClassName property,\n" +
                    "an instanceMethodName property, a sessionTimeout property\n" +
					"and a sessionClassName property");
			throw new ExecutorException(
					"No executor-strategy-configuration found in mapping:\n" +
					"StatelessSBExecutorStrategy expects this mapping to contain\n" + 
					"the Properties for creating the InitialContext, \n" +
					"a beanJNDIName property, a beanHomeClassName property,\n" +
                    "an instanceMethodName property, a sessionTimeout property\n" +
					"and a sessionClassName property");
		}
		Logger.finer(LOG_NAME, "configure", "Configuring strategy");
        // Each key is looked up by the literal name shown. InitialContextProperties is the only
        // key starting with a capital letter, and the only one converted to Properties instead of
        // going through a NonNull converter.
        mInitialContextProps = 
         ConversionUtil.convertToProperties(strategyConfig.get("InitialContextProperties"), 
                 "InitialContextProperties", "SessionExecutorStrategy");
        mBeanJNDIName = ConversionUtil.convertToNonNullString(strategyConfig.get("beanJNDIName"),
                "beanJNDIName", "SessionExecutorStrategy");
        mBeanHomeClassName = ConversionUtil.convertToNonNullString(strategyConfig.get("beanHomeClassName"),
                "beanHomeClassName", "SessionExecutorStrategy");
        mInstanceMethodName = ConversionUtil.convertToNonNullString(strategyConfig.get("instanceMethodName"),
                "instanceMethodName", "SessionExecutorStrategy");
        // The timeout is read as a Long and stored as a primitive long; that one value is used for
        // every session this instance opens until it is configured again.
        Long timeout = ConversionUtil.convertToNonNullLong(strategyConfig.get("sessionTimeout"),
                "sessionTimeout", "SessionExecutorStrategy");
        mSessionTimeout = timeout.longValue();
        mSessionClassName = ConversionUtil.convertToNonNullString(strategyConfig.get("sessionClassName"),
                "sessionClassName", "SessionExecutorStrategy");
	}

	
	public Object execute(DeclarativeService service) throws ExecutorException {
		String spn = ExecutionStateReader.getMappedServiceProviderName(service);
		Logger.finer(LOG_NAME, "execute", 
				"Executing the service for service provider " + spn + 
				", ID = " + service.getIdentifier());
		try {
			Class serviceProvider = Class.forName(spn);
			// A null parameter-types array selects only a no-argument method, and invoking with a
			// null target works only if that method is static.
			Method instanceMethod = serviceProvider.getMethod(mInstanceMethodName, (Class[]) null);
			Object instance = instanceMethod.invoke(null, (Object[]) null);
			// instanceof is false for null, so an instance method that returns null is reported as
			// not implementing SessionManager.
			if(!(instance instanceof SessionManager)) {
				Logger.severe(LOG_NAME, "execute", 
						spn + " must implement " + SessionManager.class.getName());
				throw new ExecutorException(
						spn + " must implement " + SessionManager.class.getName());				
			}
			SessionManager sessions = (SessionManager) instance;
			// The parameter classes and values are taken from the service on each call, while the
			// other three entries come from configure.
			NameValuePairs startupParams = new NameValuePairs();
			startupParams.put("initialContextProps", mInitialContextProps);
			startupParams.put("beanJNDIName", mBeanJNDIName);
			startupParams.put("beanHomeClassName", mBeanHomeClassName);
			startupParams.put("createParamClasses", ExecutionStateReader.getParamClasses(service));
			startupParams.put("createParams",       ExecutionStateReader.getParams(service));
			return sessions.openSession(mSessionTimeout, mSessionClassName, startupParams, null);
		}
		catch(ClassNotFoundException cce) {
			Logger.severe(LOG_NAME, "execute", 
					"Could not locate class " + spn, cce);
			throw new ExecutorException("Could not locate class " + spn, cce);
		}
		catch(ExecutorException ee) {
			Logger.severe(LOG_NAME, "execute", "Executor Exception", ee);
			throw ee;
		}
		catch(SessionException se) {
			// A failure from openSession is wrapped, with the SessionException kept as the cause.
			Logger.severe(LOG_NAME, "execute", "Unable to open the session", se);
			throw new ExecutorException("Unable to open the session", se);
		}
		catch(NoSuchMethodException ie) {
			Logger.severe(LOG_NAME, "execute", 
				"Nonexistent instance method for " + spn + 
				"\n(Check the mapping and the class for agreement on whether they take a Properties object)", ie);
			throw new ExecutorException(
				"Nonexistent instance method for " + spn + 
				"\n(Check the mapping and the class for agreement on whether they take a Properties object)", ie);
		}
		catch(IllegalAccessException iae) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + spn + ".instance() violates Java security", iae);
			throw new ExecutorException(
				"Invocation of service call " + spn + ".instance() violates Java security", iae);
		}
		catch(IllegalArgumentException iae) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + spn + ".instance() has an argument mismatch", iae);
			throw new ExecutorException(
				"Invocation of service call " + spn + ".instance() has an argument mismatch", iae);
		}
		catch(InvocationTargetException ite) {
			Logger.severe(LOG_NAME, "execute", 
				"Invocation of service call " + spn + ".instance() failed", ite);
			throw new ExecutorException(
				"Invocation of service call " + spn + ".instance() failed", ite);
		}
	}
}

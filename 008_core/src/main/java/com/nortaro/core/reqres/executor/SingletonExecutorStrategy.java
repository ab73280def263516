/*
 * configure stores the required instance method name and, if the mapping has them, startup
 * Properties. execute chooses the instance method's signature by whether those Properties exist
 * and calls it statically to get the target object. It then finds the mapped service call with
 * ReflectUtil and invokes it on that object. configure must therefore run before execute. The
 * mapping and the provider class must also agree on whether the instance method takes a Properties
 * argument. Every reflection failure ends as ExecutorException.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Obtains the service provider's singleton from its static instance
 * method and performs the mapped service call on it, passing the
 * service's parameters. Startup properties from the mapping, if any,
 * are passed to the instance method.
 */
@SuppressWarnings("unchecked")
public class SingletonExecutorStrategy implements IExecutorStrategy {
	
	protected static final String LOG_NAME = SingletonExecutorStrategy.class.getName();
	
	/**
	 * Set by configure; execute passes it to getMethod, so execute depends on configure having
	 * run.
	 */
	private String instanceMethodName;
	/**
	 * Looked up again and reassigned on every execute call; it is not read anywhere outside
	 * execute.
	 */
	private Method instanceMethod;
	/**
	 * Null when the mapping has no serviceProviderStartupProperties; execute uses that to decide
	 * which instance method signature to look for.
	 */
	private Properties mSPStartUpProps;
	
	/**
	 * Configuration property names:
	 * 
	 * A property named instanceMethodName (Required) names the static
	 * method of the service provider class that returns the singleton.
	 * 
	 * A property named serviceProviderStartupProperties (Optional) 
	 * represents a java.util.Properties object that is passed to the
	 * instance method.
	 */
	
	public Object execute(DeclarativeService service) throws ExecutorException {
		Logger.finer(LOG_NAME, "execute", "Executing the service, ID = " + service.getIdentifier());
		Object returned = null;
		String providerName = ExecutionStateReader.getMappedServiceProviderName(service);
		String callName = ExecutionStateReader.getMappedServiceCallName(service);
		try {
			Class serviceProvider = Class.forName(providerName);
			Object methodInstanceObject = null;
			Logger.finer(LOG_NAME, "execute", 
					"Invoking instance method of service provider "  + providerName);
			// Example: without startup properties the lookup is instanceMethodName() with no
			// arguments. With them it is instanceMethodName(Properties), and the stored Properties
			// object is the only argument. A provider that has only the other form fails with
			// NoSuchMethodException.
			if(mSPStartUpProps == null) {
				instanceMethod = serviceProvider.getMethod(instanceMethodName, (Class[]) null);
				methodInstanceObject = instanceMethod.invoke(null, (Object[]) null);
			}
			else {
				Class[] paramClasses = { Properties.class };
				instanceMethod = serviceProvider.getMethod(instanceMethodName, paramClasses);
				Object[] params = { mSPStartUpProps };
				methodInstanceObject = instanceMethod.invoke(null, params);
			}
			// The service call is resolved on the provider class, not on the returned object's
			// class, so the singleton must be an instance of the method's declaring class or
			// invoke throws IllegalArgumentException.
			Method serviceCall = 
				ReflectUtil.getMethod(serviceProvider, callName, 
						ExecutionStateReader.getParamClasses(service));
			Logger.finer(LOG_NAME, "execute", 
					"Invoking service of service provider " + providerName + " service " + callName );
			returned = serviceCall.invoke(methodInstanceObject, service.getParams());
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
		catch(NoSuchMethodException ie) {
			Logger.severe(LOG_NAME, "execute", 
				"Nonexistent instance method for " + providerName + 
				"\n(Check the mapping and the class for agreement on whether they take a Properties object)", ie);
			throw new ExecutorException(
				"Nonexistent instance method for " + providerName + 
				"\n(Check the mapping and the class for agreement on whether they take a Properties object)", ie);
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

	public void configure(NameValuePairs strategyConfig) throws ExecutorException {
		// Without a configuration there is no instanceMethodName, so a null configuration is
		// rejected at once.
		if(strategyConfig == null) {
			Logger.severe(LOG_NAME, "configure", 
					"No instance method provided for singleton service.");
			throw new ExecutorException(
					"No instance method provided for singleton service.");
		}
		Logger.finer(LOG_NAME, "configure", "Configuring strategy");
		instanceMethodName = 
			ConversionUtil.convertToNonNullString(strategyConfig.get("instanceMethodName"),
					"instanceMethodName", "SingletonExecutorStategy");
		// The optional key is checked for null before conversion, so its absence leaves
		// mSPStartUpProps null instead of failing. Reconfiguring without it also clears an earlier
		// value.
		Object value = strategyConfig.get("serviceProviderStartupProperties");
		if(value == null) mSPStartUpProps = null;
		else mSPStartUpProps = ConversionUtil.convertToProperties(value,
						"serviceProviderStartupProperties", "SingletonExecutorStrategy");
	}

}

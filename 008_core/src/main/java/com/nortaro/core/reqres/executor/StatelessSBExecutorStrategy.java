/*
 * Runs a mapped service call on a stateless session EJB that it reaches through JNDI and
 * reflection. configure must run first: it reads the InitialContext properties, the JNDI name of
 * the bean home and the home interface class name into fields that every later execute call
 * reuses. execute opens a fresh InitialContext, looks up and narrows the home, and calls its
 * no-argument create. It then finds the service's mapped method on the mapped remote interface,
 * invokes it with the service's parameters, removes the bean instance and returns the call's
 * result. Each caught failure is logged at severe and rethrown as ExecutorException, and once the
 * context exists it is closed on every exit.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class StatelessSBExecutorStrategy implements IExecutorStrategy, EJBServiceProviderStrategy
{
	protected static final String LOG_NAME = StatelessSBExecutorStrategy.class.getName();

	/**
	 * Filled by configure and only read by execute, so configure must have run before the first
	 * execute.
	 */
	private Properties mInitialContextProps;
	private String mBeanJNDIName;
	private String mBeanHomeClassName;

	public void configure(NameValuePairs strategyConfig) throws ExecutorException
	{
		// A missing configuration block is rejected at once, with the same text both logged and
		// thrown, because none of the three required settings can be read from it.
		if (strategyConfig == null)
		{
			Logger.severe(
				LOG_NAME,
				"configure",
				"No executor-strategy-configuration found in mapping:" +
				"\nStatelessSBExecutorStrategy expects this mapping to contain" +
				"\nthe Properties for creating the InitialContext, " +
				"\na beanJNDIName property and a beanHomeClassName property."
			);

			throw new ExecutorException(
				"No executor-strategy-configuration found in mapping:" +
				"\nStatelessSBExecutorStrategy expects this mapping to contain" +
				"\nthe Properties for creating the InitialContext, " +
				"\na beanJNDIName property and a beanHomeClassName property."
			);
		}

		Logger.finer(
			LOG_NAME, "configure",
			"Configuring strategy"
		);

		// Reads the settings under the keys InitialContextProperties, beanJNDIName and
		// beanHomeClassName, which are the names the mapping must use.
		mInitialContextProps = ConversionUtil.convertToProperties(
			strategyConfig.get("InitialContextProperties"),
			"InitialContextProperties",
			"StatelessSBExecutorStrategy"
		);

		mBeanJNDIName = ConversionUtil.convertToNonNullString(
			strategyConfig.get("beanJNDIName"),
			"beanJNDIName",
			"StatelessSBExecutorStrategy"
		);

		mBeanHomeClassName = ConversionUtil.convertToNonNullString(
			strategyConfig.get("beanHomeClassName"),
			"beanHomeClassName",
			"StatelessSBExecutorStrategy"
		);
	}
	
	public Object execute(DeclarativeService service) throws ExecutorException
	{
		Logger.finer(
			LOG_NAME, "execute",
			"Executing the service, ID = " + service.getIdentifier()
		);
		
		//InitialContext related
		InitialContext initialContext = null;
		Object ref = null;
		try
		{
			// A new context is built for each call from the configured properties. If this fails
			// nothing has been opened yet, so the exception leaves before the try whose finally
			// closes the context.
			initialContext = new InitialContext(mInitialContextProps);
		}
		catch (NamingException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute is unable to create the InitialContext;" +
				"\ncheck executor-strategy-configuration to see that is has the correct properties",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute is unable to create the InitialContext;" +
				"\ncheck executor-strategy-configuration to see that is has the correct properties",
				exc);
		}
		
		// Everything after the context exists runs inside this try, so the finally below closes
		// the context both on success and on every thrown exception.
		try
		{
		//EJBHome related
		Class beanHomeClass = null;
		EJBHome home = null;
		try {
			Logger.finer(
				LOG_NAME, "execute",
				"Lookup the EJB home interface");
			ref = initialContext.lookup(mBeanJNDIName);
		}
		catch (NamingException exc)
		{
			Logger.severe(
				LOG_NAME, "execute", 
				"StatelessSBExecutorStrategy.execute could not find the bean known to JNDI as " +
				"\"" +
				mBeanJNDIName +
				"\"",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute could not find the bean known to JNDI as " +
				"\"" +
				mBeanJNDIName +
				"\"",
				exc);
		}
		try {
			beanHomeClass = Class.forName(mBeanHomeClassName);
		}
		catch (ClassNotFoundException exc)

		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to get the Class for " +
				"\"" +
				mBeanHomeClassName +
				"\"",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to get the Class for " +
				"\"" +
				mBeanHomeClassName +
				"\"",
				exc);
		}
		// narrow converts the looked-up reference to the configured home class, as RMI-IIOP
		// references need in place of a plain cast. The result is then cast to EJBHome, so the
		// configured class must be an EJBHome subtype.
		home = (EJBHome) PortableRemoteObject.narrow(ref, beanHomeClass);
		//EJBObject related
		Method createMethod = null;
		try
		{
			Logger.finer(
				LOG_NAME, "execute", 
				"Get the bean create method");
			// getMethod treats a null parameter-type array as an empty one, so this finds the
			// public no-argument create declared on the home interface.
			createMethod = beanHomeClass.getMethod("create", (Class[]) null);
		}			
		catch (NoSuchMethodException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to find the \"create\"\nmethod on the EJBHome object",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to find the \"create\"\nmethod on the EJBHome object",
				exc);
		}
		Object[] noParams = new Object[0];

		EJBObject remote = null;
		try
		{
			Logger.finer(
				LOG_NAME, "execute",
				"Create the bean remote proxy");
			// create is invoked reflectively because the home type is known only from
			// configuration. Its result is the remote proxy on which the business method is
			// called.
			remote = (EJBObject) createMethod.invoke(home, noParams);
		}
		catch (IllegalAccessException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to create the EJBObject", exc);


			throw new ExecutorException("StatelessSBExecutorStrategy.execute unable to create the EJBObject", exc);
		}
		catch (InvocationTargetException exc)
		{
			// The target exception is unwrapped, so the logged and rethrown cause is the one
			// create itself threw rather than the reflection wrapper.
			Logger.severe(LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to create the EJBObject", exc.getTargetException());

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to create the EJBObject", exc.getTargetException());
		}
		catch (IllegalArgumentException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to create the EJBObject",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to create the EJBObject",
				exc);
		}
	
		//Invoking the method on the remote proxy
		Class beanRemoteClass = null;
		// The remote interface name and, below, the method name come from the service's mapping
		// through ExecutionStateReader, while the home comes from configure.
		String beanRemoteClassName = ExecutionStateReader.getMappedServiceProviderName(service);
		try
		{
			beanRemoteClass = Class.forName(beanRemoteClassName);
		}
		catch (ClassNotFoundException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to get the class for " + "\"" + beanRemoteClassName + "\"",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to get the class for " + "\"" + beanRemoteClassName + "\"",
				exc);
		}

		String desiredMethodName = ExecutionStateReader.getMappedServiceCallName(service);
		// The service's parameter classes pick among overloads. The same service's parameters are
		// passed to invoke below, so they must match those classes in count and type.
		Method desiredMethod =
			ReflectUtil.getMethod(beanRemoteClass, desiredMethodName, ExecutionStateReader.getParamClasses(service));
		Object returned = null;
		try
		{
			Logger.finer(LOG_NAME,
				"execute",
				"Invoke the method on the bean remote proxy");
			// The return value is passed back unchanged: invoke yields null for a void method, and
			// primitive results arrive boxed.
			returned = desiredMethod.invoke(remote, ExecutionStateReader.getParams(service));
		}
		catch (IllegalAccessException exc)
		{
			Logger.severe(LOG_NAME,
				"execute",
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject",
				exc);
		}
		catch (InvocationTargetException exc)
		{
			Logger.severe(LOG_NAME,
				"execute",
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject",
				exc);

			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject",
				exc);
		}
		catch (IllegalArgumentException exc)
		{
			// invoke raises this when the supplied parameters do not fit the method's signature.
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject",
				exc);
			throw new ExecutorException(
				"StatelessSBExecutorStrategy.execute unable to invoke \"" + desiredMethodName + "\" on the EJBObject", exc);
		}

		//Remove bean proxy
		try
		{
			// The bean instance is released only after a successful call. If removal fails, the
			// result already obtained is dropped and an ExecutorException is thrown instead.
			remote.remove();			
		}
		catch (RemoteException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to remove the EJBObject",
				exc);

			throw new ExecutorException("StatelessSBExecutorStrategy.execute unable to remove the EJBObject", exc);
		}
		catch (RemoveException exc)
		{
			Logger.severe(
				LOG_NAME, "execute",
				"StatelessSBExecutorStrategy.execute unable to remove the EJBObject",
				exc);

			throw new ExecutorException("StatelessSBExecutorStrategy.execute unable to remove the EJBObject", exc);
		}

		return returned;
		}
		finally
		{
			try
			{
				initialContext.close();
			}
			catch (NamingException exc)
			{
				// A close failure is only logged at finer and then swallowed, so it cannot replace
				// the result or an exception already leaving the method.
				Logger.finer(LOG_NAME, "execute", "Unable to close the InitialContext: " + exc);
			}
		}
	}
}

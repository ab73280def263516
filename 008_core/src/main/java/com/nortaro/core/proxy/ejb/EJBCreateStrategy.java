package com.nortaro.core.proxy.ejb;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategyBase;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This class provides the implementation for creating EJB service proxies for direct EJB proxies.
 * 
 */
public class EJBCreateStrategy extends CreateStrategyBase
{
	protected static final String LOG_NAME = EJBCreateStrategy.class.getName();

	/** Singleton instance
	 *
	 */
	protected static EJBCreateStrategy sEJBInstance = null;

	/** Returns the singleton instance of this class
	 *
	 */
	public static synchronized EJBCreateStrategy getEJBInstance()
	{
		// Lazy singleton; the method is synchronized so concurrent first calls create one
		// instance.
		if (sEJBInstance == null)
			sEJBInstance = new EJBCreateStrategy();
		return sEJBInstance;
	}

	/** Name of the create() method in EJB home interface
	 * 
	 */
	protected static final String CREATE_METHOD = "create";


	/** Suffix for instances context in the JNDI name
	 */
	protected static final String INSTANCES_CONTEXT_NAME = ".Instances";

	/** Singleton JNDI environment
	 *
	 */
	protected static Hashtable sJNDIPropMap = null;

	/** Returns the JNDI environment
	 */
	protected static synchronized Hashtable getJNDIPropMap()
	{
		try
		{
			// Only the first call reads the environment. Later calls get the same Hashtable, which
			// createHandlerInstance copies before changing, and the default provider URL is
			// saved here.
			if (sJNDIPropMap == null)
			{
				Context ctx = new InitialContext();
				sJNDIPropMap = ctx.getEnvironment();
				sDefaultProviderURL = (String)sJNDIPropMap.get(Context.PROVIDER_URL);
			}
			return sJNDIPropMap;
		}
		catch (Throwable th)
		{ throw ProxyCreationException.combine("Error getting JNDI enviroment", th); }
	}

	protected static String sDefaultProviderURL;


	@Override
	public Object createHandlerInstance(Map pContext)
	{
		String spn = (String)pContext.get("ab.proxy.sp.name");

		try
		{
			// The home is found in this order: the named instance, then the bean at jndiName, then
			// the first entry under jndiName + ".Instances". For example, jndiName "ejb/Foo" with
			// instance "A" looks up "ejb/Foo.Instances/A".
			Logger.finer(LOG_NAME,
				"createHandlerInstance",
				"Creating the EJB handler instance for service provider " + spn);
			String jndiName = (String)pContext.get(EJBProxyCreator.JNDI_NAME);
			String jndiHost = (String)pContext.get(EJBProxyCreator.JNDI_HOST);
			String jndiPort = (String)pContext.get(EJBProxyCreator.JNDI_PORT);
			Map idProps = (Map)pContext.get("ab.proxy.sp.id-properties");
			String instanceName = idProps != null ?
				(String)idProps.get("com.nortaro.core.reqres.InstanceName") :
				null;
			// Create the JNDI context

			// Get the environment
			Hashtable ctxProps = new Hashtable(getJNDIPropMap());

			// Put our own Provider URL in since it is context specific
			if (jndiHost != null && jndiPort != null)
				ctxProps.put(Context.PROVIDER_URL, jndiHost + ":" + jndiPort);
			else if (sDefaultProviderURL != null)
				ctxProps.put(Context.PROVIDER_URL, sDefaultProviderURL);

			// Create context to get JNDI name
			Context ctx = new InitialContext(ctxProps);
			try
			{
			EJBHome hm = null;
			// Check for named instance
			if (instanceName != null)
			{
				Logger.finer(LOG_NAME,
					"createHandlerInstance",
					"Lookup the instance bean " + instanceName + " for service provider " + spn);
				pContext.put("com.nortaro.core.reqres.InstanceName", instanceName);
				// Get the home object for the named instance
				hm = (EJBHome)ctx.lookup(jndiName + INSTANCES_CONTEXT_NAME + "/" + instanceName);
			}
			else
			{
				// Not a named instance, just look for the EJB
				// Try to get the remote reference home object
				NameNotFoundException nnf = null;
				try
				{
					Logger.finer(LOG_NAME,
						"createHandlerInstance",
						"Lookup the bean for service provider " + spn);
					Object boundItem = ctx.lookup(jndiName);
					// A bound object that is not an EJBHome leaves hm null, so it is treated like
					// a missing name and the instances context is searched.
					if (boundItem instanceof EJBHome)
						hm = (EJBHome)boundItem;
				}
				catch (NameNotFoundException ex)
				{ nnf = ex; }
				// The first entry in listing order is used. If the listing fails, the earlier
				// NameNotFoundException is rethrown in preference to the listing error. If the
				// context is empty, hm stays null and the create call below fails, which is
				// reported like any other error.
				if (hm == null)
				{
					// Could not find an EJB at the main JNDI name, so just take the first one we find in the instances context
					try
					{
						Logger.finer(LOG_NAME,
							"createHandlerInstance",
							"No general EJB was found, try to find any instance bean");
						NamingEnumeration pairs = ctx.list(jndiName + INSTANCES_CONTEXT_NAME);
						try
						{
						if (pairs.hasMore())
						{
							NameClassPair pair = (NameClassPair)pairs.next();
							String name = pair.getName();
							// Get the home object for the named instance
							hm = (EJBHome)ctx.lookup(jndiName + INSTANCES_CONTEXT_NAME + "/" + name);
						}
						}
						finally
						{ pairs.close(); }
					}
					catch (NamingException ex)
					{ throw nnf != null ? nnf : ex; }
				}
			}
			// Use the create method to build an EJB remote object without bothering with the mapper.
			Logger.finer(LOG_NAME,
				"createHandlerInstance",
				"Create the EJB remote proxy for service provider " + spn);
			// getDeclaredMethod only sees a no-argument create declared directly on the home's
			// concrete class.
			Method mc = hm.getClass().getDeclaredMethod(CREATE_METHOD, new Class[0]);
			EJBObject rm = (EJBObject)mc.invoke(hm, new Object[0]);
			return rm;
			}
			finally
			{
				try
				{ ctx.close(); }
				catch (NamingException ex)
				{
					Logger.finer(LOG_NAME,
						"createHandlerInstance",
						"Could not close the JNDI context for service provider " + spn);
				}
			}
		}
		catch (Throwable th)
		{
			Logger.severe(LOG_NAME,
				"createHandlerInstance",
				"Error creating EJB remote proxy for " + spn,
				th);
			throw ProxyCreationException.combine("Error creating EJB remote proxy for " + spn, th);
		}
	}

	/** Creates the EJB invocation handler for the specified remote object.
	 */
	@Override
	protected InvocationHandler createHandler(
		Object pInstance,
		Map pContext,
		IResultListener pListener,
		boolean pNeedsCreateStrategy)
	{
		Logger.finer(LOG_NAME,
			"createHandler",
			"Creating invocation handler for service provider " + pContext.get("ab.proxy.sp.name"));
		// The handler gets this strategy only when pNeedsCreateStrategy is true; otherwise it gets
		// null.
		EJBProxyInvocationHandler handler =
			new EJBProxyInvocationHandler(
				(EJBObject)pInstance,
				pContext,
				pListener,
				pNeedsCreateStrategy ? this : null);
		return handler;
	}
}

package com.nortaro.core.proxy.local;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategyBase;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class LocalCreateStrategy extends CreateStrategyBase {
	
	protected static final String LOG_NAME = LocalCreateStrategy.class.getName();

	protected static LocalCreateStrategy sLocalInstance = null;
	
	/**
	 * One shared strategy serves every local proxy creator.
	 */
	public static synchronized LocalCreateStrategy getLocalInstance() {
		if (sLocalInstance == null) {
			sLocalInstance = new LocalCreateStrategy();
		}
		return sLocalInstance;
	}
	
	protected LocalCreateStrategy() {
		super();
	}

	@Override
	protected boolean needsHandlerInstance(Map pContext) {
		// Always true, so every local proxy gets its own handler instance through
		// createHandlerInstance.
		return true;
	}
	
	/**
	 * Create a handler instance from the context - in singleton mode a static
	 * instance method named in the context is used if present, otherwise the
	 * service provider class is instantiated with its no-arg constructor.
	 * @param pContext
	 * @return The created handler instance, or null if no class is specified
	 */
	@Override
	public Object createHandlerInstance(Map pContext) throws ProxyCreationException {
		String spn = (String)pContext.get("ab.proxy.sp.name");
		
		try {
			Logger.finer(LOG_NAME, "createHandlerInstance", "Creating the handler instance for service provider " + spn);
			Class impl = (Class)pContext.get(LocalProxyCreator.SP_CLASS);
			if (impl == null) {
				return null;
			}
			
			Object instance = null;
			
			if (isSingletonMode(pContext)) {
				Logger.finer(LOG_NAME, "createHandlerInstance", "Service provider is a singleton, look for instance method");
				String instanceMethodName = (String)pContext.get(LocalProxyCreator.SP_INSTANCE_METHOD);
				if (instanceMethodName != null) {
					Method method = impl.getMethod(instanceMethodName, (Class[])null);
					if (Modifier.isStatic(method.getModifiers())) {
						// The static method's result is used. If it returns null, the constructor
						// below is used instead.
						instance = method.invoke(null, (Object[])null);
					} else {
						Logger.severe(LOG_NAME, "createHandlerInstance", "Proxy specified instance method name '" + instanceMethodName + "' which is not static");
						throw new ProxyCreationException("Proxy specified instance method name '" + instanceMethodName + "' which is not static");
					}
				}
			}
			// Also reached outside singleton mode, or when no instance method is named.
			if (instance == null) {
				Logger.finer(LOG_NAME, "createHandlerInstance", "Creating instance using n-arg constructor");
				instance = impl.newInstance();
			}
			
			return instance;
		} catch (Throwable th) {
			Logger.severe(LOG_NAME, "createHandlerInstance", "Error creating handler instance for proxy " + spn, th);
			// Every failure is caught here and combined into a ProxyCreationException naming the
			// provider. This includes the non-static check above, a missing method and constructor
			// errors.
			throw ProxyCreationException.combine("Error creating handler instance for proxy " + spn, th);
		}
	}

	/**
	 * A method to specify if this is managing the singleton status or not - 
	 * if it is a singleton but doesn't specify an instance method, then this
	 * should return true so that when called again, it will return the created
	 * instance.
	 * @param pContext
	 * @return true if the singleton instance is managed here
	 */
	@Override
	protected boolean manageSingleton(Map pContext) {
		// This is decided by key presence, so a key mapped to null still stops management here,
		// while createHandlerInstance then falls back to the constructor.
		boolean manage = (isSingletonMode(pContext) && (!pContext.containsKey(LocalProxyCreator.SP_INSTANCE_METHOD)));
		Logger.finer(LOG_NAME, "manageSingleton", "Service provider " + pContext.get("ab.proxy.sp.name") + " should manage singleton = " + manage);
		return manage;
	}
	
	/**
	 * Create a proxy invocation handler
	 * @param pInstance
	 * @param pContext
	 * @param pListener
	 * @param pNeedsCreateStrategy
	 * @return a new invocation handler
	 */
	@Override
	protected InvocationHandler createHandler(Object pInstance, Map pContext, IResultListener pListener, boolean pNeedsCreateStrategy) {
		Logger.finer(LOG_NAME, "createHandler", "Creating invocation handler for service provider " + pContext.get("ab.proxy.sp.name"));
		// This strategy is handed to the handler only when the caller asks for it; otherwise the
		// handler gets null.
		LocalProxyInvocationHandler handler = new LocalProxyInvocationHandler(pInstance, pContext, pListener, (pNeedsCreateStrategy ? this : null));
		return handler;
	}

}

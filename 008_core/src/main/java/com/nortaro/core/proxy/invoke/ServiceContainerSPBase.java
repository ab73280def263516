package com.nortaro.core.proxy.invoke;

import com.nortaro.core.proxy.ProxyCreator;
import com.nortaro.core.proxy.ProxyCreatorFactory;
import com.nortaro.core.proxy.ProxyHandlerSP;
import com.nortaro.core.proxy.ServiceContainerSP;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ServiceContainerSPBase implements ServiceContainerSP {

	protected static final String LOG_NAME = ServiceContainerSPBase.class.getName();

	protected static ServiceContainerSPBase sInstance = null;
	
	/**
	 * Get the singleton instance of the service container
	 * @return The singleton container
	 */
	public synchronized static ServiceContainerSPBase instance() {
		// Lazy creation under the class lock, so only one container is built.
		if (sInstance == null) {
			sInstance = new ServiceContainerSPBase();
		}
		return sInstance;
	}
	
	/**
	 * Invoke a service provider - this will call a pre and post-invoke and 
	 * set the service call context for any classes that need it
	 * @param pInvokeObject
	 * @return Object - the result
	 * @throws Throwable
	 */
	public Object invoke(InvocationObject pInvokeObject) throws Throwable {
		Object ret = null;
		try {
			Logger.finer(LOG_NAME, "invoke", "Calling the pre-invoke method");
			preInvoke(pInvokeObject);
			Logger.finer(LOG_NAME, "invoke", "Calling the invoke method");
			ret = invokeCall(pInvokeObject);
		} finally {
			Logger.finer(LOG_NAME, "invoke", "Calling the post-invoke method");
			// postInvoke runs in the finally block, so the prior context is restored even when
			// preInvoke or the call throws. If postInvoke itself throws, that exception replaces
			// any thrown by the call.
			ret = postInvoke(pInvokeObject, ret);
		}
		
		return ret;
	}

	/**
	 * A per-thread stack of outer contexts. It is static, so every container instance on a thread
	 * shares it.
	 */
	protected static ThreadLocal sPriorContext = new ThreadLocal();
	/**
	 * A method to invoke before a call - the base method pushes the current 
	 * service call context on to a per-thread list so that the post-invoke can
	 * pop it off the list and restore it
	 * @param pInvokeObject
	 * @throws Throwable
	 */
	protected void preInvoke(InvocationObject pInvokeObject) throws Throwable {
		LinkedList contexts = (LinkedList)sPriorContext.get();
		if (contexts == null) {
			contexts = new LinkedList();
			sPriorContext.set(contexts);
		}

		// The outer context is appended, and postInvoke removes the last entry, so nested invokes
		// on one thread unwind in reverse order. A null outer context is pushed too and is
		// restored as null.
		contexts.add(ServiceCallContextHolder.instance().getServiceCallContext());
		ServiceCallContextHolder.instance().setServiceCallContext(pInvokeObject);
	}
	
	/**
	 * Call the service method with the passed in invocation object - gets
	 * the local proxy and invokes the service call on it
	 * @param pInvokeObject
	 * @return Object
	 * @throws Throwable
	 */
	protected Object invokeCall(InvocationObject pInvokeObject) throws Throwable {
		Object proxy = getProxy(pInvokeObject);
		return invokeServiceCall(proxy, pInvokeObject);
	}
	
	/**
	 * The method that gets called after an invoke - the base
	 * restores the prior service call context and returns the result.
	 * @param pInvokeObject
	 * @param ret - the result from the invoke method
	 * @return Object - the result (unchanged)
	 * @throws Throwable
	 */
	protected Object postInvoke(InvocationObject pInvokeObject, Object ret) throws Throwable {
		LinkedList contexts = (LinkedList)sPriorContext.get();
		// Takes back the entry pushed by the matching preInvoke; with no entry the context is set
		// to null.
		InvocationObject invo = ((contexts != null) && (contexts.size() > 0) ? (InvocationObject)contexts.remove(contexts.size() - 1) : null);
		ServiceCallContextHolder.instance().setServiceCallContext(invo);
		if (contexts.size() == 0) {
			// Dropping the empty list leaves nothing in the thread-local once the outermost call
			// ends, and the next preInvoke creates a fresh list.
			sPriorContext.set(null);
		}
		
		return ret;
	}
	
	/**
	 * Invoke a service call
	 * @param pInvokeObject
	 * @return The object returned from the proxy invoked
	 * @throws Throwable
	 */
	public static Object invokeServiceCall(InvocationObject pInvokeObject) throws Throwable {
		Logger.finer(LOG_NAME, "invokeServiceCall", "Get proxy and invoke the service call");
		Object proxy = getProxy(pInvokeObject);
		return invokeServiceCall(proxy, pInvokeObject);
	}
	
	/**
	 * Invoke a service call
	 * @param proxy
	 * @param pInvokeObject
	 * @return The object returned from the proxy invoked
	 * @throws Throwable
	 */
	public static Object invokeServiceCall(Object proxy, InvocationObject pInvokeObject) throws Throwable {
		Logger.finer(LOG_NAME, "invokeServiceCall", "Invoking the service call");
		Method method = findMethod(proxy, pInvokeObject);

		// set the handler context on the proxy, then invoke the proxy handler
		((ProxyHandlerSP)proxy).setInvocationObject(pInvokeObject);
		Object ret = invokeProxyHandler(proxy, method, pInvokeObject.getSPMethodArgs());
		
		return ret;
	}

	/**
	 * Invoke a proxy handler
	 * @param proxy
	 * @param method
	 * @param args
	 * @return The object returned from the proxy invoked
	 * @throws Throwable
	 */
	public static Object invokeProxyHandler(Object proxy, Method method, Object[] args) throws Throwable {
		Logger.finer(LOG_NAME, "invokeProxyHandler", "Invoking the proxy handler");
		InvocationHandler handler = Proxy.getInvocationHandler(proxy);
		// Calls the handler directly rather than the proxy method, so any Throwable from the
		// handler reaches the caller as is.
		return handler.invoke(proxy, method, args);
	}
	
	/**
	 * Get a local proxy object for the service provider of the invocation object
	 * @param pInvokeObject
	 * @return The synchronous proxy
	 */
	public static Object getProxy(InvocationObject pInvokeObject) throws Throwable {
		Logger.finer(LOG_NAME, "getProxy", "Getting the local proxy to invoke");
		ProxyCreator creator = ProxyCreatorFactory.instance().getProxyCreatorByType("Local");
		Map props = (Map)pInvokeObject.get("ab.proxy.sp.id-properties");
		if (props == null) {
			props = new HashMap();
		}
		// The map from the invocation object is changed in place. This marker turns the local
		// handler's serialization default off for proxies created here.
		props.put("ab.proxy.sp.for-container", "true");
		
		return creator.getSyncProxy(pInvokeObject.getSPName(), props);
	}
	
	/**
	 * Find the appropriate method from the proxy object and the invocation
	 * object.  This is not a perfect algorithm, but should allow most cases.  The
	 * primary difference from a normal method match is that primitives and
	 * primitive wrappers are considered to match the primitive type they wrap.
	 * @param pProxy
	 * @param pInvokeObject
	 * @return Method - the method that matches the arguments
	 * @throws NoSuchMethodException
	 */
	public static Method findMethod(Object pProxy, InvocationObject pInvokeObject) throws NoSuchMethodException {
		Object[] args = pInvokeObject.getSPMethodArgs();
		Class[] argTypes = new Class[args.length];
		for (int ii = 0; ii < args.length; ii++) {
			// A null argument has no runtime class, so null is recorded and later matches any
			// non-primitive parameter.
			argTypes[ii] = (args[ii] != null ? args[ii].getClass() : null);
		}
		
		return findMethod(pProxy.getClass(), pInvokeObject.getSPMethodName(), argTypes);
	}
		
	/**
	 * Get the appropriate method
	 * @param pClass
	 * @param pName
	 * @param pArgTypes
	 * @return Method - the method that matches the signature
	 * @throws NoSuchMethodException
	 */
	public static Method findMethod(Class pClass, String pName, Class[] pArgTypes) throws NoSuchMethodException {
		// Returns the first public method, inherited ones included, that matches in getMethods
		// order. That order is unspecified, so overloads that accept the same arguments may
		// resolve either way.
		Method[] methods = pClass.getMethods();
		for (int ii = 0; ii < methods.length; ii++) {
			if (methods[ii].getName().equals(pName)) {
				Class[] params = methods[ii].getParameterTypes();
				if (params.length == pArgTypes.length) {
					boolean assignable = true;
					Method found = methods[ii];
					ARG_LOOP: for (int jj = 0; jj < params.length; jj++) {
						// Reset for each parameter. With zero parameters the loop never runs, so
						// found stays set and a no-arg call matches.
						assignable = false;
						// if the arg is null, we can only match if it is not primitive
						if (pArgTypes[jj] == null) {
							assignable = !params[jj].isPrimitive();
						} else {
							// if we can assign the primitive from an object, then fine 
							// - if the method has objects for primitives, we can't
							// assign them, but then we will consider a primitive (such
							// as boolean) assignable from a wrapper (such as Boolean)
							assignable = params[jj].isAssignableFrom(pArgTypes[jj]);
							// Wrappers match their primitives: Boolean matches boolean, Character
							// matches char, and a numeric wrapper matches its own primitive or a
							// wider one. For example, an Integer argument matches a long parameter,
							// but a Long argument does not match an int parameter.
							if (!assignable) {
								// check the primitive types against their wrappers
								if ((params[jj] == boolean.class) && (Boolean.class.isAssignableFrom(pArgTypes[jj]))) {
									assignable = true;
								}
								if ((params[jj] == char.class) && (Character.class.isAssignableFrom(pArgTypes[jj]))) {
									assignable = true;
								}
								
								// for the numbers, check that it is a number
								if (params[jj].isPrimitive() && (numericRank(pArgTypes[jj]) >= 0) &&
									(numericRank(params[jj]) >= numericRank(pArgTypes[jj]))) {
									// only unboxing followed by a widening conversion is accepted,
									// as that is what reflective invocation allows
									assignable = true;
								}
							}
						}
						if (!assignable) {
							found = null;
							break ARG_LOOP;
						}
					}
					if (found != null) {
						return found;
					}
				}
			}
		}
		
		// The message has the runtime argument types, e.g. "pkg.Svc.run(java.lang.String, null)".
		StringBuffer message = new StringBuffer(pClass.getName());
		message.append(".");
		message.append(pName);
		message.append("(");
		for (int ii = 0; ii < pArgTypes.length; ii++) {
			if (ii > 0) {
				message.append(", ");
			}
			message.append(pArgTypes[ii] == null ? "null" : pArgTypes[ii].getName());
		}
		message.append(")");
		Logger.severe(LOG_NAME, "findMethod", message.toString());
		throw new NoSuchMethodException(message.toString());
	}

	private static int numericRank(Class pType) {
		Class[] prims = {byte.class, short.class, int.class, long.class, float.class, double.class};
		Class[] wrappers = {Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class};
		for (int ii = 0; ii < prims.length; ii++) {
			if ((pType == prims[ii]) || (pType == wrappers[ii])) {
				return ii;
			}
		}
		return -1;
	}
}

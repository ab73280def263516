/*
 * Static access point for the current call's state: each method delegates to the
 * ServiceCallContextHolder singleton to read or set the invocation object and to read the session
 * user context and session call values.
 */
package com.nortaro.core.proxy.invoke;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.usercontext.UserContext;

import java.util.Map;

public class ProxyCallContext {

	/**
	 * Private so the class serves only as a holder of static methods.
	 */
	private ProxyCallContext() {
	}
	
	public static InvocationObject getContext(){
		return ServiceCallContextHolder.instance().getServiceCallContext();
	}

	public static void setContext(InvocationObject pContext){
		ServiceCallContextHolder.instance().setServiceCallContext(pContext);
	}
	
	public static UserContext getSessionContext(){
		return ServiceCallContextHolder.instance().getSessionContext();
	}
	
	public static Map getSessionCallContext(){
		return ServiceCallContextHolder.instance().getSessionCallContext();
	}
	
	public static Object getContextValue(Object pKey){
		return ServiceCallContextHolder.instance().getSessionCallContextValue(pKey);
	}
}

package com.nortaro.core.transaction.servicefacade.j2ee;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;

import javax.ejb.EJBLocalObject;

/**
 * Local view of a service facade bean: runs the service call described by the invocation object
 * inside the bean's transaction setting and returns its result.
 */
public interface ServiceContainerSPLocal extends EJBLocalObject {
	Object invokeSPCall(InvocationObject pInvocationObject) throws Throwable;
}

package com.nortaro.core.proxy;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;

/**
 * This is the interface that service providers implement to have service invocations routed to them by ServiceContainer.
 *
 */
public interface ServiceContainerSP
{
	/**
	 * Invoke the service operation described by the specified invocation object and returns the result of the operation.
	 * If the operation has a return value, it is returned from this method.
	 *
	 */
	Object invoke(InvocationObject pInvocationObject) throws Throwable;
}

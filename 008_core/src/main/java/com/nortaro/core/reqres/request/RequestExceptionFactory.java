package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.rre.RequestResponseException;

import java.util.Collection;

/**
 * Provides a factory method for creating exceptions based on
 * errors reported in a {@link Response} object. 
 *
 */
final class RequestExceptionFactory {

	private RequestExceptionFactory() {};
	
	/**
	 * Factory method for creating a RequestException.
	 * @param resp Response to examine for error results
	 * @return RequestException indicating the error. If the response
	 * contains exactly one result which is the result for the 
	 * execution of a single service method, and this call resulted
	 * in an exception, then a ServiceCallException is returned.
	 * Otherwise, a RequestFrameworkException is returned.
	 */
	static RequestException createException(Response resp) {
		Collection results = resp.getResults();
		Throwable fromServiceCall = null;
		RequestException returned = null;

		// A ServiceCallException is produced only when there is exactly one result and it failed
		// with a service-call exception. Any other shape, including several results, gives a
		// RequestFrameworkException.
		if (results.size() == 1) {
			Result result = (Result) results.iterator().next();
			if (!result.succeeded()) {
				RequestResponseException rre = result.getErrorStatus().getException();
				if (rre.isServiceCallException()) {
					fromServiceCall = rre.getServiceCallException();
				}
			}
		}
		if (fromServiceCall != null) {
			returned = new ServiceCallException("Service call had exception");
		}
		else {
			returned = new RequestFrameworkException("Execution completed with errors");
		}
		// Neither exception is given a cause, so setResponse sets it from the response's error
		// status.
		returned.setResponse(resp);
		return returned;		
	}
}

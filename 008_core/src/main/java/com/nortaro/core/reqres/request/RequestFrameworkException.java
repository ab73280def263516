package com.nortaro.core.reqres.request;

/**
 * Indicates that there is a systems issue that prevented the request from
 * completing. Usually this is due to an underlying configuration problem
 * or to an underlying issue (which may be an exception) caused by running services. 
 *
 */
public class RequestFrameworkException extends RequestException {

	/**
	 * This is fixed per class. Changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 1656810276440891118L;

	/**
	 * Construct a systems exception.
	 * @param s message
	 */
	RequestFrameworkException(String s) {
		// The constructors are package-private, so only classes in this package create this
		// exception.
		super(s);
	}

	/**
	 * Construct a systems exception with cause.
	 * @param s message
	 * @param t cause
	 */
	RequestFrameworkException(String s, Throwable t) {
		super(s, t);
	}


}

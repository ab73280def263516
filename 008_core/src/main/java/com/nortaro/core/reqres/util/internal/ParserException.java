package com.nortaro.core.reqres.util.internal;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Thrown when a Parser encounters a problem parsing some stream or another object.
 */
public final class ParserException extends RequestResponseException {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = -7195936826050386425L;


	/**
	 * Constructs a new ParserException with a
	 * specific detail mMessage - a String describing the exception.
	 *
	 * @param pMessage a String describing the exception.
	 */
	ParserException(String pMessage) {
		// The constructors are package-private, so only classes in this package, such as Parser,
		// can create this exception.
		super(pMessage);
	}


	/**
   	 * Creates a new ParserException with the given
	 * detail mMessage and a second Exception that was the root cause.
	 *
	 * @param pMessage The detail mMessage
	 * @param pRootException the Exception that was the root cause
	 * of the ParserException.
	 */
	ParserException (String pMessage, Throwable pRootException) {
		// Parser passes the SAXException or IOException from the builder here as the cause.
		super(pMessage,pRootException);
	}
}
/* end of file */

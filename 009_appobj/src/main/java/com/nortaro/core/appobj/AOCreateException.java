package com.nortaro.core.appobj;

/**
 * Runtime exception. Thrown as needed by the AO builder.
 *
 */
public class AOCreateException extends RuntimeException {

	//********************************************************

	/**
	 * Constructor.
	 *
	 */
	public AOCreateException (String s) {
		// Unchecked, so the AOBuilder constructors can report configuration failures without a
		// throws clause.
		super(s);
	}

		//********************************************************

	/**
	 * Constructor.
	 *
	 */
	public AOCreateException(String s, Exception x) {
		super(s, x);
	}

	//********************************************************


}

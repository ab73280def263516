package com.nortaro.core.appobj;

/**
 * IllegalAOFormatException
 *
 */
public class IllegalAOFormatException extends AOException {

	//**************************************************************

	/**
	 * Constructor.
	 *
	 */
	public IllegalAOFormatException(String s) {
		super(s);
	}

	//**************************************************************

	/**
	 * Constructor.
	 *
	 */
	public IllegalAOFormatException(String s, Exception se) {
		// AOFactory uses this form to wrap the ABIDFormatException raised while parsing the ID.
		super(s, se);
	}

	//**************************************************************
}

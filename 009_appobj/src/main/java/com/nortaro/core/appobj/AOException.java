/*
 * Checked exception for application object operations, declared by the lifecycle hooks and
 * extended by the reference-format and value-object method exceptions.
 */
package com.nortaro.core.appobj;

/**
 * Application Object related Exception.
 *
 */
public class AOException extends Exception {

	//***************************************************************************

	/**
	 * Constructor.
	 *
	 */
	public AOException (String s) {
		super(s);
	}

	//***************************************************************************

	/**
	 * Constructor.
	 *
	 */
	public AOException(String s, Throwable x) {
		// Keeps the underlying cause for exception chaining.
		super(s, x);
	}

	//***************************************************************************

}

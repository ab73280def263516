/*
 * Checked exception with an optional message, which both constructors pass to the Exception
 * superclass unchanged.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class BadWellException extends Exception {
	public BadWellException() {
		super();
	}
	public BadWellException(String badWells) {
		super(badWells);
	}
}

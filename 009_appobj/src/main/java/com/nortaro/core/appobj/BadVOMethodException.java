package com.nortaro.core.appobj;

/**
 *
 * <P>
 * An exception signifying that a method referenced on a value object
 * doesn't follow the JavaBean conventions.
 * </P>
 */
public class BadVOMethodException extends AOException {

	//****************************************************************

	/**
	 * Constructs an instance of <code>BadVOMethodException</code> with the specified detail message.
	 *
	 * @param msg the detail message.
	 */
	public BadVOMethodException (String msg) {
		// Checked through AOException, so callers must handle a value object whose methods break
		// JavaBean conventions.
		super(msg);
	}

	//****************************************************************

	/**
	 * Constructs an instance of <code>BadVOMethodException</code> with the specified detail message
	 * and cause.
	 *
	 * @param msg the detail message.
	 */
	public BadVOMethodException (String msg, Exception se) {
		// Keeps the underlying exception as the cause.
		super(msg, se);
	}

}

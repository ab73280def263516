package com.nortaro.core.appobj;

/**
 * A runtime exception thrown when the AO developer tries to perform an
 * invalid operation (for the AO's current state). The exception need not
 * be caught (extends RuntimeException) and so should be thrown only to
 * indicate a violation of a precondition of the AO.
 *
 */
public class BadAOStateException extends RuntimeException {

	//***************************************************************

	/**
	 * Constructs an instance of <code>BadAOStateException</code> with the specified detail message.
	 *
	 * @param msg the detail message.
	 */
	public BadAOStateException (String msg) {
		// Thrown by ReferenceAO.doSavePreProcessing and doSavePostProcessing, because the save
		// hooks are valid only once the AO is complete.
		super(msg);
	}

	//***************************************************************

	/**
	 * Constructs an instance of <code>BadAOStateException</code> with the
	 * specified detail message and stated cause.
	 *
	 * @param msg the detail message.
	 */
	public BadAOStateException (String msg, Exception e) {
		// Keeps the underlying exception as the cause.
		super(msg, e);
	}

	//****************************************************************
}

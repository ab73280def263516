package com.nortaro.core.reqres.mapping;

import com.nortaro.core.reqres.rre.RequestResponseRTException;

/**
 * A run-time exception that may occur in classes in the 
 * <i>com.nortaro.core.reqres.mapping</i> package.
 * 
 */
public final class MappingRTException extends RequestResponseRTException {

	/**
	 * Kept fixed so serialized instances stay readable by other builds of this class.
	 */
	private static final long serialVersionUID = 1054792308400400282L;
	
	/**
	 * Create an instance of MappingRTException.
	 * 
	 * @param errorDescription A description of the error condition.
	 */
	public MappingRTException(String errorDescription) {
		super(errorDescription);
	}
	
	/**
	 * This constructor is used to propagate a root cause exception to a higher
	 * application layer. The error description passed to this constructor
	 * should describe the context of the error condition.
	 * 
	 * @param errorDescription A description of the error condition.
	 * @param rootCause The root cause exception.
	 */
	public MappingRTException(String errorDescription, Throwable rootCause) {
		// Unchecked counterpart of MappingException; use this form when wrapping a failure where a
		// checked exception cannot be declared.
		super(errorDescription, rootCause);
	}
}

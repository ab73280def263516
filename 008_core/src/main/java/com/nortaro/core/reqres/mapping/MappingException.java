package com.nortaro.core.reqres.mapping;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * An exception that may occur in classes in the 
 * <i>com.nortaro.core.reqres.mapping</i> package.
 * 
 */
public final class MappingException extends RequestResponseException {
	
	/**
	 * Kept fixed so serialized instances stay readable by other builds of this class.
	 */
	private static final long serialVersionUID = -8740564022863066962L;

	/**
	 * Create an instance of MappingException.
	 * 
	 * @param errorDescription A description of the error condition.
	 */
	public MappingException(String errorDescription) {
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
	public MappingException(String errorDescription, Throwable rootCause) {
		// Use this form when wrapping another failure so the root cause stays attached to the
		// mapping error.
		super(errorDescription, rootCause);
	}
}

/*
 * Unchecked exception for failures while constructing abids, carrying a message and optionally the
 * underlying cause.
 */
package com.nortaro.core.abid;

/**
 *  Exception for encountering errors constructing abids
 *
 */
public class ABIDCreationException extends RuntimeException {
	
	public ABIDCreationException(final String msg) {
		super(msg);
	}
	
	public ABIDCreationException(
			final String message,
			final Throwable cause) {
		super(message, cause);
	}

}

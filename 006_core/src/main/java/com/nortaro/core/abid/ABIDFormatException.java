/*
 * Checked exception for improperly formatted abids, so callers must catch or declare it; it can
 * optionally wrap a cause.
 */
package com.nortaro.core.abid;

/**
 *  Exception for encountering improperly formatted abids
 *
 */
public class ABIDFormatException extends Exception {
	
	public ABIDFormatException(final String msg) {
		super(msg);
	}
	
	public ABIDFormatException(
			final String message,
			final Throwable cause) {
		super(message, cause);
	}

}

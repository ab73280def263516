// Stand-in for GUI Commands' org.pietschy.command.LoadException (not served by any package
// registry).
package org.pietschy.command;

/**
 * The commands file could not be read.
 */
public class LoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.nortaro.sds.platform.experiment.importing;

/**
 * Checked failure of an import. The message may be null; ImportDialog then shows a generic error
 * text.
 */
public class ImportException extends Exception {

	/**
	 * Constructs a new instance.
	 * @param message The message
	 */
	public ImportException(String message) {
		this(message, null);
	}

	/**
	 * Constructs a new instance.
	 * @param message The message
	 * @param cause The cause
	 */
	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.nortaro.sds.platform.persistence;

/**
 * Exception for when a persister is asked to handle a document with which it is not capable.
 */
public class UnsupportedDocumentTypeException extends PersistenceException {

	/**
	 * Carries only the caller's message and is unchecked, like its parent.
	 */
	public UnsupportedDocumentTypeException(String mesg) {
		super(mesg);
	}
}

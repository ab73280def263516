package com.nortaro.sds.platform.persistence;

/**
 * class that is thrown when a document format version is incompatible with the one expected
 * 
 */
public class IncompatibleDocumentVersionException extends PersistenceException {

	private static final long serialVersionUID = 756159333243455863L;

	/**
	 * Carries only the caller's message; unlike some sibling exceptions, it has no default text.
	 */
	public IncompatibleDocumentVersionException(String msg) {
		super(msg);
	}
}

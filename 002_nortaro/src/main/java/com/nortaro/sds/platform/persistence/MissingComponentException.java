package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Thrown when a persister attempts to load a document where a key document
 * component is missing.
 */
public class MissingComponentException extends PersistenceException {

	/**
	 * Resolved once at class load, so the locale at that time fixes the default text.
	 */
	private static final String DEFAULT_MESSAGE = I18nHelper.getMessage(MissingComponentException.class, "MissingComponentException.OPEN_FILE_ERROR");

	public MissingComponentException() {
		super(DEFAULT_MESSAGE);
	}

	public MissingComponentException(String mesg) {
		super(mesg);
	}
}

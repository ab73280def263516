/*
 * Unchecked base exception for persistence failures, with three localized message constants
 * resolved once when the class loads. getLocalizedMessage swaps the unrecognized-content message
 * for a separate user-facing text and otherwise returns the plain message.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class PersistenceException extends RuntimeException {

	private static final long serialVersionUID = 3617853071129065784L;

	public static final String UNRECOGNIZED_CONTENT = I18nHelper.getMessage(PersistenceException.class,
			"PersistenceException.OPEN_FILE_ERROR");

	public static final String INCOMPATIBLE_VERSION = I18nHelper.getMessage(PersistenceException.class,
			"PersistenceException.INCOMPATIBLE_VERSION");

	public static final String FUTURE_APP_VERSION = I18nHelper.getMessage(PersistenceException.class,
			"PersistenceException.FUTURE_APP_VERSION_ERROR", new String[] { Application.getInstance().getVersion().substring(Application.getInstance().getVersion().lastIndexOf(" v") + 2) });

	public PersistenceException(String mesg) {
		super(mesg);
	}

	public PersistenceException(String mesg, Throwable cause) {
		super(mesg, cause);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Shows the unrecognized content message in its user-facing form.
	 */
	@Override
	public String getLocalizedMessage() {
		if (PersistenceException.UNRECOGNIZED_CONTENT.equals(getMessage())) {
			return I18nHelper.getMessage(PersistenceException.class, "PersistenceException.UNRECOGNIZED_CONTENT");
		}
		return super.getMessage();
	}
}

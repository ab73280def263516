/*
 * Resolves a persistence text by key, asking ResourceBundle on each call; a missing bundle or key
 * gives a marked key instead of an exception.
 */
package com.nortaro.sds.platform.persistence;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the persistence stores, from bundle com.nortaro.sds.platform.persistence.messages.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.nortaro.sds.platform.persistence.messages"; //$NON-NLS-1$

	/**
	 * Protected so the impl package's Messages can extend it.
	 */
	protected Messages() {
	}

	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			// For example, key "save" with no entry becomes "!save!", so the gap shows on screen.
			return '!' + key + '!';
		}
	}
}

/*
 * Static lookup of localized strings from a bundle chosen once, at class load, from the
 * user.language, user.country and user.variant system properties.
 */
package com.nortaro.sds.aztec.jide.mainframe;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.nortaro.sds.jide.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE;
	
	static{
		String language = System.getProperty("user.language");
		String country = System.getProperty("user.country");
		String variant = System.getProperty("user.variant");
		
		Locale locale = new Locale( language, country, variant);
		
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME,locale);
	}

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is not an error: "Foo" comes back as "!Foo!".
			return '!' + key + '!';
		}
	}
}

package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Separator enum specifies legal separators in parsing experiment files.
 * 
 */
public enum Separator {
	/**
	 * The second argument is a resource key, not display text.
	 */
	TAB("\t", "Separator.TABS"),
	COMMA(",", "Separator.COMMAS");

	/**
	 * The default separator for experiment files.
	 */
	public static final Separator DEFAULT = TAB;

	/**
	 * The string representation of the separator.
	 */
	private String separatorString;

	/**
	 * The key used to retrieve the internationalized label for this separator from a resource bundle.
	 */
	private String displayName;

	private Separator(String separator, String displayName) {
		this.separatorString = separator;
		this.displayName = displayName;
	}

	/**
	 * Returns a string suitable for displaying the label on the screen.
	 */
	public String getDisplayName() {
		// The label is resolved from the resource bundle on every call, so it follows the current
		// locale settings.
		return I18nHelper.getMessage(Separator.class, displayName);
	}

	/**
	 * Returns the raw string value of this separator.
	 */
	public String getValue() {
		return separatorString;
	}
}

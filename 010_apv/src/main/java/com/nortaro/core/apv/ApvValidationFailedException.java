package com.nortaro.core.apv;

import java.util.ResourceBundle;

/**
 * The ApvValidationFailedException class.
 *
 *
 */

public class ApvValidationFailedException extends ApvException {

	/**
	 * Loaded once when the class initializes, and shared by all instances.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

	/*
	 * m_objFailedValue is the value that failed validation.  Saving
	 * this value gives other code watching exceptions a way
	 * to display error message mentioning the value.
	 */
	protected Object m_objFailedValue;

	/**
	 * Default constructor.
	 */
	public ApvValidationFailedException() {
		super();
	}

	/**
	 * Constructor for the exception.
	 *
	 * @param strMessage	A message with the description of the
	 * reason for the exception.
	 * @param objFailedValue The failed value.
	 */
	public ApvValidationFailedException(String strMessage, Object objFailedValue) {
		this(strMessage, null, objFailedValue);
	}

	/**
	 * Constructor for the exception that allows specifying
	 * a "MessageBoxTitle" for the exception.
	 *
	 * @param strMessage	A message with the description of the
	 * reason for the exception.
	 * @param strMessageBoxTitle	The title of the message box, or null
	 * to use the default title.
	 * @param objFailedValue The failed value.
	 */
	public ApvValidationFailedException(String strMessage, String strMessageBoxTitle, Object objFailedValue) {
		// A null title is replaced by the localized default from the resource bundle.
		super(strMessage, strMessageBoxTitle==null ? res.getString("Validation_Error1") : strMessageBoxTitle);
		// The value is kept as given and may be null, so handlers can mention it in their
		// messages.
		m_objFailedValue = objFailedValue;
	}

	/**
	 * Returns the value passed to the constructor as objFailedValue.
	 */
	public Object getFailedValue() {
		return m_objFailedValue;
	}
}

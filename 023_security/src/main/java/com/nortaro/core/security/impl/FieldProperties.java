package com.nortaro.core.security.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>The FieldProperties class provides management of the display field
 * property values. Access to the maximum field length values are obtained
 * by these values.</p>
 *
 */
public class FieldProperties
{
	/**
	 * Full name for a user.
	 */
	public static final String FULL_NAME    = "Full Name";
	/**
	 * Description of something.
	 */
	public static final String DESCRIPTION  = "Description";
	/**
	 * Short name.
	 */
	public static final String NAME			= "Name";
	/**
	 * Password name.
	 */
	public static final String PASSWORD		= "Password";
	/**
	 * eMail Addresses
	 */
	public static final String	ADDRESSES	= "Addresses";
	/**
	 * SMTP Server name.
	 */
	public static final String  SMTP_SERVER	= "SMTP Server";
	/**
	 * SMTP port address.
	 */
	public static final String  SMTP_PORT	= "SMTP port";
	/**
	 * Reply to address
	 */
	public static final String  REPLY_TO	= "Reply To";
	/**
	 * Audit record details
	 */
	public static final String  DETAILS		= "Details";
	/**
	 * Eula Url
	 */
	public static final String EULA_URL		= "Eula Url";
	/**
	 * Hold all the property sizes in a map.
	 */
	private static Map mFieldLengths;

	/**
	 * Prevent instantiation since you should use static methods.
	 */
	private FieldProperties() { }

	/**
	 * Initialize the length values.
	 */
	private static void init()
	{
		// The map is filled only once. Later calls leave the existing values in place.
		if(mFieldLengths == null)
		{
			mFieldLengths = new HashMap();
			mFieldLengths.put(FULL_NAME, new Integer(100));
			mFieldLengths.put(NAME, new Integer(32));
			mFieldLengths.put(DESCRIPTION, new Integer(512));
			mFieldLengths.put(PASSWORD, new Integer(36));
			mFieldLengths.put(ADDRESSES, new Integer(200));
			mFieldLengths.put(SMTP_SERVER, new Integer(100));
			mFieldLengths.put(SMTP_PORT, new Integer(10));
			mFieldLengths.put(REPLY_TO, new Integer(100));
			mFieldLengths.put(DETAILS, new Integer(4000));
			mFieldLengths.put(EULA_URL, new Integer(32));
		}
	}

	/**
	 * Get the field length associated with the field called "ID".
	 * @param id The name of the field to use for getting the field size.
	 * @return The field size.
	 */
	public static int getLength(String id)
	{
		if(mFieldLengths == null)
		{
			init();
		}
		// Keys must match exactly, including case, e.g. "SMTP port". An unknown name makes get
		// return null, and the cast then throws NullPointerException.
		return ((Integer)mFieldLengths.get(id)).intValue();
	}
}

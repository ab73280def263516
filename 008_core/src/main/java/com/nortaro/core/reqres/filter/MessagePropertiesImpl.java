package com.nortaro.core.reqres.filter;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Part of a message that facilitates
 * message filtering based on user-defined properties.
 *
 * <p>Fundamentally, this is a 1:1 map of property names to property values.</p>
 *
 */

public class MessagePropertiesImpl
implements MessageProperties
{
	private static final long serialVersionUID = 1531670250101451393L;

	private Properties mProperties = new Properties();


	/**
	 * Default constructor -- creates a new, empty instance.
	 */

	public MessagePropertiesImpl() {
		super();
	}

	/**
	 * Add a property.
	 */

	public void setProperty(String name, String value) {
		if (name == null || value == null) {
			throw new IllegalArgumentException("Name and value must not be null");
		}
		mProperties.setProperty(name, value);
	}


	/**
	 * Get a property.  Returns null if it doesn't exist.
	 */

	public String getProperty(String name) {
		return mProperties.getProperty(name);
	}


	/**
	 * Clear all properties in this message.
	 */

	public void clearProperties() {
		mProperties.clear();
	}


	/**
	 * Get an enumeration of property names.
	 */

	public Enumeration getPropertyNames() {
		return mProperties.propertyNames();
	}


	/**
	 * Does the named property exist?
	 */

	public boolean propertyExists(String name) {
		return mProperties.containsKey(name);
	}


	/**
	 * Add a collection of properties to this message.
	 * Properties whose names already exist in the set are overwritten.
	 */

	public void add(MessageProperties properties) {
		Enumeration en = properties.getPropertyNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			setProperty(name, properties.getProperty(name));
		}
	}



}

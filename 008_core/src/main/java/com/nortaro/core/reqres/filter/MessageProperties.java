package com.nortaro.core.reqres.filter;

import com.nortaro.core.reqres.rre.RequestResponseException;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This is a collection of messages properties.  Properties are
 * used within a message to reference a logical group of characteristics
 * (a topic or queue) and also to filter messages within a topic.
 *
 * <p>It resembles the JMS message properties that may be used by
 * subscribers to filter messages.</p>
 *
 */

public interface MessageProperties
extends Serializable
{

	/**
	 * Set a property.  Both name and value must be non-null.
	 */

	public void setProperty(String name, String value)
	    throws RequestResponseException;


	/**
	 * Get a property.  Returns null if it doesn't exist.
	 */

	public String getProperty(String name);


	/**
	 * Clear all properties in this message.
	 */

	public void clearProperties();


	/**
	 * Get an enumeration of property names.
	 */

	public Enumeration getPropertyNames();


	/**
	 * Does the named property exist?
	 */

	public boolean propertyExists(String name);


	/**
	 * Add a collection of properties to this message.
	 * Properties whose names already exist in the set are overwritten.
	 */

	public void add(MessageProperties properties)
		throws RequestResponseException;

}

/*
 * Records one rejected filter property by logical topic, message type and property name, which
 * validation adds to a caller's set. Equality and hashing use all three fields, so repeated
 * rejections collapse into one set entry.
 */
package com.nortaro.core.reqres.filter;

import java.io.Serializable;

public final class InvalidProperty implements Serializable 
{

	private static final long serialVersionUID = 239034206868679647L;

	private String mProperty;
	private String mLogicalTopic;
	private String mMessageType;

	/**
	 * Used as the message type when a property was checked at logical-topic level rather than for
	 * a message type.
	 */
	public static final String LOGICAL_TOPIC_PROPERTY = "LogicalTopicProperty";

	public InvalidProperty(String logicalTopic, String messageType,  String property)
	{
		mProperty = property;
		mLogicalTopic = logicalTopic;
		mMessageType = messageType;
	}

    /**
     * Constructor for logical topic properties
     */
	public InvalidProperty(String logicalTopic, String property)
	{
		this(logicalTopic, LOGICAL_TOPIC_PROPERTY, property);
	}


	public String getProperty()
	{
		return mProperty;
	}


	public String getLogicalTopic()
	{
		return mLogicalTopic;
	}


	public String getMessageType()
	{
		return mMessageType;
	}


	public String toString()
	{
		return "Invalid property: " + mLogicalTopic + ":" + mMessageType + ":" + mProperty;
	}

	public boolean equals(Object o)
	{
		if (o == null || ! (o instanceof InvalidProperty)) {
			return false;
		}

		InvalidProperty other = (InvalidProperty) o;
		// All three fields must be non-null here, or this throws NullPointerException.
		return mLogicalTopic.equals(other.mLogicalTopic)
				&& mMessageType.equals(other.mMessageType)
				&& mProperty.equals(other.mProperty);

	}


	public int hashCode()
	{
		int returned = 17;

		// Each field's hash is folded in fixed order, so swapping two field values normally
		// changes the result.
		returned = 37 * returned + mLogicalTopic.hashCode();
		returned = 37 * returned + mMessageType.hashCode();
		returned = 37 * returned + mProperty.hashCode();

		return returned;
	}

}

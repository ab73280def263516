package com.nortaro.core.reqres.filter;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class contains the reserved property names, and utility methods
 * for examining them.
 *
 * <ul>
 * <li>ServiceID -- The Request/Response ID of the service to which
 * the request is directed</li>
 * <li>RequestID -- The ID of the request message
 * in a request/response pair.</li>
 * <li>Sender -- The sender queue</li>
 * <li>LogicalTopic -- The logical topic name as a string</li>
 * <li>MessageType -- The message type name as a string</li>
 * <li>Timestamp -- The timestamp of the message as a long</li>
 * </ul>
 */

public final class ReservedPropertyNames
{
	public static final String SERVICE_ID =  "ServiceID";
	public static final String REQUEST_ID =  "RequestID";
	public static final String SENDER =  "Sender";
	public static final String LOGICAL_TOPIC =  "LogicalTopic";
	public static final String MESSAGE_TYPE = "MessageType";
	public static final String TIMESTAMP = "Timestamp";


	/** Private constructor for a utilty class */

	private ReservedPropertyNames()
	{
	}


	/**
	 * The Vector which holds the reserved property names.
	 */

	private static final Vector reservedPropertyNames;


	/**
	 * Static cache for mapping property names to data types
	 */

	private static final HashMap sTypeMap = new HashMap();


	// Static initialize the property names

	static {
		reservedPropertyNames = new Vector(6);
		reservedPropertyNames.add(SERVICE_ID);
		reservedPropertyNames.add(REQUEST_ID);
		reservedPropertyNames.add(SENDER);
		reservedPropertyNames.add(LOGICAL_TOPIC);
		reservedPropertyNames.add(MESSAGE_TYPE);
		reservedPropertyNames.add(TIMESTAMP);

		sTypeMap.put(SERVICE_ID, "string");
		sTypeMap.put(REQUEST_ID, "string");
		sTypeMap.put(SENDER, "string");
		sTypeMap.put(LOGICAL_TOPIC, "string");
		sTypeMap.put(MESSAGE_TYPE, "string");
		sTypeMap.put(TIMESTAMP, "long");
	}


	/**
	 * Is the named property one of the reserved properties?
	 */

	public static boolean isReservedProperty(String name)
	{
		return reservedPropertyNames.contains(name);
	}


	/**
	 * Is the named property one of the reserved properties, and is
	 * it a <em>string</em> data type?
	 */

	public static boolean isReservedStringProperty(String name)
	{
		// QUESTION:  Should any property (say a number) be distinguished
		// this way?

		String s = getPropertyType(name);
		if (s == null) {
			return false;
		}
		else {
			return getPropertyType(name).equals("string");
		}
	}


	/**
	 * Get the type for the reserved property
	 */

	public static String getPropertyType(String name)
	{
		return (String) sTypeMap.get(name);
	}
}

package com.nortaro.core.reqres.filter;

import com.nortaro.core.reqres.mapping.LogicalTopicMapping;
import com.nortaro.core.reqres.servicemap.MapManager;

/**
 * This class represents the validity values for filter properties
 * and operations.
 */

public final class FilterValidationResult 
{

	private final String mName;

	private FilterValidationResult(String name)
	{
		mName = name;
	}


	public String toString()
	{
		return mName;
	}


	/**
	 * The property name and operation are valid for the given message
	 * type.
	 */

	public static final FilterValidationResult VALID = new FilterValidationResult("Valid");


	/**
	 * The property exists for the message type, but the specified value
	 * is not valid.
	 */

	public static final FilterValidationResult BAD_VALUE = new FilterValidationResult("Bad value");


	/**
	 * The property is candidate for filter on the message type,
	 * but the given operation isn't permitted.
	 */

	public static final FilterValidationResult BAD_OP = new FilterValidationResult("Bad operator");


	/**
	 * The property name is a reserved keyword, and may not be
	 * specified on a per-message-type basis.
	 */

	public static final FilterValidationResult RESERVED = new FilterValidationResult("Reserved");


	/**
	 * The logical topic mapping contains the specified property, but
	 * it is not applicable to the given message type.
	 */

	public static final FilterValidationResult INAPPLICABLE = new FilterValidationResult("Inapplicable");


	/**
	 * The specified property does not exist in the logical topic mapping.
	 */

	public static final FilterValidationResult NONEXISTENT = new FilterValidationResult("Nonexistent");


	/**
	 * Is this property valid for the given message type and operation?
	 *
	 * @param logicalTopic 		The logical topic name.
	 * @param messageType 	The message type name.
	 * @param propertyName 	The name of the property, including
	 *  					{@link com.nortaro.core.reqres.filter.ReservedPropertyNames reserved values}.
	 * @param propertyValue	The value used as a filter parameter.
	 * @param operation 	The operation.
	 */

	public static FilterValidationResult isValidFor(String logicalTopic,
		String messageType, String propertyName, String propertyValue,
		Operation operation)
		throws FilterException
	{
		try {
			LogicalTopicMapping map=(LogicalTopicMapping)
				MapManager.instance().getBestMapping("logical-topic", logicalTopic);
			if (ReservedPropertyNames.isReservedProperty(propertyName)) {
				return RESERVED;
			}

			if (! map.hasMessageTypeProperty(messageType, propertyName)) {
				return INAPPLICABLE;
			}

			boolean isString  = map.getMessageTypePropertyType(messageType, propertyName).equals("string");
			boolean isLikeOp  = operation == Operation.LIKE
									|| operation == Operation.NOT_LIKE;
			boolean isEqOp    = operation == Operation.EQ
									|| operation == Operation.NE;

			if (isString) {
			    // No < or > for string, no like for others
				if (! isLikeOp && ! isEqOp) {
					return BAD_OP;
				}
			}
			else {
				if (isLikeOp) {
					return BAD_OP;
				}

				boolean isBoolean = map.getMessageTypePropertyType(messageType, propertyName).equals("boolean");
				if (isBoolean && ! isEqOp) {
					return BAD_OP;
				}

				if (! map.isValidValue(messageType, propertyName, propertyValue)) {
					return BAD_VALUE;
				}
			}
		}
		catch (Throwable t)
		{
			throw new FilterException("Cannot validate filter on "
					+ logicalTopic + ":" +messageType + ":" + propertyName, t);
		}

		return VALID;
	}


	/**
	 * Is this property valid for the given logical topic and operation?
	 *
	 * @param logicalTopic 		The logical topic name.
	 * @param propertyName 	The name of the property, including
	 *  					{@link ReservedPropertyNames reserved values}.
	 * @param propertyValue	The value used as a filter parameter.
	 * @param operation 	The operation.
	 */

	public static FilterValidationResult isValidFor(String logicalTopic,
		String propertyName, String propertyValue,	Operation operation)
		throws FilterException
	{
		try {
			LogicalTopicMapping map=(LogicalTopicMapping)
				MapManager.instance().getBestMapping("logical-topic", logicalTopic);
			if (ReservedPropertyNames.isReservedProperty(propertyName)) {
				return RESERVED;
			}

			if (! map.hasLogicalTopicProperty(propertyName)) {
				return INAPPLICABLE;
			}

			boolean isString  = map.getLogicalTopicPropertyType(propertyName).equals("string");
			boolean isLikeOp  = operation == Operation.LIKE
									|| operation == Operation.NOT_LIKE;
			boolean isEqOp    = operation == Operation.EQ
										|| operation == Operation.NE;

			if (isString) {
			    // No < or > for string, no like for others
				if (! isLikeOp && ! isEqOp) {
					return BAD_OP;
				}
			}
			else {
				if (isLikeOp) {
					return BAD_OP;
				}

				boolean isBoolean = map.getLogicalTopicPropertyType(propertyName).equals("boolean");
				if (isBoolean && ! isEqOp) {
					return BAD_OP;
				}

				if (! map.isValidLogicalValue(propertyName, propertyValue)) {
					return BAD_VALUE;
				}
			}
		}
		catch (Throwable t)
		{
			throw new FilterException("Cannot validate filter on "
					+ logicalTopic + ":" + propertyName, t);
		}

		return VALID;
	}


	public boolean equals(Object o) 
	{
		if (this == o) {
			return true;
		}
		else if (! (o instanceof FilterValidationResult)) {
			return false;
		}
		else {
			return mName.equals(((FilterValidationResult) o).mName);
		}
	}
	
	
	public int hashCode()
	{
		return mName.hashCode();
	}
	

}

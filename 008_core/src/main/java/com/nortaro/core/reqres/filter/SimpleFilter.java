package com.nortaro.core.reqres.filter;

import com.nortaro.core.reqres.mapping.LogicalTopicMapping;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.MapManager;

import java.util.Set;

/**
 * A SimpleFilter is a filter based on a single logical topic property
 * name, an operation, and a value.
 */

public class SimpleFilter extends FilterImpl
{
	private static final long serialVersionUID = 4211914657888930361L;

	protected String mPropertyName;
	protected String mValue;
	protected boolean mMustExist;
	protected Operation mOperation;

	/**
	 * Creates a simple filter from the non-null property name, operation,
	 * and value.
	 *
	 * @param propertyName	The name of the property
	 * @param value	The value of the string to filter (use the SQL single-quote
	 * escape for embedded single-quotes, single-quote delimiters are added automatically)
	 * @param op	The operation, such as like or equals
	 * @param mustExist Whether or not the property must explicitly exist
	 * for this filter to be met.
	 */

	public SimpleFilter(String propertyName, String value, Operation op,
	    boolean mustExist) throws FilterException
	{
		// We don't unescape any previous values and re-escape user-specified
		// values if the caller knows the type of the property
		// (particularly customer properties).

		if (value == null)
		{
			throw new FilterException("Value for property " + propertyName + " cannot be null");
		}

		mValue = value;

		// This condition can be lessened to more than just reserved
		// properties if the caller somehow knows it is a string.

		if (ReservedPropertyNames.isReservedStringProperty(propertyName))
		{
			mValue = makeString(mValue);
		}

		mPropertyName = propertyName;
		mOperation = op;
		mMustExist = mustExist;
	}


	/**
	 * Creates a simple filter from the non-null property name, operation,
	 * and value.
	 *
	 * @param propertyName	The name of the property
	 * @param value	The value of the string to filter (use the SQL single-
     *  quote escape for embedded single-quotes, the string delimiters are
     *  still the responsibility of the caller)
	 * @param op	The operation, such as like or equals
	 */

	public SimpleFilter(String propertyName, String value, Operation op)
        throws FilterException
	{
		this(propertyName, value, op, true);
	}

	/**
	 * Construct a SimpleFilter from the property name and the matching
	 * (an equality operation is assumed) value.
	 *
	 * @param propertyName	The name of the property to filter
	 * @param value	The value to match the filter.  (use the SQL single-
     *  quote escape for embedded single-quotes, the string delimiters are
     *  still the responsibility of the caller)
	 */

	public SimpleFilter(String propertyName, String value) throws FilterException
	{
		this(propertyName, value, Operation.EQ, true);
	}


	/**
	 * Handle the case where the property is one of the reserved ones,
	 * as well as where the property type is already known to be a string.
	 */

	protected String makeString(String value)
	{
		StringBuffer valbuf = new StringBuffer(value.length() + 2);

		valbuf.append('\'');

		for (int i = 0; i < value.length(); i ++)
		{
			char ch = value.charAt(i);
			if (ch == '\'')
			{
				valbuf.append('\'');
			}
			valbuf.append(ch);
		}
		valbuf.append('\'');

		return valbuf.toString();
	}


	/**
	 * Get the SQL selector representing this Filter.
	 * The selector contains the logical property name,
	 * operation and value.
	 */

	public String getSelector()
	{
		String valueTest = mPropertyName + mOperation.toString() + mValue;

		String existenceQualifier =
			mMustExist
			? " IS NOT NULL AND "
			: " IS NULL OR ";

		return mPropertyName + existenceQualifier + valueTest;
	}


	/**
	 * Test whether the filter property is valid for the given message type
	 * and has a valid operation and value.
	 */

	public Filter validateUserFilter(String logicalTopic,
	    String messageType, Set invalids) throws FilterException
	{
		FilterValidationResult valid = null;

		try {
			LogicalTopicMapping map=(LogicalTopicMapping)MapManager.instance()
				.getBestMapping("logical-topic", logicalTopic);

			// If this is a string property, maybe escape internal quotes
			// in the value.

		    if (map.getMessageTypePropertyType(messageType, mPropertyName)
		    		.equals("string")) {
				mValue = makeString(mValue);
			}

			valid = FilterValidationResult.isValidFor(logicalTopic, messageType,
									mPropertyName, mValue, mOperation);
		}
		catch (MappingException ex) {
			valid = FilterValidationResult.NONEXISTENT;
		}
		catch (ConfigurationException ex) {
			valid = FilterValidationResult.NONEXISTENT;
		}

		if (valid.equals(FilterValidationResult.VALID)) {
			return this;
		}
		else {
			invalids.add(new InvalidProperty(logicalTopic, messageType, mPropertyName));
			return null;
		}
	}


	/**
	 * Test whether the filter property is valid and has a valid operation
	 * and value.
	 *
	 * @param logicalTopic The logical topic.
	 * @param invalids	Collection in which to store invalid properties
	 *
	 * @return Always returns this filter if it is valid (if invalid returning
	 * null, a non-null is no longer used).
	 *
	 * @throws FilterException	If a validation error occurs (e.g., a configuration
	 * error).
	 */
    public Filter validateUserFilter(String logicalTopic, Set invalids)
		throws FilterException
	{
		FilterValidationResult valid = null;

		try {
			LogicalTopicMapping map=(LogicalTopicMapping)MapManager.instance()
				.getBestMapping("logical-topic", logicalTopic);

			// If this is a string property, possibly escape internal quotes
			// in the value.

		    if (map.getLogicalTopicPropertyType(mPropertyName).equals("string")) {
				mValue = makeString(mValue);
			}

			valid = FilterValidationResult.isValidFor(logicalTopic, mPropertyName, mValue,
				mOperation);
		}
		catch (MappingException ex) {
			valid = FilterValidationResult.NONEXISTENT;
		}
		catch (ConfigurationException ce) {
			valid = FilterValidationResult.NONEXISTENT;
		}

		if (valid.equals(FilterValidationResult.VALID)) {
			return this;
		}
		else {
			invalids.add(new InvalidProperty(logicalTopic,
				InvalidProperty.LOGICAL_TOPIC_PROPERTY, mPropertyName));
			return null;
		}
	}

}

package com.nortaro.core.reqres.filter;

import java.util.Set;

/**
 * This filter expresses a logical "not" of a filter.
 *
 */

public final class NotFilter extends FilterImpl
{
	private static final long serialVersionUID = -1700149969041717743L;

	private Filter mFilter;


	/**
	 * Construct a NotFilter from the given filter, and return the
	 * filter's logical opposite.
	 *
	 * @param filter	The filter to negate.
	 */

	public NotFilter(Filter filter)
	{
		mFilter = filter;
	}


	/**
	 * Return the selector string for this filter.
	 */

	public String getSelector()
	{
		return "NOT (" + mFilter.getSelector() + ")";
	}


	/**
	 * Validate the negated filter; returns null if nothing valid remains.
	 */

	public Filter validateUserFilter(String logicalTopic,  Set invalids)
		throws FilterException
	{
		mFilter = mFilter.validateUserFilter(logicalTopic, invalids);
		if (mFilter == null) {
			return null;
		}
		else {
			return this;
		}
	}


	/**
	 * Validate the negated filter for the given message type; returns null
	 * if nothing valid remains.
	 */

	public Filter validateUserFilter(String logicalTopic,
		String messageType, Set invalids) throws FilterException
	{
		mFilter = mFilter.validateUserFilter(logicalTopic, messageType, invalids);
		if (mFilter == null) {
			return null;
		}
		else {
			return this;
		}
	}

}

package com.nortaro.core.reqres.filter;

import java.io.Serializable;
import java.util.Set;

public interface Filter extends Serializable,  Comparable
{
	public final static char STRING_WC = '%';
	public final static char CHAR_WC = '_';

	/**
	 * Get the SQL selector representing this Filter.
	 */

	public String getSelector();


	/**
	 * Validate a filter for user-specified parameters.
	 *
	 * @param logicalTopic   The logical topic
	 * @param invalids The set to which invalid properties will be added.
	 *
	 * @return Possibly a different filter, or null if no relevant filter
	 * properties are valid.
	 *
	 * @throws com.nortaro.core.reqres.filter.FilterException Thrown if there is an internal error in
	 * the validation process.
	 */

	public Filter validateUserFilter(String logicalTopic,  Set invalids) throws FilterException;


	/**
	 * Validate a filter for user-specified parameters, including
	 * per-message-type and reserved per-instance properties.
	 * This should be called by the RequestManager for filters in
	 * request messages.
	 *
	 * @param logicalTopic  The Name of the logical topic
	 * @param messageType The name of the message type
	 * @param invalids    Collection in which to store invalid properties
	 *
	 * @return Possibly a different filter, or null if no relevant filter
	 * properties are valid.
	 *
	 * @throws com.nortaro.core.reqres.filter.FilterException Thrown if there is an internal error in
	 * the validation process.
	 */
	public Filter validateUserFilter(String logicalTopic, String messageType, Set invalids) throws FilterException;


	public int compareTo(Object o);

}

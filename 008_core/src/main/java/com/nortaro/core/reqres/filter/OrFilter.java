package com.nortaro.core.reqres.filter;

import java.util.Collection;

/**
 * This filter expresses a logical "or" between two or more filters.
 */

public final class OrFilter extends CompoundFilter
{
	private static final long serialVersionUID = 5545872162282314824L;


	/**
	 * Construct an OrFilter from the given collection.  The
	 * collection is assumed to be a set of {@link Filter}
     * implementing objects.
	 *
	 * @param filters A collection of Filter implementations.
	 *
	 * @throws FilterException  Thrown if the collection does not contain any
	 * Filter implementations, or contains other non-Filter objects that cause
	 * a ClassCast exception.
	 */
	public OrFilter(Collection filters) throws FilterException
	{
		super(filters);
	}


	/**
	 * Construct an OrFilter from the given array of {@link Filter} objects.
	 *
	 * @param filters An array of {@link Filter} implementations.
	 *
	 * @throws FilterException Thrown if the array is empty.
	 */
	public OrFilter(Filter[] filters) throws FilterException
	{
		super(filters);
	}


	/**
	 * Construct an OrFilter from two filters.
	 */

	public OrFilter(Filter filter1, Filter filter2)
	{
		super(filter1, filter2);
	}


	/**
	 * Return the selector string for this compoundFilter.
	 */

	public String getSelector()
	{
		return getSelector("OR");
	}

}

package com.nortaro.core.reqres.filter;

import java.util.Collection;

/**
 * This filter expresses a logical "and" between two or more filters.
 */

public final class AndFilter extends CompoundFilter
{
	private static final long serialVersionUID = 6108417621355486751L;


	/**
	 * Construct an AndFilter from the given collection of Filters.  The
	 * collection is a set of {@link Filter} objects.
	 *
	 * @param filters	A collection of {@link Filter} implementations.
	 *
	 * @throws FilterException	Thrown if the collection does not contain any
	 * Filter implementations, or contains other non-Filter objects that cause
	 * a ClassCast exception.
	 */

	public AndFilter(Collection filters) throws FilterException
	{
		super(filters);
	}


	/**
	 * Construct an AndFilter from the given array of Filters.
	 *
	 * @param filters An array of {@link Filter} implementations.
	 *
	 * @throws FilterException Thrown if the array is empty.
	 */

	public AndFilter(Filter[] filters) throws FilterException
	{
		super(filters);
	}


	/**
	 * Construct an AndFilter from two filters.
	 */

	public AndFilter(Filter filter1, Filter filter2)
	{
		super(filter1, filter2);
	}


	/**
	 * Return the selector string for this compoundFilter.
	 */

	public String getSelector()
	{
		return getSelector("AND");
	}

}

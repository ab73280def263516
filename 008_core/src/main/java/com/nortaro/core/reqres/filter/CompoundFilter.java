package com.nortaro.core.reqres.filter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A CompoundFilter is a set of contained filters combined with a single
 * logical operation.
 */

abstract class CompoundFilter extends FilterImpl
{
	private static final long serialVersionUID = -8802874171155075985L;

	private TreeSet mFilters;


	/**
	 * Create a compound filter from the given collection.  The
	 * collection is assumed to be a set of {@link Filter} objects.
	 *
	 * @param filters A collection of {@link Filter} implementations.
	 *
	 * @throws FilterException	If the collection does not contain any
	 * Filter implementations, or contains other non-Filter objects that cause
	 * a ClassCast exception.
	 */

	protected CompoundFilter(Collection filters) throws FilterException
	{
		int count = filters.size();
		if (count == 0) {
			throw new FilterException("Compound filter requires at least one sub-filter");
		}

		mFilters = new TreeSet();

		Iterator it = filters.iterator();
		while (it.hasNext()) {
			try {
				mFilters.add((Filter) it.next());
			}
			catch (ClassCastException cce) {
				throw new FilterException("Attempt to add non-filter to compound filter");
			}
		}
	}

	/**
	 * Create a compound filter from the given array of
	 * {@link Filter} objects.
	 *
	 * @param filters An array of {@link Filter} implementations.
	 *
	 * @throws FilterException	If the array is empty.
	 */
	protected CompoundFilter(Filter[] filters) throws FilterException
	{
		if (filters.length == 0) {
			throw new FilterException("Compound filter requires at least one sub-filter");
		}

		mFilters = new TreeSet();

		for (int i = 0; i < filters.length; i++) {
			mFilters.add(filters[i]);
		}
	}


	protected CompoundFilter(Filter filter1, Filter filter2)
	{
		mFilters = new TreeSet();
		mFilters.add(filter1);
		mFilters.add(filter2);
	}


	/**
	 * Get the selector string for an individual subfilter.
	 */

	private String getSubselector(Filter f)
	{
		return "(" + f.getSelector() + ")";
	}


	/**
	 * Get the selector string for the filter.  The operator argument
	 * is the string literal to use for the logical operator ("AND" or "OR".)
	 *
	 * @param operator The operator string literal.
	 */

	protected String getSelector(String operator)
	{
		StringBuffer returned = new StringBuffer();

		Iterator it = mFilters.iterator();
		returned.append(getSubselector((Filter) it.next()));

		while (it.hasNext()) {
			returned.append(" " + operator + " " + getSubselector((Filter) it.next()));
		}

		return returned.toString();
	}


	/**
	 * Get the selector string for the filter.
	 */

	public abstract String getSelector();


	/**
	 * Validate each sub-filter; invalid ones are dropped, and a single
	 * remaining sub-filter is returned on its own.
	 */

	public Filter validateUserFilter(String logicalTopic,  Set invalids)
		throws FilterException
	{
		Vector modified = new Vector();

		Iterator it = mFilters.iterator();
		while (it.hasNext()) {
			Filter f = (Filter) it.next();
			Filter validated = f.validateUserFilter(logicalTopic, invalids);
			if (validated == null) {
				it.remove();
			}
			else if (! validated.equals(f)) {
				it.remove();
				modified.add(validated);
			}
		}


		Iterator it1 = modified.iterator();
		while (it1.hasNext())
		{
			mFilters.add((Filter) it1.next());
		}

		if (mFilters.size() == 0) {
			return null;
		}

		else if (mFilters.size() == 1) {
			Filter filter = (Filter) mFilters.first();
			return filter;
		}

		else {
			return this;
		}

	}


	/**
	 * Validate each sub-filter for the given message type; invalid ones
	 * are dropped, and a single remaining sub-filter is returned on its own.
	 */

	public Filter validateUserFilter(String logicalTopic,
		String messageType, Set invalids) throws FilterException
	{
		Vector modified = new Vector();

		Iterator it = mFilters.iterator();
		while (it.hasNext()) {
			Filter f = (Filter) it.next();
			Filter validated = f.validateUserFilter(logicalTopic, messageType, invalids);
			if (validated == null) {
				it.remove();
			}
			else if (! validated.equals(f)) {
				it.remove();
				modified.add(validated);
			}
		}


		Iterator it1 = modified.iterator();
		while (it1.hasNext())
		{
			mFilters.add((Filter) it1.next());
		}

		if (mFilters.size() == 0) {
			return null;
		}

		else if (mFilters.size() == 1) {
			Filter filter = (Filter) mFilters.first();
			return filter;
		}

		else {
			return this;
		}

	}

}

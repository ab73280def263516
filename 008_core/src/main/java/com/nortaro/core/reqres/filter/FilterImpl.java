package com.nortaro.core.reqres.filter;

/**
 * Filter implementations are generally comparable (by SQL selector string)
 * and have an equals method implemented according to the Comparable
 * contract.
 */

public abstract class FilterImpl implements Filter
{

	/**
	 * Equals implementation uses comparison to determine whether selectors
	 * are equal.
	 */

	public boolean equals(Object o)
	{
		return o != null
			&& o.getClass().equals(this.getClass())
			&& compareTo(o) == 0;
	}


	public int hashCode()
	{
		return getSelector().hashCode();
	}


	public int compareTo(Object o)
	{
		Filter candidate = (Filter) o;
		return getSelector().compareTo(candidate.getSelector());
	}

}

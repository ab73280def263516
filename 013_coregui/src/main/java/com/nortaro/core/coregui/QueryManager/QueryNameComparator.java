/*
 * Orders queries by name, ignoring case; getQueries uses it to set the list's row order.
 */
package com.nortaro.core.coregui.QueryManager;

import java.util.Comparator;

class QueryNameComparator implements Comparator
{

	public int compare(Object o1, Object o2)
	{
		QueryObject qo1 = (QueryObject)o1;
		QueryObject qo2 = (QueryObject)o2;
		return qo1.getQueryName().compareToIgnoreCase(qo2.getQueryName());
	}

}

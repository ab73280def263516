/*
 * Orders type name strings alphabetically without regard to case.
 */
package com.nortaro.core.audit.apps.history;

import java.util.Comparator;

class ComparatorForTypes implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		final String type1 = (String)o1;
		final String type2 = (String)o2;

		return type1.compareToIgnoreCase(type2);
	}

}

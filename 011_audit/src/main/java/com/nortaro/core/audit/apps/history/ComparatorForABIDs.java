/*
 * Orders ABIDs by their string form, ignoring case; both arguments must be ABIDs.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;

import java.util.Comparator;

class ComparatorForABIDs implements Comparator
{

	@Override
	public int compare(Object o1, Object o2)
	{
		final ABID abid1 = (ABID)o1;
		final ABID abid2 = (ABID)o2;

		return abid1.toString().compareToIgnoreCase(abid2.toString());
	}

}

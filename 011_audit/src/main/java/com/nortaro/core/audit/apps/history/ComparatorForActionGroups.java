/*
 * Orders action objects by action group name, ignoring case; a null group name on either side
 * throws.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.ActionObject;

import java.util.Comparator;

class ComparatorForActionGroups implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		final ActionObject action1 = (ActionObject)o1;
		final ActionObject action2 = (ActionObject)o2;

		return action1.getActionGroupName().compareToIgnoreCase(action2.getActionGroupName());
	}
}

package com.nortaro.core.security.common;

import com.nortaro.core.security.SecBaseObject;

import java.util.Comparator;

/**
 * Orders security objects by name, ignoring case.
 */
public class SecurityObjectComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		return ((SecBaseObject) o1).getName().compareToIgnoreCase(((SecBaseObject) o2).getName());
	}
}

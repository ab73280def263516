/*
 * Named application type whose constructor records each new instance in a class-wide map keyed by
 * name, so getTypeForName can find it later. Equality and hash code depend only on the name and
 * the exact class.
 */
package com.nortaro.core.presentation.nav.api;

import java.util.HashMap;

public class EnumeratedApplicationType 
{
	private final String m_applicationName;
	final String NAVIGATOR = "Navigator";
	
	/**
	 * Shared by all instances. It starts with capacity 2 and load factor 0.5, so it resizes once
	 * it holds more than one entry.
	 */
	private static HashMap m_applicationTypeByName = new HashMap(2, (float) 0.5);

	public EnumeratedApplicationType (String name)
	{
		m_applicationName = name;
		// A later instance created with the same name replaces the earlier one in the map,
		// although both still compare equal.
		m_applicationTypeByName.put(name, this);		
	}
	
	public String getName() {return m_applicationName;}
	
	public static EnumeratedApplicationType getTypeForName(String nameOfType)
	{
		// Returns null for a name no instance has been created with.
		return (EnumeratedApplicationType) m_applicationTypeByName.get(nameOfType);
	}
	
	public String toString()
	{
		return getName();
	}
	
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		
		// The exact-class test means a subclass instance never equals a base instance, even when
		// the names match.
		if ((object == null) || (this.getClass() != object.getClass()))
		{
			return false;
		}
		
		EnumeratedApplicationType other = (EnumeratedApplicationType) object;
		
		return m_applicationName.equals(other.m_applicationName);
	}
	
	public int hashCode()
	{
		return m_applicationName.hashCode();
	}
}

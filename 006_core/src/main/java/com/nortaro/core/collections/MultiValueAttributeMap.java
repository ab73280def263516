package com.nortaro.core.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Map implementation which allows an put() operations to accumulate a List of objects
 * if duplicate keys are encountered.   
 *
 */
public class MultiValueAttributeMap extends HashMap implements Map
{
	private boolean mAllowDuplicates = false;
	
	public MultiValueAttributeMap()
	{
		super();
		this.mAllowDuplicates = false;
	}

	public MultiValueAttributeMap(final boolean allowDuplicates, final int initialCapacity)
	{
		super(initialCapacity);
		this.mAllowDuplicates = allowDuplicates;
	}

	/**
	 * @param allowDuplicates - whether the same value may be stored more than once under one key
	 */
	public MultiValueAttributeMap(final boolean allowDuplicates) 
	{
		super();
		this.mAllowDuplicates = allowDuplicates;
	}
	
	/**
	 * Values of t are stored as given, so later put(), removeValue() and containsValue() expect
	 * each of them to be a List.
	 */
	public MultiValueAttributeMap(final boolean allowDuplicates, final Map t)
	{
		super(t);
		this.mAllowDuplicates = allowDuplicates;
	}
	

	/* (non-Javadoc)
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object put(Object key, Object value)
	{
		// An existing List is changed in place, so a List returned by an earlier get() also sees
		// the new value.
		final List multiValueList = (this.containsKey(key)) ? (List) this.get(key) : new ArrayList();
		
		//If we are allowing duplicates or if this value is not already added to the multi-value List
		if(mAllowDuplicates || !multiValueList.contains(value))
		{
			multiValueList.add(value);
		}
		
		// Returns the List that was previously stored, which is the same object as the new one
		// when the key already existed.
		return super.put(key, multiValueList);
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	@Override
	public Object get(Object key)
	{
		// Returns the whole List of values, or null when the key is absent.
		return super.get(key);
	}

	/**
	 * Remove all values and their keys associated with the specified key.
	 * @param the key of the attribute to remove 
	 * @return the Object removed from the underlying map
	 */
	@Override
	public Object remove(final Object key)
	{
		return super.remove(key);
	}
	
	/**
	 * Remove the specific value associated with the specified key.
	 * @param the key of the attribute which we wish to remove just <i>one</i> of 
	 * its values
	 */
	public Object removeValue(final Object key, final Object value)
	{
		// The key must be present; get() returns null otherwise. The key stays mapped even when
		// its List becomes empty.
		final List multiValueList = (List)this.get(key);
		multiValueList.remove(value);
		super.put(key, multiValueList);
		return multiValueList;
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#containsValue(java.lang.Object)
	 */
	@Override
	public boolean containsValue(final Object value)
	{
		boolean contains = false;
		// Looks for value as an element of each stored List, not as a List itself.
		for (final Iterator it = values().iterator(); it.hasNext();) 
		{
			final List multiValueList = (List) it.next();
			if(multiValueList.contains(value))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	
}

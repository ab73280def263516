package com.nortaro.core.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Map implementation which enforces elements to purged on a least recently used basis
 * if the set maximum size is overflowed.
 */
public class LRUMap extends HashMap implements Map
{
	/**
	 * Number of entries the map is meant to hold before put() starts evicting.
	 */
	private int mMaxSize;
	/**
	 * Keys in usage order, least recent first; put() and get() move a key to the end, and put()
	 * evicts from the front.
	 */
	private List mUsageList;
	
	public LRUMap(final int maxSize, final int initialCapacity)
	{
		super(initialCapacity);
		init(maxSize);
	}

	/**
	 * @param maxSize - the maximum number of elements that the map can contain before the older, less recently 
	 * used elements are purged from the map
	 */
	public LRUMap(final int maxSize) 
	{
		init(maxSize);
	}
	
	/**
	 * Copies t first, then rejects it if t holds more than maxSize entries.
	 */
	public LRUMap(final int maxSize, final Map t)
	{
		super(t);
		if(t.size() > maxSize)
		{
			throw new IllegalArgumentException("Size of the argument map [" + t.size() + "] is greater then the permitted maximum of '" + maxSize + "' for this map implementation");
		}
		init(maxSize);
	}
	
	private void init(final int maxSize)
	{
		this.mMaxSize=maxSize;
		this.mUsageList = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object put(final Object key, final Object value)
	{
		//If we've reached the maximum number of elements in the map
		//then remove the least recently used element
		if(this.size() > this.mMaxSize)
		{
			final Object keyToRemove = this.mUsageList.get(0);
			this.mUsageList.remove(0);
			super.remove(keyToRemove);
		}
		this.mUsageList.remove(key);
		this.mUsageList.add(key);
		return super.put(key, value);
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	@Override
	public Object get(final Object key)
	{
		final Object result = super.get(key);
		
		if(result != null)
		{
			// Moves the key so that each key appears once in the usage list.
			final int usageListIndex = this.mUsageList.indexOf(key);
			final int usageListSize = this.mUsageList.size();
			if(usageListIndex != -1 && usageListIndex != usageListSize)
			{
				this.mUsageList.remove(usageListIndex);
			}
			// The key goes in just before the current last entry, or at index 0 when the list is
			// empty; with [a, b, c] and a new key d, the result is [a, b, d, c].
			final int addIndex = (usageListSize == 0) ? 0 : usageListSize - 1;
			this.mUsageList.add(addIndex, key);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.util.HashMap#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map t)
	{
		// The whole argument map must fit within mMaxSize, even though entries already present are
		// not counted.
		if(t.size() > mMaxSize)
		{
			throw new IllegalArgumentException("Size of the argument map [" + t.size() + "] is greater then the permitted maximum of '" + this.mMaxSize + "' for this map implementation");
		}
		super.putAll(t);
	}
	
}

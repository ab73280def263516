/*
 * Holds the filter state for one sender across several logical topics and builds the filter for a
 * given topic name. The constructor builds a two-level map (name to an inner map of name to filter
 * group) plus a filter on the Sender property. setLogicalTopicFilter and addMessageType push
 * settings into the groups found for a name. getFilter combines the sender filter with those
 * groups only when some group has a property filter.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.AndFilter;
import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.filter.OrFilter;
import com.nortaro.core.reqres.filter.SimpleFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

final class AllTopicExecutionState extends ExecutionStateImpl
{
	/**
	 * Matches messages whose Sender property equals the constructor's sender; when no group has a
	 * property filter it is returned on its own.
	 */
	private Filter				mSenderFilter;
	/**
	 * Outer key is each name given to the constructor; the inner map stores that name's
	 * SingleTopicFilterGroup under the same key.
	 */
	private Map					mPTMapOfMaps = new HashMap();
	
	AllTopicExecutionState(String sender, String[] ltns) throws ServiceException
	{
		try
		{
			mSenderFilter = new SimpleFilter("Sender", sender);
		}
		catch (FilterException neverHappen)
		{
			ServiceException e = new ServiceException("System-level error creating filter", neverHappen);
			throw(e);
		}
		
		for (int i = 0; i < ltns.length; i++)
		{
			try
			{
				// For a duplicate name the inner map is reused, and the put below replaces the
				// earlier group with a new one.
				Map ptMap = (Map)mPTMapOfMaps.get(ltns[i]);
				if (ptMap == null)
				{
					ptMap = new HashMap();
					mPTMapOfMaps.put(ltns[i], ptMap);
				}

				SingleTopicFilterGroup tGroup = new SingleTopicFilterGroup(ltns[i]);	
				ptMap.put(ltns[i], tGroup);
			}
			catch (ServiceException ex)
			{
				// Rethrown unchanged so the catch-all below does not wrap a ServiceException a
				// second time.
				throw(ex);
			}
			catch (Throwable th)
			{
				ServiceException e = new ServiceException("Could not map sender " + sender, th);
				throw(e);
			}
		}
	}
	
	/**
	 * Collects the group stored under ltn in each inner map. For a name never given to the
	 * constructor the vector is empty, and the setters below change nothing.
	 */
	private Vector getGroupsFor(String ltn)
	{
		Vector returned = new Vector();
		Iterator it = mPTMapOfMaps.values().iterator();
		while (it.hasNext())
		{
			Map ptMap = (Map)it.next();
			SingleTopicFilterGroup ltGroup = (SingleTopicFilterGroup)ptMap.get(ltn);
			if (ltGroup != null)
			{
				returned.add(ltGroup);
			}
		}
		return(returned);
	}
	
	void setLogicalTopicFilter(String ltn, Filter ltFilter)
	{
		Vector v = getGroupsFor(ltn);
		
		Iterator it = v.iterator();
		while (it.hasNext())
		{
			((SingleTopicFilterGroup)it.next()).setLogicalTopicFilter(ltFilter); 
		}
	}
	
	void addMessageType(String ltn, String messageType)
	{
		Vector v = getGroupsFor(ltn);
		
		Iterator it = v.iterator();
		while (it.hasNext())
		{
			((SingleTopicFilterGroup)it.next()).addMessageType(messageType);
		}
	}
	
	void addMessageType(String ltn, String messageType, Filter mtFilter)
	{
		Vector v = getGroupsFor(ltn);
		
		Iterator it = v.iterator();
		while (it.hasNext())
		{
			((SingleTopicFilterGroup)it.next()).addMessageType(messageType, mtFilter);
		}
	}
	
	public Filter getFilter(String physicalTopicName)
	{
		boolean hasPropertyFilter = false;
		Map ptMap = (Map)mPTMapOfMaps.get(physicalTopicName);
		// physicalTopicName must be one of the constructor's names; for any other name ptMap is
		// null here.
		SingleTopicFilterGroup[] tGroups = (SingleTopicFilterGroup[])ptMap.values().toArray(new SingleTopicFilterGroup[0]);
		for (int i = 0; i < tGroups.length; i++)
		{
			if (tGroups[i].hasPropertyFilter())
			{
				hasPropertyFilter = true;
				break;
			}
		}
		if (hasPropertyFilter)
		{
			Filter[] ptFilters = new Filter[tGroups.length];
			try
			{
				for (int i = 0; i < tGroups.length; i++)
				{
					ptFilters[i] = tGroups[i].getFilter();
				}
				// Builds Sender AND (group1 OR group2 ...); with a single group that is Sender AND
				// (group1).
				return(new AndFilter(mSenderFilter, new OrFilter(ptFilters)));
			}
			catch (FilterException neverHappen)
			{
				// fall back to the sender-only filter
			}
		}
		return(mSenderFilter);		
	}

}

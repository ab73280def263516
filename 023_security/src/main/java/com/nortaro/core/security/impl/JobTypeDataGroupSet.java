package com.nortaro.core.security.impl;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.util.HashCode;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <p>The JobTypeDataGroupSet is a helper class - not meant to be used by others
 * outside of this package. Objects of this class are used to ensure the user
 * implementation can check equality.</p>
 *
 */
class JobTypeDataGroupSet implements Serializable, Cloneable
{
	/**
	 * Job type being matched.
	 */
	private JobType		m_jobType;
	
	/**
	 * Collection of data groups associated with this job type.
	 */
	private HashSet 	m_dataGroups;
	
	/**
	 * Access value granted for each data group.
	 */
	private Hashtable	m_access = new Hashtable();
	
	/**
	 * Create an object with JobType and Data Group sets that must also be verified.
	 * @param jt The job type.
	 */
	JobTypeDataGroupSet(JobType jt)
	{
		m_jobType	= jt;
		m_dataGroups= new HashSet();
	}
	
	/**
	 * Get the job type referenced by this set.
	 * @return The JobType object.
	 */
	JobType getJobType()
	{
		return m_jobType;
	}

	/**
	 * Clone the job type and data group set. Return value must be cast
	 * to JobTypeDataGroupSet type.
	 * @return A new object which is a copy of this object.
	 */
	public Object clone()
	{
		JobTypeDataGroupSet	copy = null;
		try
		{
			copy = (JobTypeDataGroupSet)super.clone();
		}
		catch ( CloneNotSupportedException e)
		{
			return null;
		}
		// The job type must be a JobTypeImpl or a subclass. Any other JobType throws
		// ClassCastException, and a null one throws NullPointerException.
		copy.m_jobType	= (JobType)((JobTypeImpl)m_jobType).clone();
		copy.m_dataGroups= new HashSet();
		copy.m_access	= (Hashtable)m_access.clone();

		// Deep clone the data groups.
		Iterator		iter = m_dataGroups.iterator();
		DataGroup		dg;
		while ( iter.hasNext() )
		{
			dg = (DataGroup)iter.next();
			copy.m_dataGroups.add(dg.clone());
		}
		return copy;
	}

	/**
	 * Test to see if these job types are the same.
	 * @param obj The object to be compared with this object.
	 * @return TRUE if these two objects are the same.
	 */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof JobTypeDataGroupSet))
		{
			return false;
		}
		
		JobTypeDataGroupSet	other = (JobTypeDataGroupSet)obj;		
		// Access values are not compared, so sets with the same job type and groups are equal even
		// when their access differs.
		if(checkObject(m_jobType, other.m_jobType) &&
		   checkObject(m_dataGroups, other.m_dataGroups))
		{
			return true;
		}

		return false;
	}
		
	/**
	 * Calculate a hash code for this object based on all values used in
	 * the equality test. 
	 * @return The calculated hash code for this object.
	 */
	public int hashCode()
	{
		// The hash uses exactly the fields equals compares, so equal sets hash alike.
		int code = HashCode.calculate(0, m_jobType);
		code	 = HashCode.calculate(code, m_dataGroups);
		return code;
	}
	
	private boolean checkObject(Object o1, Object o2)
	{
		// Two nulls count as equal. Only one null counts as unequal.
		return (o1 == null) ? (o2 == null) : o1.equals(o2);
	}

	/**
	 * Test to see if this DataGroup object is already set up for this job.
	 * @param dg The data group.
	 * @return TRUE if this data group is included in this job.
	 */
	boolean contains(DataGroup dg)
	{
		return m_dataGroups.contains(dg);
	}
	
	/**
	 * Add a data group to this set.
	 * @param dg The DataGroup to be added.
	 * @param access The access granted for the given data group.
	 */
	void add(DataGroup dg, int access)
	{
		// Adding a group a second time keeps one set entry but replaces its access value.
		m_dataGroups.add(dg);
		m_access.put(dg, new Integer(access));
	}
	
	/**
	 * Get the access for the passed DataGroup on this JobType.
	 * @param dg The associated DataGroup.
	 * @return The access value.
	 */
	int getAccess(DataGroup dg)
	{
		// A group that was never added, or was removed, has access 0.
		int retval = 0;
		Object obj = m_access.get(dg);
		if(obj != null && obj instanceof Integer)
		{
			Integer access = (Integer)obj;
			retval = access.intValue();
		}	
		return retval;
	}
	
	/**
	 * Remove a data group to this set.
	 * @param dg The DataGroup to be removed.
	 */
	void remove(DataGroup dg)
	{
		// The group is removed from both collections so the set and the access table stay aligned.
		m_dataGroups.remove(dg);
		m_access.remove(dg);
	}

	/**
	 * Get a deep clone of all the data groups being referenced by this object.
	 * @param access The access value (not used).
	 * @return A set holding a clone of each data group.
	 */
	Object getCloneOfDataGroups(int access)
	{
		// The result is a new set, so adding or removing entries in it does not change this
		// object's groups.
		HashSet	 	set  = new HashSet();
		Iterator	iter = m_dataGroups.iterator();
		DataGroup	dg;
		while(iter.hasNext())
		{
			dg = (DataGroup)iter.next();
			set.add(dg.clone());
		}
		return set;
	}
}

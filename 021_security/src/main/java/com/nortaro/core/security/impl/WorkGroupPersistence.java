package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;

import java.util.Collection;

/**
 * Storage for work groups used by WorkGroupSPImpl. The implementation is chosen by the property
 * com.nortaro.core.security.impl.WorkGroupPersistence, with WorkGroupDB as the fallback.
 * query(String) must return null when there is no match, because insert relies on that to detect
 * duplicates.
 */
public interface WorkGroupPersistence {

	/**
	 * @param workGroup
	 */
	public WorkGroup insert( WorkGroup workGroup );
	
	
	/**
	 * @param workGroup
	 */
	public WorkGroup update( WorkGroup workGroup ) throws StaleDataException;
	
	
	/**
	 * Delete all work groups.
	 */

	public void delete();

	/**
	 * Delete a single workgroup.
	 * @param workgroup
	 */
	public void delete( WorkGroup workgroup );

	/**
	 * Delete a workgroup by InternalId.
	 * @param id
	 */
	public void delete(ABID id);
	
	/**
	 * Delete a workgroup by name.
	 * @param name
	 */
	public void delete(String name);

	/**
	 * Delete an Collection of objects by id.
	 * @param ids
	 */
	public void delete( ABID[] ids );

	/**
	 * Retrieve all work group objects.
	 */
	public Collection query();

	/**
	 * Retrieve an Collection of work groups by user and job type. 
	 * @param user
	 * @param jt a <code>JobType</code> object
	 * @return Collection an <code>Collection</code> of work groups.
	 */
	public Collection query( User user, JobType jt );
	
	/**
	 * query work groups by dataGroup
	 * @param dg data group that associates with work groups
	 * @return Collection
	 */
	public Collection query(DataGroup dg);

	/**
	 * Retrieve an Collection of work group objects by a collection of ids.
	 */
	public Collection query( Collection ids );
	
	/**
	 * Retrieve a work group object by id.
	 */
	public WorkGroup query(ABID id);
	
	/**
	 * Retrieve a work group object by name.
	 * 
	 * @param workGroupName
	 */
	public WorkGroup query(String workGroupName);
	
	/**
	 * Its result is copied into a new list by WorkGroupSPImpl.
	 */
	public Collection queryWorkGroupUsers(User user);
	
	/**
	 * These users are merged with queryAllWks into one mixed collection.
	 */
	public Collection queryAssociatedUsers(User user);
	public Collection queryAllWks(User user);
	/**
	 * This is the job-type-limited partner of query(User, JobType).
	 */
	public Collection queryAssociatedUsers(User user, JobType jt);
}

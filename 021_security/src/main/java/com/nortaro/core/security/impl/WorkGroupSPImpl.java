package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.WorkGroupSP;
import com.nortaro.core.security.db.WorkGroupDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * This is the implementation of the WorkGroupSP interface.
 */
public class WorkGroupSPImpl implements WorkGroupSP {
	
	/**
	 * The persistence handler for work groups.
	 */
	static WorkGroupPersistence sPersistence;

	/**
	 * The singleton instance.
	 */
	private static WorkGroupSPImpl mInstance;

	/**
	 * Constructs the object.
	 */
	public WorkGroupSPImpl() {
		// The persistence is static and shared, so only the first construction resolves it.
		if (sPersistence == null) {
			// create the default persistence handler if none is provided
			sPersistence = (WorkGroupPersistence)Util.getInstanceFromProperty("com.nortaro.core.security.impl.WorkGroupPersistence");
			if (sPersistence == null ) {
				sPersistence = new WorkGroupDB();
			}
		}
	}
	
	/**
	 * The instance is created on first use. Other instances from the public constructor share the
	 * same persistence.
	 */
	public static WorkGroupSP instance() {
		if (mInstance == null) {
			mInstance = new WorkGroupSPImpl();
		}
		return mInstance;
	}

	/**
	 * Get all work group objects from the persistence.
	 */
	public Collection query() {
		return sPersistence.query();
	}
	
	/** 
	 * Get all the workgroups for this user's active jobtype 
	 * @param user - a <code>User</code> object
	 * @return Collection - an <code>Collection</code> of <code>WorkGroup</code> objects
	 */
	public Collection query(User user) 
		throws InvalidObjectException
	{
		// make sure the user has an active jobtype
		if (user.getActiveJobType() == null ) {
			// An active job type is required because the result is limited to that job type.
			throw new InvalidObjectException( "Active Jobtype is not set for user " + user.getLoginName());
		} 

		// The result is copied into a new list, so callers can change it without altering what
		// persistence returned.
		Collection wks = new ArrayList();
		wks.addAll(sPersistence.query(user, user.getActiveJobType()));
		return wks;
	}
	
	/** 
	 * Get all the workgroups for this datagroup
	 * @param dg - a <code>DataGroup</code> object
	 * @return Collection - an <code>Collection</code> of <code>WorkGroup</code> objects
	 */
	public Collection query(DataGroup dg) {
		return sPersistence.query(dg);

	}

	/**
	 * Get a work group object from the persistence by id.
	 */
	public WorkGroup query(ABID id) {
		return sPersistence.query(id);
	}

	/**
	 * Get a work group object from the persistence by name.
	 */
	public WorkGroup query(String workGroupName) {
		return sPersistence.query(workGroupName);
	}

	/**
	 * Insert a new work group.
	 */
	public WorkGroup insert(WorkGroup workGroup) {
	
		AdministratableWorkGroup wg = (AdministratableWorkGroup)workGroup; 
		//check for duplicates
		if ( sPersistence.query( workGroup.getName()) != null ) {
			// Duplicates are detected by name only.
			throw new DuplicateObjectException(
				"A workgroup with the name '" + workGroup.getName() + "' already exists."
			);			
		}	
		
		// check for null ids
		if (wg.getID() == null) {
			// An ID the caller already set is kept.
			wg.setID(ABID.getOneUniqueID());
		}

		wg.setDateCreated(new SecTimestamp(new Date().getTime()));
		// Each date takes its own clock reading, so creation and last-modified can differ by a few
		// milliseconds.
		wg.setLastModified(new SecTimestamp(new Date().getTime()));
		sPersistence.insert(wg);
		
		// set the modified flag to false
		wg.setIsModified(false);

		return wg;
	}

	/**
	 * Update the workgroup properties.
	 * 
	 * @param workGroup
	 */
	public WorkGroup update(WorkGroup workGroup) 
		throws StaleDataException {
		
		AdministratableWorkGroup obj = (AdministratableWorkGroup)workGroup;
		
		// No stale check is made here; any StaleDataException comes from persistence.
		obj.setLastModified(new SecTimestamp(new Date().getTime()));

		// The object passed in is returned, not whatever persistence returns.
		sPersistence.update(obj);
		
		obj.setIsModified(false);

		return obj;
	}

	/**
	 * Update an <code>Collection</code> of work groups.
	 * 
	 * @param wgs an <code>Collection</code> of <code>WorkGroup</code> objects.
	 * @return Collection an <code>Collection</code> of <code>WorkGroup</code> objects.
	 */
	public Collection update(Collection wgs) throws StaleDataException {
		// The results come back in input order. The first exception stops the loop, and groups
		// before it stay stored.
		Collection workGroups = new ArrayList(wgs.size());
		
		Iterator iter = wgs.iterator();
		while (iter.hasNext() ) {
			WorkGroup workgroup = (WorkGroup)iter.next();
			workGroups.add(update(workgroup));
		}
		return workGroups;
	}
	
	/**
	 * Get all users who belong to the workgroups this user is involved with.
	 * The user can be involved with a workgroup in a supervisory way or
	 * with a specific job type
	 * @param user - a <code>User</code> object
	 * @return - an <code>Collection</code> of <code>User</code> objects
	 */
	public Collection queryWorkGroupUsers(User user) {
		Collection users = new ArrayList(); 	
		users.addAll( sPersistence.queryWorkGroupUsers( user ) );
		return users;
	}
	
	/**
	 * Get all users,workgroups of the workgroups this user is involved with.
	 * This method returns an Collection containing both a list of workgroups
	 * and a list of associated users.
	 * The user can be involved with a workgroup in a supervisory way or
	 * with a specific job type
	 * @param user - a <code>User</code> object
	 * @return - an <code>Collection</code> of workgroups and users
	 */
	public Collection queryAssociatedWorkGroupsUsers(User user){
			
		// The result mixes types: users first, then work groups. Callers must check the type of
		// each element.
		Collection objs = new ArrayList();
		Collection users = null;
		
		// all workgroups of the user
		Collection wks = queryAllWks( user );
			
		users = sPersistence.queryAssociatedUsers(user);
		
		objs.addAll( users );
		objs.addAll( wks );
		
		return objs;
	}
		
	/**
	 * Get all users,workgroups of the workgroups this user's workgroups plus
	 * any all workgroups the user has access to for the given job type.
	 * This method returns an Collection containing both a list of workgroups
	 * and a list of users associated with the workgroups for the current jobtype
	 * session.
	 * @param user - a <code>User</code> object
	 * @return - an <code>Collection</code> of workgroups and users
	 */
	public Collection queryAssociatedWorkGroupsUsers(User user, JobType jt){
		Collection objs = new ArrayList();
		Collection users = null;
					
		// Work groups are limited to the given job type, matching the user query below.
		Collection wks = sPersistence.query(user, jt); 
			
		users = sPersistence.queryAssociatedUsers(user, jt);
		
		objs.addAll( users );
		objs.addAll( wks );
		return objs;
	}
		
	/**
	 * Get all workgroups of the user; delegates to
	 * sPersistence.queryAllWks 
	 */
	public Collection queryAllWks(User user) throws InvalidObjectException{
		// The result is copied into a new list.
		Collection wks = new ArrayList();
		wks.addAll(sPersistence.queryAllWks(user));
		return wks;
	}
}

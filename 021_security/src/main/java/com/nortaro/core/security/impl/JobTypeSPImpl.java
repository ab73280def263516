package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.JobTypeSP;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.db.JobTypeDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * The default JobType implementation of the JobTypeSP interface.
 */
public class JobTypeSPImpl implements JobTypeSP {
    
    /** The Persistence service provider on which this implementation is (generically) based. */
    static JobTypePersistence sPersistence;
    /** The singleton instance */
    private static JobTypeSPImpl mInstance;
    
    /**
     * Set up the properties for this class
     */
    public JobTypeSPImpl() {
        // The persistence is static and shared by all instances. It comes from the property,
        // falling back to JobTypeDB, and is chosen only once.
        if (sPersistence == null) {
            sPersistence = (JobTypePersistence)Util.getInstanceFromProperty("com.nortaro.core.security.impl.JobTypePersistence");
            if (sPersistence == null) {
                sPersistence = new JobTypeDB();
            }
        }
    }

    /** @see com.nortaro.core.security.JobTypeSP#instance() */
    public static JobTypeSP instance() {
        if (mInstance == null) {
            mInstance = new JobTypeSPImpl();            
        }
        return mInstance;
    }
    
        
    /** @see com.nortaro.core.security.JobTypeSP#delete(com.nortaro.core.security.JobType) */
	public void delete(JobType objToDelete) {
	    Collection jts = null;
	    // if this JT has been assigned to a user, throw an exception
	    // TODO: Can this logic be implemented by the DB (relationship contraint etc)?
	    jts = ((UserSP)ProxyFactory.instance().getSyncSPProxy("UserSP")).query(objToDelete);
	    // Any user holding this job type blocks the delete. The query result is used without a
	    // null check.
	    if (jts.size() > 0) {
	        throw new InvalidObjectException("Can't delete jobtype "+objToDelete.getName()+". JobType has been assigned.");
	    }
	    
	    sPersistence.delete(objToDelete);
	}
	
	/** @see com.nortaro.core.security.JobTypeSP#delete(JobType[]) */
	public void delete(JobType[] objsToDelete) {
	    // deletes one at a time
	    for (int i = 0; i < objsToDelete.length; i++) {
	        // The first failure stops the loop, and job types deleted before it stay deleted.
	        delete(objsToDelete[i]);
	    }
	}

	/** Creates a new, PERSISTED JobType object. */
    public JobType insert(JobType jobType) {
        if (jobType.getName() == null) {
            throw new InvalidObjectException("Invalid job type name: null.");
        }
        
        if (sPersistence.query(jobType.getName()) != null) {
            throw new DuplicateObjectException ("A jobtype with the name '" + jobType.getName() + "' already exists.");
        }
        
        // The cast runs after the name checks. Any JobType that is not an AdministratableJobType
        // throws ClassCastException here.
        AdministratableJobType jt = (AdministratableJobType)jobType;
        
        // if the unique id for the JT wasn't set, create a new one
        if (jt.getID() == null) {
            jt.setID(ABID.getOneUniqueID());
        }
        
        // set the date that the object was created
        jt.setDateCreated(new SecTimestamp(new Date().getTime()));
        // Two separate clock reads are used, so the created and modified dates can differ by a few
        // milliseconds.
        jt.setLastModified(new SecTimestamp(new Date().getTime()));
        
        // The persistence result is not used; the same object passed in is returned.
        sPersistence.insert(jt);
        
        jt.setIsModified(false);
        
        return jt;
    }

    
	/**
	 * @see com.nortaro.core.security.JobTypeSP#delete(com.nortaro.core.abid.ABID)
	 */
	public void delete(ABID objId) {
	    JobType jt = sPersistence.query(objId);
	    if (jt == null) {
	        // An unknown ID throws here instead of reaching the assignment check in
	        // delete(JobType).
	        throw new NoSuchObjectException ("JobType with id " + objId + " does not exist.");
	    }
	    delete(jt);
	}
	
	/** @see com.nortaro.core.security.JobTypeSP#delete(ABID[]) */
	public void delete(ABID[] objIds) {
	    // deletes one at a time
	    for (int i = 0; i < objIds.length; i++) {
	        delete(objIds[i]);
	    }
	}

	/** @see com.nortaro.core.security.JobTypeSP#insert(com.nortaro.core.security.JobType[])*/
	public JobType[] insert(JobType[] objs) {
	    JobType[] inserted = new JobType[objs.length];
	    // inserts one at a time directly through persistence
	    for (int i = 0; i < objs.length; i++) {
	       // Bulk insert goes straight to persistence. It has no name or duplicate check, sets no
	       // ID or dates, and leaves the modified flag as it is.
	       inserted[i] = sPersistence.insert(objs[i]);
	    }
	    
	    return inserted;
	}

	/** @see com.nortaro.core.security.JobTypeSP#query(com.nortaro.core.abid.ABID) */
	public JobType query(ABID id) {
        return sPersistence.query(id);
    }
    
	/** @see com.nortaro.core.security.JobTypeSP#query() */
	public JobType[] query() {
        return sPersistence.query();
    }
	
	/** @see com.nortaro.core.security.JobTypeSP#query(String) */
	public JobType query (String jobTypeName) {
	    return sPersistence.query(jobTypeName);
	}
	
	/** @see com.nortaro.core.security.JobTypeSP#query(ABID[] ids) */
	public JobType[] query(ABID[] ids) {
	    JobType[] jobtypes = new JobType[ids.length];
	    for (int i = 0; i < ids.length; i++) {
	        // An ID with no job type leaves whatever the persistence returns in that slot, so
	        // entries may be null.
	        jobtypes[i] = sPersistence.query(ids[i]);
	    }
	    return jobtypes;
	}
	
	/** @see com.nortaro.core.security.JobTypeSP#queryForCollection(ABID[] ids) */
	public Collection queryForCollection(ABID[] ids) {
	    Collection jobtypes = new ArrayList(ids.length);
	    for (int i = 0; i < ids.length; i++) {
	        jobtypes.add(this.query(ids[i]));
	    }
	    return jobtypes;
	}

	/** @see com.nortaro.core.security.JobTypeSP#update(com.nortaro.core.security.JobType) */
	public JobType update(JobType jt) throws StaleDataException {
	    AdministratableJobType obj = (AdministratableJobType)jt;
	    // only update if the JT is modified, otherwise return it unchanged
	    if (!obj.isModified()) {
	        // Unmodified job types are returned as given, without any persistence access.
	        return obj;
	    }
	    if (sPersistence.query(jt.getID()) == null) {
	        throw new NoSuchObjectException ("JobType with id " + jt.getID() + " does not exist.");
	    }
	        
	    // indicate a modified date
	    obj.setLastModified(new SecTimestamp(new java.util.Date().getTime()));
	    // The persistence result must also be an AdministratableJobType, because its modified flag
	    // is cleared next.
	    AdministratableJobType updatedJT = (AdministratableJobType)sPersistence.update(obj);
	    updatedJT.setIsModified(false);
	    return updatedJT;
	}

	/**
	 * @see com.nortaro.core.security.JobTypeSP#update(java.util.Collection)
	 */
	public Collection update(Collection objs) throws StaleDataException {
	    Collection jobtypes = new ArrayList(objs.size());
	    Iterator iter = objs.iterator();
	    while (iter.hasNext()) {
	        JobType jobType = (JobType)iter.next();
	        // The first StaleDataException stops the loop, and earlier updates remain persisted.
	        jobtypes.add(this.update(jobType));
	    }
	    
	    return jobtypes;
	}

	/** @see com.nortaro.core.security.JobTypeSP#update(com.nortaro.core.security.JobType[]) */
	public JobType[] update(JobType[] objs) throws StaleDataException {
	    JobType[] jobtypes = new JobType[objs.length];
	    for (int i = 0; i < objs.length; i++) {
	        jobtypes[i] = this.update(objs[i]);
	    }
	    
	    return jobtypes;
	}
 
}

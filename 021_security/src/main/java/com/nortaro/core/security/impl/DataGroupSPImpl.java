package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.JobTypeSP;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.db.DataGroupDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * The default Datagroup implementation of the DataGroupSP class.
 *
 */
public class DataGroupSPImpl implements DataGroupSP {
    
   /** The Persistence service provider on which this implementation is (generically) based. */
    static DataGroupPersistence sPersistence;
    
    /** our singleton instance */
    private static DataGroupSPImpl mInstance;
    
    private UserSP mUserSP;
    
    private JobTypeSP mJobTypeSP;

    /**
     * Set up the properties for this class
     */
    public DataGroupSPImpl() {
        // The persistence is static and shared. The first constructor picks it from the property,
        // falling back to DataGroupDB, and later instances keep it.
        if (sPersistence == null) {
            sPersistence = (DataGroupPersistence)Util.getInstanceFromProperty("com.nortaro.core.security.impl.DataGroupPersistence");
            if (sPersistence == null) {
                sPersistence = new DataGroupDB();
            }
        }
        
        mUserSP = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
        mJobTypeSP = (JobTypeSP) ProxyFactory.instance().getSyncSPProxy("JobTypeSP");
    }
    
    /**
     * @see com.nortaro.core.security.DataGroupSP#instance()
     */
    public static DataGroupSP instance() {
        // The instance is created on the first call and reused afterwards.
        if (mInstance == null) {
            mInstance = new DataGroupSPImpl();            
        }
        return mInstance;
    }
    
    /** This method allows you to set a different persistence implementation. */
    void set(DataGroupPersistence persistence) {
        // This replaces the shared persistence for every instance, including the singleton.
        sPersistence = persistence;
    }
 
    /**
     * Persists and returns the given datagroup and adds it to the admin jobtype.
     */
    public DataGroup insert(DataGroup dataGroup) {
        // sanity
         if (dataGroup.getName() == null) {
             throw new InvalidObjectException("Invalid name: NULL");
         }
         
         // Names must be unique; this lookup runs before any field of the group is changed.
         if (sPersistence.query(dataGroup.getName()) != null) {
             throw new DuplicateObjectException ("A datagroup with the name '" + dataGroup.getName() + "' already exists.");
         }
        
        // set the date that the object was created
        Date d = new SecTimestamp(new java.util.Date().getTime());;
        // if the unique id for the DG wasn't set, create a new one
        if (dataGroup.getID() == null) {
            // An ID set by the caller is kept.
            dataGroup.setID(ABID.getOneUniqueID());
        }
        
        // The same timestamp is used for both dates, so a new group's created and modified dates
        // are equal.
        dataGroup.setDateCreated(d);
        
        dataGroup.setLastModified(d);
        
        sPersistence.create(dataGroup);
        
        // The modified flag is cleared only after create returns without throwing.
        dataGroup.setIsModified(false);
        
        // The group is already persisted when this runs, so a failure here throws after the create
        // has happened.
        this.addDataGroupToAdmin(dataGroup);                
        
        return dataGroup;
    }
    
    private void addDataGroupToAdmin(DataGroup dataGroup) {
        // Add the datagroup to the admin jobtype.
        try {
            // Any failure, including the lookup of the fixed name "Admin JT", is wrapped in a
            // RuntimeException.
            JobType jt = mJobTypeSP.query("Admin JT");
            sPersistence.insertDataGroupsToAdmin(jt, dataGroup);
        } catch (Exception e) {
            throw new RuntimeException ("Failed to add DataGroup " + dataGroup.getName() + " to admin user.", e);
        }
    }
    
    /** @see com.nortaro.core.security.DataGroupSP#query(ABID) */
	public DataGroup query(ABID id) {
        return sPersistence.query(id);
    }
    
    /** @see com.nortaro.core.security.DataGroupSP#query(String) */
	public DataGroup query(String name) {
        return sPersistence.query(name);
    }

    /** @see com.nortaro.core.security.DataGroupSP#query() */
	public Collection query() {
        return sPersistence.query();
    }
	
	
	/**
	 * @see com.nortaro.core.security.DataGroupSP#update(com.nortaro.core.security.DataGroup)
	 */
	public DataGroup update(DataGroup dataGroup) throws StaleDataException {
	    if (dataGroup.getID() == null) {
	        throw new InvalidObjectException("Invalid object id: NULL");
	    }
	    // throw exception if object doesn't exist
	    DataGroup oldDG = sPersistence.query(dataGroup.getID());
	    if (oldDG == null) {
	        throw new NoSuchObjectException("DataGroup not found.");
	    }
	    
	    // This stays null when the group is not modified, so callers get null rather than the
	    // group.
	    DataGroup updatedDG = null;
	    // only update if the DG is modified
	    if (dataGroup.isModified()) {
	        // indicate a modified date
	        dataGroup.setLastModified(new SecTimestamp(new java.util.Date().getTime()));

	        updatedDG = sPersistence.update(dataGroup);
	        updatedDG.setIsModified(false);
	    }
	    return updatedDG;
	}

	/**
	 * @see com.nortaro.core.security.DataGroupSP#update(java.util.Collection)
	 */
	public Collection update(Collection dataGroups) throws StaleDataException {
	    Collection updates = new ArrayList(dataGroups.size());
	    DataGroup dg;
	   
	    Iterator iter = dataGroups.iterator();
	    while (iter.hasNext()) {
	        dg = (DataGroup)iter.next();
	        
	        // throws if the dg no longer exists
	        dg = update(dg);
	        // Entries are null for unmodified groups. The first exception stops the loop, and
	        // earlier updates remain persisted.
	        updates.add(dg);
	    }
	    
	    return updates;
	}
	
	

}

package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.util.HashCode;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * A named work group holding DataGroups keyed by their ID. The setters for name, description and
 * display name, and the data group add and remove methods, mark it modified; setID and the date
 * setters do not.
 */
public class WorkGroupImpl implements AdministratableWorkGroup, Cloneable{

    /** The universally unique ID for this object */
    private ABID mID;

    /**
     *  The unique name in the system, not translated, usually for internal
     * use only
     */
    private String mName;
    
    /**
     *  user-defined translated name, which may be the same as mName.
     */
    private String mDisplayName;
    
    /**
     *  Description of this work group.
     */
    private String mDescription;
    
    /**
     * DataGroups of this work group, keyed by DataGroup ID.
     */
    private HashMap mDataGroups;
    
    private Date mDateCreated;
    
    private Date mLastModified;
    
    
    private String TYPE = "WorkGroup";
    
    /**
     * Tracks modifications.
     */
    boolean mIsModified = false;
    
    /**
     * The constructor to be used to instantiate WorkGroups from their
     * serialized forms.
     *
     * @param id unique ID
     * @param name non-translated name (internal identification only)
     * @param description description
     */
    public WorkGroupImpl(ABID id, String name, String description) {
        // Built from stored data, so it starts unmodified, with the display name and dates null
        // until set.
        mID = id;
        mName = name;
        mDescription = description;
        
        mDataGroups = new HashMap(5);
    }
    
    
    public WorkGroupImpl(){
        // A new work group gets a fresh unique ID and counts as modified. Its name, description
        // and display name start null.
        mID = ABID.getOneUniqueID();
        mDataGroups = new HashMap(5);
        mIsModified = true;
    }
    
    public String getName() {
        return mName;
    }

    
    public ABID getID() {
        return mID;
    }


    public String getType() {
       return TYPE;
    }

    public String getDescription() {
        return mDescription;
    }


    public String getDisplayName() {
        return mDisplayName;
    }

    
    public int getMaxLength() {
        return 20;
    }

    // Work group specific methods.
    public Collection getDataGroups() {
        // HashMap.values() is a live view. Later adds and removes show through it, and removing
        // from the view removes the group from this work group without marking it modified.
        return mDataGroups.values();
    }
    
    public void setName(String name) {
        mName = name;
        mIsModified = true;
        
    }

    public void setDescription(String desc) {
        mDescription = desc;
        mIsModified = true;
    }

    
    public void setDisplayName(String name) {
         mDisplayName = name;
         mIsModified = true;
    }
    
    public void addDataGroup(DataGroup dg) {
        // A data group with the same ID replaces the earlier one. A null dg throws
        // NullPointerException.
        mDataGroups.put(dg.getID(), dg);
        mIsModified = true;
        mIsModified = true;
    }

    public void removeDataGroup(DataGroup dg) {
        // Marks the work group modified even if dg was not present.
        mDataGroups.remove(dg.getID());
        mIsModified = true;
    }
    
    public boolean equals(Object obj){ 
       // Accepts any WorkGroup and compares through its getters. Data groups and the modified flag
       // are ignored. Dates use Date.equals, so they must match to the millisecond.
       if (!(obj instanceof WorkGroup)){
         return false;
       }
       WorkGroup wg=(WorkGroup)obj;
       
       
       if(checkObject(mID,wg.getID()) &&
          checkObject(mName,wg.getName()) &&
          checkObject(mDescription,wg.getDescription()) && 
          checkObject(mDisplayName,wg.getDisplayName()) &&
          checkObject(mLastModified,wg.getLastModified()) && 
          checkObject(mDateCreated,wg.getDateCreated())) {
           return true;
       }else{   
           return false; 
       }
    }
    
    private boolean checkObject(Object o1,Object o2){
                return (o1==null) ? o2==null : o1.equals(o2); 
    }
    
    public int hashCode() {
       int code=0;
       code=HashCode.calculate(code,mID);
       code=HashCode.calculate(code,mName);
       code=HashCode.calculate(code,mDescription);
       code=HashCode.calculate(code,mDisplayName);
       code=HashCode.calculate(code,mLastModified);
       code=HashCode.calculate(code,mDateCreated);
       return code;
    }

    private boolean checkDate(Date date1, Date date2) {
        if (date1==null) 
          return date2==null;
        
        if(date2==null)
          return false;
        
        // compare at one-second precision
        long time1=date1.getTime()/1000;
        long time2=date2.getTime()/1000;
        return time1==time2; 
    }
    
    public Date getDateCreated() {
        return mDateCreated;
    }

    public Date getLastModified() {
        return mLastModified;
    }


    
    public Object clone() {
        WorkGroupImpl copy = null;
        try {
            // super.clone copies fields shallowly. The dates and mDataGroups are replaced below.
            copy = (WorkGroupImpl) super.clone();
        } catch(CloneNotSupportedException e) {
            // this can't happen since we support cloning
            return null;
        }

        // give the copy its own date objects
        if (mDateCreated != null)
            copy.mDateCreated = (Date) mDateCreated.clone();
        if (mLastModified != null)
            copy.mLastModified = (Date) mLastModified.clone();
        copy.mDataGroups = (HashMap) mDataGroups.clone();

        return copy;
    }


    public boolean isModified() {
    	
       return mIsModified;
    }
    
    public void setID(ABID id) {
        mID = id;
    }
    
    public void setDateCreated(Date date) {
       mDateCreated = date;
    }

    public void setLastModified(Date date) {
        mLastModified = date;
    }
    
    public void setIsModified(boolean modified){
       mIsModified = modified;
    }


    public String toString(){
        return this.getName();
    }
    
    

}

/*
 * Holds one security user account: its identity, login and full names, account state, password and
 * login timestamps, and a map from each assigned job type's ID to that job type's data-group set
 * with per-group access codes. One job type at a time can be made active, but only after it has
 * been added with addJobType. Access questions such as mayAccess and getDataGroupSet(int) are
 * answered from the active job type, plus every data group flagged as default that a DataGroupSP
 * query returns. Account-state changes go through activate, disable, suspend and retire, each of
 * which asks UserTransitionController whether the move is allowed. Many mutators raise the
 * package-visible mIsModified flag only when a value actually changes, while others set it
 * unconditionally or not at all, and clone gives the copy its own Date objects and job-type
 * entries.
 */
package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroupAccess;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidAccountTransitionException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.util.HashCode;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class UserImpl implements AdministratableUser, Cloneable {
    // Private instance variables
    private ABID mUserID;
    /**
     * Dirty flag shared by the mutators below; it also takes part in equals and hashCode, so two
     * users with identical data but a different dirty state are not equal.
     */
    boolean mIsModified;
    private String mLoginName;
    private String mFullName;
    private int mAccountState;
    /**
     * Values are JobTypeDataGroupSet entries, each pairing a job type with its data groups and
     * their access codes; there is at most one entry per ID, because addJobType rejects
     * duplicates.
     */
    private HashMap m_hashmapJobTypes;   // Key is JobType ID.
    /**
     * Set only through setActiveJobType, which stores the instance held in the map entry rather
     * than the argument; null means no job type is active, and mayAccess then returns false.
     */
    private JobType mActiveJobType;
    private boolean mIsPasswordExpired;
    private Date mLastPasswordChangeDate;
    private Date mLastStatusChangeDate;
    private Date mLastModified;
    private Date mDateCreated;
    private String mCustomID;
    private boolean mIsTest;
    private Date mLastLoginDate;
    private String mDescription;
    /**
     * Raised by incrementGraceCount, which marks the user modified, whereas setGraceCount stores
     * the count without marking it.
     */
    private int mGraceCount;
    /**
     * Only stored and returned; nothing in this class reads it when the account state changes.
     */
    private Date mSuspendedTo;


    /**
     * Default constructor to allow objects to be instantiated from
     * persistent state information.  Default constructor is kept
     * separate from the recommended constructor.
     */
    public UserImpl() {
        // keep the name fields non-null
        mLoginName = "";
        mFullName = "";
        // Assigned directly rather than through setAccountState, so the dirty flag that method
        // raises stays false; mUserID stays null until setID is called.
        mAccountState = AdministratableUser.RETIRED;
        m_hashmapJobTypes = new HashMap(7);
        mActiveJobType = null;
        mIsModified = false;
    }

    /**
     * Creates an unmodified User with the given ID and account state.
     * <p>
     * This constructor is package-level scoped.
     * 
     * @param userID
     *            the user's unique ID
     * @param accountState
     *            the user's account state
     */
    UserImpl(ABID userID, int accountState) {
        mUserID = userID;
        setAccountState(accountState);
        mAccountState = accountState;
        // setAccountState above validates the value, throwing IndexOutOfBoundsException for an
        // unknown state, but it also sets mIsModified, so the flag is cleared here afterwards; the
        // name fields are left null by this constructor.
        mIsModified = false;
        m_hashmapJobTypes = new HashMap(7);
    }

    /**
     * Recommended constructor. This constructor
     * creates a User but leaves the login name and full name as empty
     * Strings.  The <code>initialState</code> parameter is used to
     * indicate the account state at creation time.  For valid values
     * for the account state, see <code>AdministratableUser</code>.
     * 
     * 
     * @param initialState Account state with which this User will be created.
     * @see AdministratableUser
     */
    public UserImpl(int initialState) {
        // Unlike the package-level constructor, this one generates a fresh ID, and the object
        // starts out modified.
        mUserID = ABID.getOneUniqueID();
        setAccountState(initialState);
        mLoginName = "";
        mFullName = "";
        mIsModified = true;
        m_hashmapJobTypes = new HashMap(7);
        mActiveJobType = null;
    }

    /**
     * Replaces the ID without raising mIsModified.
     */
    public void setID(ABID id) {
        mUserID = id;
    }

    /**
     * @see AdministratableUser#setAccountState(int)
     */
    public void setAccountState(int accountState) {
        // Accepts only the four known states and marks the user modified even if the state is
        // unchanged, e.g. setAccountState(ACTIVE) on an ACTIVE user still sets the flag; it does
        // not consult UserTransitionController, so any state can be set from any other.
        switch (accountState) {
        case ACTIVE:
        case SUSPENDED:
        case DISABLED:
        case RETIRED: mAccountState = accountState;
            mIsModified = true;
            break;
        default:
            throw new java.lang.IndexOutOfBoundsException("Out of range user account state: " + accountState);
        }
    }

    /**
     * This setter and the three date setters below store the value without raising mIsModified,
     * unlike setLastLoginDate.
     */
    public void setLastModifiedDate(Date whenModified) {
        mLastModified = whenModified;
    }

    public void setAccountCreationDate(Date dateCreated) {
        mDateCreated = dateCreated;
    }

    public void setLastPasswordChangeDate(Date changeDate) {
        mLastPasswordChangeDate = changeDate;
    }

    public void setLastStatusChangeDate(Date changeDate) {
        mLastStatusChangeDate = changeDate;
    }

    public boolean isModified() {
        return mIsModified;
    }

    /**
     * @see com.nortaro.core.security.User#getLastModifiedDate()
     */
    public Date getLastModifiedDate() {
        return mLastModified;
    }

    /**
     * @see com.nortaro.core.security.User#getFullName()
     */
    public String getFullName() {
        return mFullName;
    }

    /**
     * @see AdministratableUser#setFullName(String)
     */
    public void setFullName(String newName) {
        // newName must be non-null, since equals is called on it; the flag is raised only when the
        // name differs.
        if (!newName.equals(mFullName)) {
            mIsModified = true;
            mFullName = newName;
        }
    }

    /**
     * Returns the unique login name for this User.
     *
     * @return unique String-based login name
     */
    public String getLoginName() {
        return mLoginName;
    }

    /**
     * Sets the unique login name for this User.
     *
     * @param newLogin unique login name
     */
    public void setLoginName(String newLogin) {
        // Same rule as setFullName: a null argument throws NullPointerException, and an equal
        // login leaves the flag untouched.
        if (!newLogin.equals(mLoginName)) {
            mIsModified = true;
            mLoginName = newLogin;
        }
    }

    /**
     * Returns the custom ID for this User.
     */
    public String getCustomID() {
        return mCustomID;
    }

    /**
     * Sets this User's custom ID.
     */
    public void setCustomID(String newCustomID) {
        // Null-tolerant comparison: null to "A" or "A" to null both mark the user modified, while
        // null to null and "A" to "A" do not; the |= keeps an earlier true.
        if (mCustomID == null) {
            mIsModified |= newCustomID != null;
        } else {
            mIsModified |= !mCustomID.equals(newCustomID);
        }
        mCustomID = newCustomID;
    }

    /**
     * @see com.nortaro.core.security.User#getID()
     */
    public ABID getID() {
        return mUserID;
    }

    public JobType getActiveJobType() {
        return mActiveJobType;
    }

    public void setActiveJobType(JobType jobType) {
        // see if the job type exists on the lookup table
        if (!m_hashmapJobTypes.containsKey(jobType.getID())) {
            throw new InvalidObjectException("Job type " + jobType.getName() + " is not a possible choice for this user.");
        } else {
            // Stores the map entry's JobType, so a different instance with the same ID resolves to
            // the one given to addJobType; a null argument throws NullPointerException at getID.
            JobTypeDataGroupSet jtInfo = (JobTypeDataGroupSet) m_hashmapJobTypes.get(jobType.getID());
            mActiveJobType = jtInfo.getJobType();
        }
    }

    public JobType[] getJobTypes() {
        // The array follows HashMap iteration order, so callers cannot rely on the order in which
        // job types were added.
        Collection c = m_hashmapJobTypes.values();
        JobType[] jobTypes = new JobType[c.size()];
        int i = 0;
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            JobTypeDataGroupSet dgs = (JobTypeDataGroupSet) iter.next();
            jobTypes[i++] = dgs.getJobType();
        }
        return jobTypes;
    }

    public void addJobType(JobType jobType) {
        // Entries are keyed by ID, so two JobType objects with the same ID count as duplicates and
        // the second one throws DuplicateObjectException.
        if (!m_hashmapJobTypes.containsKey(jobType.getID())) {
            m_hashmapJobTypes.put(jobType.getID(), new JobTypeDataGroupSet(jobType));
            mIsModified = true;
        } else {
            throw new DuplicateObjectException(jobType.getDisplayName() + ": already present.");
        }
    }

    public void removeJobType(JobType jobType) {
        // remove returns the old entry or null, so the flag rises only when the job type was
        // present.
        if (m_hashmapJobTypes.remove(jobType.getID()) != null) {
            mIsModified = true;
        }
    }

    /**
     * @see com.nortaro.core.security.User#mayAccess(DataGroup)
     */
    public boolean mayAccess(DataGroup dg) {
        // Returns false instead of letting getDataGroupSet throw InvalidObjectException when no
        // job type is active; membership is tested on the full set, so default data groups count
        // as accessible too.
        if (mActiveJobType != null) {
            return getDataGroupSet().contains(dg);
        }
        return false;
    }

    public Set getDataGroupSet() {
        // 65535: access mask with all bits set
        return getDataGroupSet(DataGroupAccess.ALL);
    }

    /**
     * Returns a Set of DataGroups for this user's active job type.
     * 
     * @param access
     *            AccessRights code to determine which data groups may be
     *            returned.
     */
    public Set getDataGroupSet(int access) {
        // Requires a prior setActiveJobType; without one this throws rather than returning an
        // empty set.
        if (mActiveJobType == null) {
            throw new InvalidObjectException("Active JobType is not set.");
        } else {
            return getDataGroupSet(mActiveJobType, access);
        }
    }

    public Set getDataGroupSet(JobType jobType) {
        return getDataGroupSet(jobType, DataGroupAccess.ALL);
    }

    /**
     * @see com.nortaro.core.security.User#getDataGroupSet(com.nortaro.core.security.JobType)
     * @see com.nortaro.core.security.JobType
     * @see com.nortaro.core.security.AccessRights
     */
    public Set getDataGroupSet(JobType jobType, int access) {
        if (jobType == null) {
            throw new InvalidObjectException("Invalid JobType: null");
        }
        // Only job types added to this user have an entry; an unassigned one falls through to the
        // NoSuchObjectException branch.
        JobTypeDataGroupSet dgs = (JobTypeDataGroupSet) m_hashmapJobTypes.get(jobType.getID());
        if (dgs != null) {
            // Takes the groups from the entry, limited by the access code passed in.
            Set setOfDatagroups = (Set) dgs.getCloneOfDataGroups(access);
            // Every call fetches the full data-group list through the synchronous DataGroupSP
            // proxy, so each lookup involves a service query.
            DataGroupSP m_dgSP = (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
            Collection collectionOfDatagroups = m_dgSP.query();
            DataGroup array[] = new DataGroup[collectionOfDatagroups.size()];
            collectionOfDatagroups.toArray(array);
            for(int ii=0;ii<array.length;ii++)
            {
              DataGroup dg = array[ii];
              // Default data groups are added whatever the access argument is and whether or not
              // they were assigned to the job type, so even a job type with no data groups yields
              // every default group.
              if(dg.getDefaultFlag())
              {
                setOfDatagroups.add(dg);
              }
            }
            return setOfDatagroups;
        } else {
            throw new NoSuchObjectException(jobType.getDisplayName() + ": no such job type for user " + this.getDisplayName());
        }
    }

    public void addDataGroup(JobType jobType, DataGroup dg) {
        // Delegates with DataGroupAccess.NONE as the initial access.
        addDataGroup(jobType, dg, DataGroupAccess.NONE);
    }

    /**
     * Adds the current DataGroup to this user with the specified initial
     * access.
     */
    public void addDataGroup(JobType jobType, DataGroup dg, int access) {
        JobTypeDataGroupSet dgs = (JobTypeDataGroupSet) m_hashmapJobTypes.get(jobType.getID());
        if (dgs == null) {
            throw new NoSuchObjectException(jobType.getDisplayName() + ": not valid for user " + this.getDisplayName());
        } else {
            // The flag rises only for a data group not yet in the entry; add is still called when
            // the group is already present.
            mIsModified |= !dgs.contains(dg);
            dgs.add(dg, access);
        }
    }

    /**
     * Returns the access type rights that this user is allowed to have in the
     * given DataGroup.
     * 
     * @see com.nortaro.core.security.AccessRights
     */
    public int getAccess(JobType jobType, DataGroup dg) {
        // Delegates to the entry; an unassigned job type throws NoSuchObjectException rather than
        // returning an access code.
        JobTypeDataGroupSet dgs = (JobTypeDataGroupSet) m_hashmapJobTypes.get(jobType.getID());
        if (dgs == null) {
            throw new NoSuchObjectException(jobType.getDisplayName() + ": not valid for user " + this.getDisplayName());
        } else {
            return dgs.getAccess(dg);
        }
    }

    /**
     * @see AdministratableUser#removeDataGroup(JobType,DataGroup)
     */
    public void removeDataGroup(JobType jobType, DataGroup dg) {
        JobTypeDataGroupSet dgs = (JobTypeDataGroupSet) m_hashmapJobTypes.get(jobType.getID());
        if (dgs == null) {
            throw new NoSuchObjectException(jobType.getDisplayName() + ": not valid for user " + this.getDisplayName());
        } else {
            // The flag rises only when the group was present before removal.
            mIsModified |= dgs.contains(dg);
            dgs.remove(dg);
        }
    }

    /**
     * @see AdministratableUser#getAccountState()
     */
    public int getAccountState() {
        return mAccountState;
    }

    /**
     * @see AdministratableUser#activate()
     */
    public void activate() {
        // UserTransitionController returns true for ACTIVE whatever the current state, so this
        // check always passes; the flag rises only when the state actually changes.
        if (!UserTransitionController.isTransitionValid(mAccountState, AdministratableUser.ACTIVE)) throw new InvalidAccountTransitionException();
        mIsModified |= mAccountState != ACTIVE;
        mAccountState = ACTIVE;
    }

    /**
     * @see AdministratableUser#disable()
     */
    public void disable() throws InvalidAccountTransitionException {
        // Allowed from any state except RETIRED; from RETIRED this throws
        // InvalidAccountTransitionException and leaves both the state and the flag unchanged.
        if (!UserTransitionController.isTransitionValid(mAccountState, AdministratableUser.DISABLED)) throw new InvalidAccountTransitionException();
        mIsModified |= mAccountState != DISABLED;
        mAccountState = DISABLED;
    }

    /**
     * @see AdministratableUser#suspend()
     */
    public void suspend() throws InvalidAccountTransitionException {
        // Allowed only from ACTIVE or SUSPENDED, e.g. suspending a DISABLED user throws;
        // suspending a user who is already suspended succeeds without raising the flag.
        if (!UserTransitionController.isTransitionValid(mAccountState, AdministratableUser.SUSPENDED)) throw new InvalidAccountTransitionException();
        mIsModified |= mAccountState != SUSPENDED;
        mAccountState = SUSPENDED;
    }

    /**
     * @see AdministratableUser#retire()
     */
    public void retire() {
        // As with ACTIVE, the controller accepts RETIRED from every state.
        if (!UserTransitionController.isTransitionValid(mAccountState, AdministratableUser.RETIRED)) throw new InvalidAccountTransitionException();
        mIsModified |= mAccountState != RETIRED;
        mAccountState = RETIRED;
    }

    /**
     * @see AdministratableUser#isActive()
     */
    public boolean isActive() {
        return mAccountState == ACTIVE;
    }

    /**
     * @see AdministratableUser#isSuspended()
     */
    public boolean isSuspended() {
        return mAccountState == SUSPENDED;
    }

    /**
     * @see AdministratableUser#isDisabled()
     */
    public boolean isDisabled() {
        return mAccountState == DISABLED;
    }

    /**
     * @see AdministratableUser#isRetired()
     */
    public boolean isRetired() {
        return mAccountState == RETIRED;
    }

    /**
     * @see AdministratableUser#getAccountCreationDate()
     */
    public Date getAccountCreationDate() {
        return mDateCreated;
    }

    /**
     * Returns the same field as getLastStatusChangeDate.
     */
    public Date getStatusChangeDate() {
        return mLastStatusChangeDate;
    }

    public boolean isPasswordExpired() {
        return mIsPasswordExpired;
    }

    public Date getLastPasswordChangeDate() {
        return mLastPasswordChangeDate;
    }

    public Date getLastStatusChangeDate() {
        return mLastStatusChangeDate;
    }

    public void expirePassword(boolean expire) {
        // The flag rises only when the expired state flips.
        mIsModified |= mIsPasswordExpired != expire;
        mIsPasswordExpired = expire;
    }

    public void setLastLoginDate(Date date) {
        mLastLoginDate = date;
        mIsModified = true;
    }

    /**
     * Overrides the dirty flag directly; passing false hides any pending change from isModified.
     */
    public void setIsModified(boolean modified) {
        mIsModified = modified;
    }

    public void incrementGraceCount() {
        mGraceCount++;
        mIsModified = true;
    }

    public int getGraceCount() {
        return mGraceCount;
    }

    public void setGraceCount(int count) {
        mGraceCount = count;
    }

    public java.io.Serializable getProperty(String propName) {
        // Always returns null, and setProperty below discards its value, so no extra properties
        // are kept.
        return null;
    }

    public void setProperty(String propName, java.io.Serializable value) {
    }

    /**
     * Returns the login name of this User.
     */
    public String getName() {
        return mLoginName;
    }

    /**
     * The same as the User's login name.
     */
    public String getDisplayName() {
        return getName();
    }

    public String getType() {
        return "AB.User";
    }

    public String getDescription() {
        return mDescription;
    }

    public int getMaxLength() {
        return 100;
    }

    public void setName(String name) {
        // checkObject compares null-safely, so unlike setLoginName this method accepts null; both
        // write the field that getName returns.
        if (!checkObject(mLoginName, name)) {
            mLoginName = name;
            mIsModified = true;
        }
    }

    public void setDescription(String desc) {
        mDescription = desc;
        mIsModified = true;
    }

    /**
     * Always returns <code>DataGroup.SECURITY_DG</code>.
     */
    public DataGroup getDataGroup() {
        return DataGroup.SECURITY_DG;
    }

    /**
     * Unsupported for this object.
     */
    public void setDataGroup(DataGroup newDataGroup) {
        throw new SecurityRuntimeException("Data group for security-related data may not be changed");
    }

    public Object clone() {
        UserImpl copy = null;
        try {
            // super.clone copies every field shallowly; the Dates and the job-type map are then
            // replaced below so that changes to the copy do not reach this user.
            copy = (UserImpl) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // this cannot happen since we support cloning
            return null;
        }

        if (mDateCreated != null) {
            copy.mDateCreated = (Date) mDateCreated.clone();
        }
        if (mLastModified != null) {
            copy.mLastModified = (Date) mLastModified.clone();
        }
        if (mLastLoginDate != null) {
            copy.mLastLoginDate = (Date) mLastLoginDate.clone();
        }
        if (mLastPasswordChangeDate != null) {
            copy.mLastPasswordChangeDate = (Date) mLastPasswordChangeDate.clone();
        }
        if (mLastStatusChangeDate != null) {
            copy.mLastStatusChangeDate = (Date) mLastStatusChangeDate.clone();
        }

        // give the copy its own clones of the job type entries
        if (m_hashmapJobTypes != null) {
            // A new map is filled with a clone of each entry, keyed by that entry's job type ID,
            // just as addJobType keys it.
            copy.m_hashmapJobTypes = new HashMap();
            Collection c = m_hashmapJobTypes.values();
            Iterator iter = c.iterator();
            JobTypeDataGroupSet jtdgs;
            while (iter.hasNext()) {
                jtdgs = (JobTypeDataGroupSet) iter.next();
                copy.m_hashmapJobTypes.put(jtdgs.getJobType().getID(), jtdgs.clone());
            }
        }
        if (mActiveJobType != null) {
            // Looks the active job type up again in the copy's own map; setActiveJobType throws
            // InvalidObjectException if that ID has no entry there.
            copy.setActiveJobType(mActiveJobType);
        }
        return copy;
    }
    
    public boolean equals(Object obj){
       // The same object short-circuits to true; only another UserImpl can be equal.
       if(this==obj) return true;
    	
       if (!(obj instanceof UserImpl)){
           return false;
       }
    	
       UserImpl u=(UserImpl)obj;
       // mDateCreated, mDescription, mIsTest, mGraceCount and mSuspendedTo are not compared, and
       // the four dates that are compared match at whole-second precision.
       if(checkObject(this.mUserID, u.mUserID) &&
    	  checkObject(this.mLoginName, u.mLoginName) &&
    	  checkObject(this.mCustomID, u.mCustomID) &&
    	  checkObject(this.mFullName, u.mFullName) &&
    	  checkObject(this.mActiveJobType, u.mActiveJobType) &&
    	  checkDate(this.mLastModified, u.mLastModified) &&
    	  checkDate(this.mLastLoginDate, u.mLastLoginDate) &&
    	  checkDate(this.mLastPasswordChangeDate, u.mLastPasswordChangeDate) &&
    	  checkDate(this.mLastStatusChangeDate, u.mLastStatusChangeDate) &&
    	  checkObject(this.m_hashmapJobTypes, u.m_hashmapJobTypes) &&
    	  this.mIsModified==u.mIsModified &&
    	  this.mAccountState==u.mAccountState &&
    	  this.mIsPasswordExpired==u.mIsPasswordExpired){
    	  return true;
        }
        
    	return false; 
    }
     
    private boolean checkDate(Date date1, Date date2) {
    		// compare at one-second precision
    	    if (date1==null) 
    	    	return date2==null;
    	    else if(date2==null)
    	    	return false;
    	    else{
        		// Dividing by 1000 truncates the milliseconds, e.g. 1500 ms and 1999 ms both give
        		// 1 and match, while 999 ms gives 0 and does not.
        		long time1=date1.getTime()/1000;
        		long time2=date2.getTime()/1000;
        		return time1==time2;
    	    }
    }

    
    private int secondsHash(Date date) {
        if (date == null) return 0;
        // Uses the same whole-second value as checkDate, so dates equal there also hash alike; the
        // XOR folds the high 32 bits into the low ones, e.g. 1 second gives 1.
        long seconds = date.getTime() / 1000;
        return (int) (seconds ^ (seconds >>> 32));
    }

    public int hashCode(){
    	int code=0;
    	// Feeds the same fields that equals compares, in a fixed order, with the dates reduced to
    	// seconds.
    	code=HashCode.calculate(code,mUserID);
  	    code=HashCode.calculate(code,mLoginName);
  	    code=HashCode.calculate(code,mCustomID);
  	    code=HashCode.calculate(code,mFullName);
  	    code=HashCode.calculate(code,mActiveJobType);
  	    code=HashCode.calculate(code,secondsHash(mLastModified));
  	    code=HashCode.calculate(code,secondsHash(mLastLoginDate));
  	    code=HashCode.calculate(code,secondsHash(mLastPasswordChangeDate));
  	    code=HashCode.calculate(code,secondsHash(mLastStatusChangeDate));
  	    code=HashCode.calculate(code,m_hashmapJobTypes);
  	    code=HashCode.calculate(code,mIsModified);
  	    code=HashCode.calculate(code,mAccountState);
  	    code=HashCode.calculate(code,mIsPasswordExpired);
    	return code;
    }
    
    private boolean checkObject(Object o1,Object o2){
        // Null-safe equality: two nulls are equal, and null against a non-null value is not.
        return (o1==null) ? o2==null : o1.equals(o2);
        	    
    }

   
   

    public boolean isTest() {
        return mIsTest;
    }

    public void setTest(boolean isTest) {
        mIsTest = isTest;
    }

    public Date getSuspendedTo() {
        return mSuspendedTo;
    }

    public void setSuspendedTo(Date suspendedTo) {
        mSuspendedTo = suspendedTo;
    }

    public int getPropLength(String propName) {
        return FieldProperties.getLength(propName);
    }

    /**
     * @see Object#toString()
     */
    public String toString(){
        // Returns the login name, which is an empty string for a user built with a public
        // constructor and not yet named.
        return this.getName();
    }
    
    
}

package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.security.Principal;
import java.util.Date;
import java.util.Set;

/**
 * This interface specifies the user entity.
 *
 */
public interface User extends SecIdentifiedObject, Serializable, Principal , AssignmentAcceptor 
{
	/**
	 * Account states returned by getAccountState and accepted by UserSP.query(int). Each value is
	 * also the index of its label in ACCOUNT_STATE_STRINGS, so the values must stay 0 to 3 without
	 * gaps.
	 */
	public static final int ACTIVE = 0;
	public static final int SUSPENDED = 1;
	/**
	 * Labelled "Inactive", not "Disabled", in ACCOUNT_STATE_STRINGS.
	 */
	public static final int DISABLED = 2;
	public static final int RETIRED = 3;
	
	/**
	 * Labels indexed by account state; for example, ACCOUNT_STATE_STRINGS[SUSPENDED] is
	 * "Suspended". A new state needs its label at the same index, and any value outside 0 to 3
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] ACCOUNT_STATE_STRINGS =
	{
		"Active", "Suspended", "Inactive", "Retired"
	};
	
	/**
	 * Gets the unique ID of this item.
	 * @return ABID user uid of this entity.
	 */
	public ABID getID();

	/**
	 * Gets the fullname of this person.
	 * @return String - full name of User 
	 */
	public String getFullName();

	/**
	 * Sets the fullname of this person.
	 * @param fullname
	 */
	public void setFullName(String fullname);

    /**
     * Gets the login name of this user.
     * @return String - login name of User 
    */
	public String getLoginName();

	/**
	 * Sets the loginname of this person.
	 * @param fullname
	 */
	public void setLoginName(String fullname);

	/**
	 * Gets the customer id of this person
	 * @return String - custom id 
	 */
	public String getCustomID();

	/**
	 * Sets the customer id of this user
	 * @param customerID - customer id
	 */
	public void setCustomID(String customerID);

	/**
	 * Gets the currently active jobtype.
	 * @return JobType - the current active job type 
	 */
	public JobType getActiveJobType();

	/**
	 * Sets the active jobtype.
     * @param jobType - a jobtype that must be included in the user's set
     * @throws InvalidObjectException - thrown when the jobType is not in the user's jobtype set
	 */
	public void setActiveJobType(JobType jobType) throws InvalidObjectException;

	/**
	 * Gets the jobtypes for this person.
	 * @return array of Jobtypes. 
	 */
	public JobType[] getJobTypes();

	/**
	 * Adds a jobtype to this user item.
	 * @param jobType - JobType item to add to this User.
	 */
	public void addJobType(JobType jobType);

	/**
	 * Removes jobtype to this user item.
	 * @param jobType - JobType item to remove.
	 */
	public void removeJobType(JobType jobType);

    
    /**
     * Determines if the User is assigned a <code>DataGroup</code> 
     * @param dataGroup DataGroup to check for
     * @return boolean true only if the user is assigned to the dataGroup passed in.
     */
    public boolean mayAccess(DataGroup dataGroup);
	/**
	 * Gets the User's data group set.
	 * @return a Set of DataGroup items.
	 */
	public Set getDataGroupSet();

	/**
	 * Gets the Job Type's associated Data Group.
	 * @param jobType
	 * @return Data Group that is assigned to this Job Type for this User.
	 */
	public Set getDataGroupSet(JobType jobType);

	/**
	 * Adds a <code>DataGroup</code> to the User's set
	 * for a particular <code>JobType</code>
	 * @param JobType
	 * @param DataGroup to add to the Job Type's set.
	 */
	public void addDataGroup(JobType jobType, DataGroup dataGroup);

	/**
	 * Removes a <code>DataGroup</code> from the User's set
	 * for a particular <code>JobType</code>
	 * @param JobType
	 */
	public void removeDataGroup(JobType jobType, DataGroup dataGroup);

	/**
	 * Gets the state of account.
	 * @return ACTIVE, SUSPENDED, RETIRED, or DISABLED based on result.
	 */
	public int getAccountState();

	/**
	 * Activates an account.
	 * @throws InvalidAccountTransitionException if the operation fails
	 */
	public void activate() throws InvalidAccountTransitionException;

	/**
	 * Disables an account.
	 * @throws InvalidAccountTransitionException if the operation fails
	 */
	public void disable() throws InvalidAccountTransitionException;

	/**
	 * Suspends an account.
	 * @throws InvalidAccountTransitionException if the operation fails
	 */
	public void suspend() throws InvalidAccountTransitionException;

	/**
	 * Retires an account.
	 * @throws InvalidAccountTransitionException if the operation fails
	 */
	public void retire() throws InvalidAccountTransitionException;

	/**
	 * Determines if account is active.
	 * @return true only if the user is active
	 */
	public boolean isActive();

	/**
	 * Determines if account is suspended.
	 * @return true only if the user is suspended
	 */
	public boolean isSuspended();

	/**
	 * Determines if account is disabled.
	 * @return true only if the user is disabled
	 */
	public boolean isDisabled();

	/**
	 * Determines if account is retired.
	 * @return true only if the user is retired
	 */
	public boolean isRetired();

	/**
	 * Gets the account creation date.
	 * @return Date such as 011012 1610PDT
	 */
	public Date getAccountCreationDate();

	/**
	 * Gets the date an account status was last changed.
	 * @return Date such as 1013761256
	 */
	public Date getStatusChangeDate();

	/**
	 * Determines if password has expored.
	 * @return true only if the current users password has expired
	 */
	public boolean isPasswordExpired();

	/**
	 * Gets the password change date.
	 * @return Date such as 011012 1610PDT
	 */
	public Date getLastPasswordChangeDate();

	/**
	 * Tests if the object has been modified.
	 * @return boolean true only if the object has been modified
	 * via a member method which modifies the non lazy data,
	 * from the initial load by the client.
	 */
	public boolean isModified();
	/**
	 * Gets the date the user was last modified
	 * @return Date such as 011012 1610PDT
	 **/
	public Date getLastModifiedDate();

	/**
	 * Gets the date an account status was last changed.
	 * @return Date such as 1013761256
	 */
	public Date getLastStatusChangeDate();

	
	/**
	 * Get the property value for the specified key.
	 * @param key
	 * @return the property value
	 */
	public Serializable getProperty(String key);
	
	/**
	 * Set the property value for the specified key.
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, Serializable value);
	
	/**
	 * Get display name
	 * @return the display name
	 */
	public String getDisplayName();
	
	/**
	 * Get the type of User. 
	 * 
	 * @return the User type as defined in the item type table.
	 */
	public String getType();
	
	/**
	 * Get the current DataGroup for the User.
	 * @return DataGroup
	 */
	public DataGroup getDataGroup();
	
	/**
	 * Set the current DataGroup for the User to that specified.
	 * @param group
	 */
	public void setDataGroup(DataGroup group);
    
    /**
     * Get the user's access level to the dataGroup for a jobType
     * @return int the access level for the specified jobtype / dataGroup combo.
     * @see DataGroupAccess
     */
    public int getAccess(JobType jt, DataGroup dg);
    
    /**
     * Adds a <code>DataGroup</code> to the User's set
     * for a particular <code>JobType</code>
     * @param JobType
     * @param DataGroup to add to the Job Type's set.
     * @param accesslevel the access level
     */
    public void addDataGroup(JobType jobType, DataGroup dataGroup, int accessLevel);
    
    /**
     * Returns all of the DataGroups with the specified level of access
     * @param accessLevel the access level to query
     * @return the Set of all DataGroups with the specified access level
     */
    public Set getDataGroupSet(int accessLevel);
    
    /**
     * Returns all of the DataGroups with the specified level of access 
     * for a particular <code>JobType</code>
     * @param JobType 
     * @param accessLevel the access level to query
     * @return the Set of all DataGroups with the specified access level
     */
    public Set getDataGroupSet(JobType jobType, int accessLevel);
}

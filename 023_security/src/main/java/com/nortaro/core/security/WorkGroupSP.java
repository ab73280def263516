package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/** 
 * Service interface to WorkGroup persistence.
 *
 */
public interface WorkGroupSP
{
    /** The service name to be used with the ServiceManager instance. */
    public static final String NAME = "WorkGroupSP";

    /**
     *  Creates a new WorkGroup.
     * @param workGroup the workGroup bean
     * @return WorkGroup a new WorkGroup bean
     */
    public WorkGroup insert(final WorkGroup workGroup);

    /**
     *  Returns the bean from the primary key.
     * @param workGroupID the primary key
     * @return WorkGroup a WorkGroup bean
     * @throws NoSuchObjectException if workGroupID was not found
     */
    public WorkGroup query(ABID workGroupID);

    /**
     * Queries for all WorkGroups.
     * @return Collection of WorkGroups
     */
    public Collection query();

    /**
     *  Searches for WorkGroups associated with the User object passed in
     * @param User
     * @return Collection of WorkGroups
     * @throws InvalidObjectException if the user is invalid
     */
    public Collection query(User user) throws InvalidObjectException;

    /**
     * Returns the WorkGroup with a specific name
     * @param workGroupName
     * @return the WorkGroup that has the name workGroupName
     */
    public WorkGroup query(String workGroupName);


    /**
     * Applies updates to the new version.
     * @param newBean the bean to apply updates to
     * @throws StaleDataException if the bean to update is a different version than the actual.
     */
    public WorkGroup update(WorkGroup newBean)
        throws StaleDataException;

    /**
     * A DataGroup argument selects this overload. A bare null argument is ambiguous among the
     * single-argument query overloads and needs a cast.
     */
    public Collection query(DataGroup dataGroup);

    /**
     * Applies updates to the new collection of versions.
     * @param workGroups the beans to apply updates to
     * @throws StaleDataException if the bean to update is a different version than the actual.
     */
    public Collection update(Collection workGroups)
        throws StaleDataException;
        
    /**
     * Queries for WorkGroup Bean Users.
     * @param User user
     * @return Collection of WorkGroup Bean Users
     */
    public Collection queryWorkGroupUsers(User user);
    
    /**
     * Queries for all the Users that are associated through WorkGroup to the specified User
     * @param user the User
     * @return Collection of Users
     */
    public Collection queryAssociatedWorkGroupsUsers(User user);
    
    /**
     * Queries for all the Users 
     * @param user who indicates they are from a specific WorkGroup
     * @param jobType user indicates their specific JobType
     * @return Collection of Users
     */
    public Collection queryAssociatedWorkGroupsUsers(User user, JobType jobType);
}

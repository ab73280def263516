package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/**
 * JobTypeSP is the interface for persisting JobType objects.
 *
 */
public interface JobTypeSP
{
	/** The service name */
	public static final String NAME = "JobTypeSP";
    /**
     * Name of the administrator job type, for lookup with query(String). A bare null argument to
     * query is ambiguous among the single-argument overloads and needs a cast.
     */
    public static final String ADMIN_JOBTYPE = "Admin JT";
	
	/**
	 * Saves a new JobType record.
	 * @param role - JobType bean to save.
	 * @return JobType updated bean with new Role ID.
	 * @throws IllegalStateException if called on
	 * a disconnected bean.
	 */
	public JobType insert(JobType bean);

	/**
	 * Saves multiple JobType records.
	 * @param roles - array of JobType records
	 * @return Job Type[] array of updated JobType records.
	 */
	public JobType[] insert(JobType[] beans);
	
	/**
	 * Retrieves a JobType record.
	 * @param name of JobType to query for.
	 * @return JobType retrieved jobtype bean.
	 */
	public JobType query(String name);

	/**
	 * Retrieves a single JobType.
	 * @param roleId the ABID role ID of role to retrieve.
	 * @return JobType the retrieved bean
	 */
	public JobType query(ABID roleID);

	/**
	 * Retrieves a group of JobType records 
	 * @param roleIds - ABID[] of jobtypes to query.
	 * @return JobType[] of retrieved jobtype beans.
	 */
	public JobType[] query(ABID[] roleIDs);

	
	/**
	 * @param roleIDs
	 * @return a Collection of JobType objects
	 * Retrieves a group of JobType records 
	 */
	public Collection queryForCollection(ABID[] roleIDs);
	
	/**
	 * Gets all job types from insts
	 * @return JobType[] array of job types
	 */
	public JobType[] query();

	/**
	 * updates roles.  Note should be and update
	 * for the each of the roles criteria. Meaning,
	 * the bean has been modified from a previous value.
	 * @param JobType[] of records to modify.
	 * @return JobType[] array of updated jobtypes.
	 * @throws StaleDataException if an optimistic lock conflict occurs
	 */
	public JobType[] update(JobType[] beans) throws StaleDataException;

	/**
	 * Updates roles.  Note should be and update
	 * for the each of the roles criteria. Meaning,
	 * the bean has been modified from a previous value.
	 * @param Collection of records to modify.
	 * @return Collection of updated jobtypes.
	 * @throws StaleDataException if an optimistic lock conflict occurs
	 */
	public Collection update(Collection c) throws StaleDataException;

	/**
	 * updates role.  Note should be and update
	 * for the role's criteria. Meaning,
	 * the bean has been modified from a previous value.
	 * @param JobType to modify.
	 * @return JobType updated record.
	 * @throws StaleDataException if an optimistic lock conflict occurs
	 */
	public JobType update(JobType bean) throws StaleDataException;

	/**
	 * deletes role with ID roleId.
	 * Note: This method should be used with caution due to the
	 * fact the UserSPs will cascade and delete User items.
	 * @param roleId the role to delete.
	 * @throws NoSuchAttributeException if roleId is bogus.
	 * @throws IllegalArgumentException if roleId is null.
	 */
	public void delete(ABID ID);

	/**
	 * deletes role with ID roleId.
	 * Note: This method should be used with caution due to the
	 * fact the UserSPs will cascade and delete User items.
	 * @param roles Iqlist of roles beans to delete
	 * @throws NoSuchAttributeException if role is bogus.
	 * @throws StaleDataException if older role is attempted to be deleted
	 * @throws IllegalArgumentException if attr is null.
	 */
	public void delete(ABID[] roleIds) ;

	/**
	 * deletes role specified by bean.
	 * Note: This method should be used with caution due to the
	 * fact the UserSPs will cascade and delete User items.
	 * @param roles Iqlist of roles beans to delete
	 * @throws NoSuchAttributeException if role is bogus.
	 * @throws StaleDataException if older role is attempted to be deleted
	 * @throws IllegalArgumentException if attr is null.
	 */
	public void delete(JobType bean);

	/**
	 * deletes role specified by beans.
	 * Note: This method should be used with caution due to the
	 * fact the UserSPs will cascade and delete User items.
	 * @param roles Iqlist of roles beans to delete
	 * @throws NoSuchAttributeException if role is bogus.
	 * @throws StaleDataException if older role is attempted to be deleted
	 * @throws IllegalArgumentException if attr is null.
	 */
	public void delete(JobType[] beans);
}

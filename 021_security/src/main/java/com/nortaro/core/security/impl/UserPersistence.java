package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.auth.PasswordFormatException;

import java.util.Collection;

/**
 * Storage for user accounts used by UserSPImpl. The implementation is named by the property
 * com.nortaro.core.security.impl.UserPersistence, with UserDB as the fallback. Callers cast the
 * users it returns to AdministratableUser. getPassword must return the same bytes that
 * EncryptionUtil.encrypt gives for the typed password, and null when nothing is stored. update may
 * return a different object, so its result is what callers should keep.
 */
public interface UserPersistence {

	/**
	 * Insert a new user.
	 * 
	 * @param user
	 */
	public void insert( User user );

	/**
	 * Insert a new user.
	 * 
	 * @param user
	 * @param password
	 */
	public void insert( User user, byte[] password );

	/**
	 * Get a single user.
	 * 
	 * @param id
	 */
	public User query( ABID id );

	/**
	 * Get an <code>Collection</code> of users which have the given
	 * account state.
	 * 
	 * @param state
	 */
	public Collection query( int state );

	/**
	 * Get an <code>Collection</code> of all users.
	 */
	public Collection query();

	/**
	 * Get a single user by login name.
	 * 
	 * @param loginName
	 */
	public User query( String loginName );

	/**
	 * Update a user. 
	 * 
	 * @param user
	 * @return User The updated user (may have a new ID).
	 */
	public User update( User user ) throws StaleDataException;
	
	/**
	 * Update an <code>Collection</code> of users.
	 * 
	 * @param col
	 * @return Collection An then updated list (may contain modified objects).
	 */
	public Collection update( Collection col ) throws StaleDataException;
	
	/**
	 * Set the password for a particular user.
	 * @param user
	 * @param password
	 * @throws PasswordFormatException
	 */
	public void setPassword( User user, byte[] password ) throws PasswordFormatException;
	
	/**
	 * Get the encripted password for a particular user.
	 * @param loginName
	 */
	public byte[] getPassword(String loginName);
	
	/**
	 * Delete all users.
	 */
	public void delete();
	
	/**
	 * Delete a single user. 
	 * 
	 * @param user
	 * 
	 */
	public void delete( User user );
	
	/**
	 * Get an <code>Collection</code> of all users who belong 
	 * to the given work group.
	 * @param wg - a <code>WorkGroup</code> object.
	 */
	public Collection query( WorkGroup wg );	
	
	/**
	 * Get an <code>Collection</code> of all users who belong 
	 * to the given workgroup and who also have a particular job type.
	 * @param wg a <code>WorkGroup</code> object
	 * @param jt a <code>JobType</code> object
	 */
	public Collection query( WorkGroup wg, JobType jt );
	
	/**
	 * Get an <code>Collection</code> of all users who have a particular job type.
	 * @param jt a <code>JobType</code> object
	 */
	public Collection query( JobType jt );
	
}

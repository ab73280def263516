package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationLockoutException;
import com.nortaro.core.security.auth.Authenticator;
import com.nortaro.core.security.auth.PasswordExpiredException;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.auth.PasswordReuseException;

import java.util.Collection;

/** 
 * This interface provides services to create, retrieve, update and
 * remove user.
 *
 */
public interface UserSP extends Authenticator
{
    /** The service name to be used with the ServiceManager instance. */
    public static final String NAME = "UserSP";

    /**
     * Authenticates a user and obtains its associated Person.
     * @param String loginName the login name credential of user.
     * @param String password the password credential matching loginName
     * @return a User tied to a valid login name and password combination.
     * @throws AuthenticationException if the loginName and/or password
     *         is invalid.
     * @throws AuthenticationLockoutException if login authentication did not succeed 
     *             and the user failed to login successfully too many times.
     * @throws PasswordExpiredException if login authentication did not succeed 
     *             because the password is expired
     */
    public User login(String loginName, String password)
        throws AuthenticationException, AuthenticationLockoutException, PasswordExpiredException;

    /**
     * Authenticates a user and obtains its associated Person.
     * @param String loginName the login name credential of user.
     * @param String password the password credential matching loginName
     * @param customID the custom id that the user must match
     * @return a User tied to a valid login name and password combination.
     * @throws AuthenticationException if the loginName and/or password
     *         is invalid.
     * @throws AuthenticationLockoutException if login authentication did not succeed 
     *             and the user failed to login successfully too many times.
     * @throws PasswordExpiredException if login authentication did not succeed 
     *             because the password is expired
     */
    public User login(String loginName, String password, String customID)
        throws AuthenticationException, AuthenticationLockoutException,
               PasswordExpiredException;

   /**
     * Sets a User's login password so the user can login into the system.
     * @param User the User bean which contains loginName and a valid desired password
     * @param String newPassword a non-null value containing the new password
     * @return User beaned with this data source
     * @throws PasswordFormatException if the new password has an invalid format
     * @throws PasswordReuseException if the new Password is the same as the previous
     *         password.
     */
    public User setPassword(User user, String newPassword)
        throws PasswordFormatException, PasswordReuseException;
    
    /**
     * Clears the password history for a User.  This would cause the system to allow all passwords
     * once again for this user.  A security minded Administrator would generally not use this
     * function.
     * @param user
     */
    public void clearPasswordHistory(User user);

    /**
     * Creates a new User.
     * @param User the User item to create.
     * @param String password - initial password for the new user
     * @return User updated User item with newly set ABID.
     * @throws DuplicateObjectException if the loginName specified in the User is a duplicate.
     * @throws InvalidObjectException if the User bean is invalid 
     */
    public User insert(User user, String initialPassword)
        throws PasswordFormatException, PasswordReuseException;

    /**
     * Obtains a User based on the ABID reference id.
     * @param userId the unique identifier of the User to obtain
     * @return User containing user information.
     * @throws NoSuchObjectException invalid ABID specified.
     */
    public User query(ABID userId);
    
    /**
     * Obtains all of the Users.
     * @return User Collection of Users 
     */
    public Collection query();

    /**
     * Obtains a User based on the name.
     * @param String loginName login name to search for.
     * @return User containing user information.
     * @throws NoSuchObjectException if the loginName does not exist.
     */
    public User query(String loginName);

    /**
     * Obtains the set of Users based on the account state specified.
     * @param int accountState the state of the account to query
     * @return Collection User the collection Users found.
     */
    public Collection query(int accountState);
	
	/**
	 * Saves the specified User item.
	 * @param User the User item to save.
	 * @return User - the saved <code>User</code> Bean
	 * @throws InvalidAccountTransitionException if the accountstatus is changed but fails 
	 *         and User is not saved.
     * @throws StaleDataException if an optimistic lock conflict occurs
	 */
	public User update(User User)
        throws InvalidAccountTransitionException, StaleDataException;

	/**
	 * Saves the Collection of item.
	 * @param User - the User item to update.
	 * @return Collection - collection of <code>User</code> Bean
	 * @throws InvalidAccountTransitionException if the accountstatus is changed but fails 
	 *         and User is not saved.
     * @throws StaleDataException if an optimistic lock conflict occurs
	 */
	public Collection update(Collection c)
        throws InvalidAccountTransitionException, StaleDataException;

	/**
	 * Returns the Collection of User Bean objects for the WorkGroup
	 * @param WorkGroup - the WorkGroup
	 * @return Collection - collection of <code>User</code> Bean
	 */
	public Collection query(WorkGroup bean);

    /**
     * Queries for the users who belong to all the groups that are associated to the workgroup and jobtype.
     * @param workGroup the workgroup to find assoc groups for
     * @param jobType the jobtype to find assoc groups for.
     * @return Collection of User and UserSecurity
     */
    public Collection query(WorkGroup workGroup, JobType jobType);

    /**
     * Queries for the users assigned the specified jobtype.
     * @param jobType
     * @return Collection of Users
     */
    public Collection query(JobType jobType);
	
	/**
     * Makes a clone from the provided User and returns it.  The name will appended with 
     * number to make it unique.  All DataGroup's will be purged. 
	 * @param User to clone
	 * @return User cloned user
	 */
	public User duplicate(User user);

    /**
     * @param user
     * @param oldPw
     * @param newPw
     * @return updated User
     * @throws PasswordFormatException 
     */
    public User setPassword(User user, String oldPw, String newPw) throws PasswordFormatException, AuthenticationException;
}

package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;

import java.util.Date;

/**
 * <p>The AdministratableUser interface defines the setter methods of
 * the User interface which should only be accessible by classes which
 * must manipulate this information.</p>
 *
 */
public interface AdministratableUser extends User
{
	/**
	 * User property names.
	 */
	public static final String LOGIN_NAME = "Login Name";
	/**
	 * FULL_NAME and DESCRIPTION are the same strings as the FieldProperties keys, so they can be
	 * passed to FieldProperties.getLength.
	 */
	public static final String FULL_NAME = "Full Name";
	public static final String DESCRIPTION = "Description";
	/**
	 * LOGIN_NAME and ADMINISTRATOR_NAME have no entry in the FieldProperties length map, and
	 * FieldProperties.getLength throws NullPointerException for them.
	 */
	public static final String ADMINISTRATOR_NAME = "Administrator";

	/**
	 * Set the current account state.
	 * @param state The new state value.
	 */
	public void setAccountState ( int state );

	/**
	 * Set the last modified date.
	 * @param date The last modified date.
	 */
	public void setLastModifiedDate ( Date date );

	/**
	 * Set the account creation date.
	 * @param date The creation date.
	 */
	public void setAccountCreationDate ( Date date );

	/**
	 * Set the date of the last password change.
	 * @param date The date of the last password change.
	 */
	public void setLastPasswordChangeDate ( Date date );

	/**
	 * Set the date of the last account status change (disable, enable, locked, ...)
	 * @param date The date of the last status change.
	 */
	public void setLastStatusChangeDate ( Date date );

	/**
	 * Set the user ID.
	 * @param ID The actual ID.
	 */
	public void setID(ABID ID);

	/**
	 * Is this a test user.
	 * @return True if this is a test user.
	 */
	public boolean isTest ( );

	/**
	 * Set this user to test or live.
	 * @param isTest TRUE indicates a test user.
	 */
	public void setTest(boolean isTest);

	/**
	 * Get the date this user is suspended to.
	 * @return The date which this user is suspended to.
	 */
	public Date getSuspendedTo();

	/**
	 * Set the date this user is suspended to.
	 * @param date The date the user is suspended to.
	 */
	public void setSuspendedTo(Date date);

	/**
	 * Set the password modification flag. If this is TRUE the account must
	 * change it's password before it can be used.
	 * @param expire TRUE indicates the password will expire.
	 */
	public void expirePassword(boolean expire);

	/**
	 * Set the last login date.
	 * @param date The date of the last time the user logged in.
	 */
	public void setLastLoginDate ( Date date );

	/**
	 * Set the modified state. This is true if this user has been modified
	 * but not stored.
	 * @param modified Set to TRUE if the user is modified but not stored.
	 */
	public void setIsModified(boolean modified);

	/**
	 * Increment the grace count by 1.
	 */
	public void incrementGraceCount ( );

	/**
	 * Get the grace count.
	 * @return The number of times this user has logged in using the grace password.
	 */
	public int getGraceCount ( );

	/**
	 * Set the grace count.
	 * @param count The new grace count.
	 */
	public void setGraceCount(int count);

	/**
	 * Get the maximum length of on of the password property values.
	 * @param propName The name of the property for getting its max length.
	 * @return The maximum length of the named property.
	 */
	public int getPropLength(String propName);
}

package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;

/**
 * Defines operations used to programatically
 * create application information in the repository.
 */
public interface AdministratableAppPriv
{
	/**
	 *  Sets the ID of this <tt>AppPriv</tt>.
	 *
	 */
	public void setID( ABID id);

	/**
	 * Sets the modified flag directly. AppPrivImpl setters such as setChallengeFlag also set it.
	 */
	public void setIsModified( boolean m);

}

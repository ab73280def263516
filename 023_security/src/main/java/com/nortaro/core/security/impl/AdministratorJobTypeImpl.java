package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;

/**
 * <p>The AdministratorJobTypeImpl implements a job type that allows administration
 * actions. Users with this job will always pass any priv check (unlike the normal
 * implementation where a priv must exist even if set to FALSE)</p>
 *
 */
public class AdministratorJobTypeImpl extends JobTypeImpl
{
	/**
	 * Create a job type with the unique id associated with it.
	 * @param id The unique ID of the job type.
	 * @param name The name of the job.
	 * @param desc The job decription.
	 */
	public AdministratorJobTypeImpl(ABID id, String name, String desc)
	{
		// The application privs map starts empty. mayExecute below never consults it.
		super(id, name, desc);
	}

	/**
	 * Create a job type that will use an owner generated unique id.
	 */
	public AdministratorJobTypeImpl()
	{
	}

	/**
	 * Test to see if this user is allowed to access the application with the provided name.
	 * @param applicationName The name of the application to be tested for.
	 * @return Will always be TRUE for an AdministratorPrivs.
	 */
	public boolean mayExecute(String applicationName)
	{
		// The name is ignored, so this returns true even for null or for names that have no
		// ApplicationPriv.
		return true;
	}
}

package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.JobType;

import java.util.Date;
import java.util.Map;

/**
 * <p>The AdministratableJobType interface defines the setter methods
 * of the JobType interface which should only be available to those
 * objects which need to manipulate this information.</p>
 *
 */
public interface AdministratableJobType extends JobType
{

	/**
	 * Set the id for this job-type.
	 * @param id The ID for this job-type.
	 */
	public void setID(ABID id);

	/**
	 * Set the date this job type was created.
	 * @param date The creation date.
	 */
	public void setDateCreated(Date date);

	/**
	 * Set the date this job type was last modified.
	 * @param date The last modified date.
	 */
	public void setLastModified(Date date);

	/**
	 * Is this a test job type.
	 * @return True if test.
	 */
	public boolean isTest();

	/**
	 * Set this job type to test or give live status.
	 * @param isTest True if a test type.
	 */
	public void setTest(boolean isTest);

	/**
	 * Set the modified state. This is true if the job type has been modified but not stored.
	 * @param modified True this job type as been modified but not stored.
	 */
	public void setIsModified(boolean modified);

	/**
	 * Get the set of application privs associated with this job.
	 * @return The collection of job applications.
	 */
	public Map getApplicationPrivSet();
}

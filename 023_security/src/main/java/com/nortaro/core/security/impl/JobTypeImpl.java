package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.util.HashCode;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>The JobTypeImpl class implements the JobType interface. This class
 * is really just a collection of ApplicationPriv objects.</p>
 *
 */
public class JobTypeImpl implements AdministratableJobType, Cloneable, Serializable
{
	private ABID		mID;
		
    /**
     * Name of this job type
     */
    private String 		mName;
    
	/**
	 * Description of this job type.
	 */
	private String 		mDescription;
	
    /**
     * Collection of the application priv associations.
     */
    private HashMap		mApplications;
        
    /**
    * The time the job type was created.
    */
	private Date		mDateCreated;
    
	/**
	 * The last time the job type was modified.
	 */
	private Date		mLastModified;
	
    /**
    * Flag to identify this as a job-type.
    */
	private String		TYPE = "JobType";

	/**
	 * Flag to identify if this is a test or a live job type.
	 */
	private boolean		mIsTest;
	
    /**
     * Has this job been modified and not yet saved.
     */
    boolean 			mIsModified = false;
    
    /**
     * Create a job type with the unique id associated with it.
     * @param id The unique ID of the job type.
     * @param name The name of the job.
     * @param desc The job decription.
     */
	public JobTypeImpl(ABID id, String name, String desc)
	{
		mID = id;
		mName = name;
		mDescription = desc;
		mApplications = new HashMap(5);
	}

    /**
     * Create a job type that will use an owner generated unique id.
     */
	public JobTypeImpl()
	{
		// A new job type gets a fresh unique ID and counts as modified until it has been stored.
		mID = ABID.getOneUniqueID();
		mName = null;
		mDescription = null;
		mApplications = new HashMap(5);
		mIsModified = true;
	}

	/**
	 * Get the set of application priv associated with this job.
	 * @return The HashMap of application objects.
	 */
	public Map getApplicationSet()
	{
		return mApplications;
	}
	
    /**
     * Obtain all application associated with this job.
     * @return Array of all application associated with this Job.
     */
    public ApplicationPriv[] getApplications()
    {
		// The order follows the HashMap, not the order in which privs were added.
		return (ApplicationPriv[])mApplications.values().toArray(new ApplicationPriv[0]);
    }
    
	public String getDescription()
	{
		return mDescription;
	}
	
    public int getMaxLength()
    {
        return 100;
    }
    
	public String getDisplayName()
	{
		return getName();
	}
	
	public void setDescription(String desc)
	{
		mDescription = desc;
		mIsModified = true;
	}

	public ABID getID()
	{
		return mID;
	}

	public String getType()
	{
		return TYPE;
	}
	
	public void setName(String name)
	{
		mName = name;
		mIsModified = true;
	}

	public Map getApplicationPrivSet()
	{
		return mApplications;
	}

	public ApplicationPriv getApplicationPriv(String applicationName)
	{
		// Keys are stored trimmed, so " Report " finds "Report". A null name throws
		// NullPointerException.
		return (ApplicationPriv)mApplications.get(applicationName.trim());
	}
	
	public boolean mayExecute ( String applicationName)
	{
		return (ApplicationPriv)mApplications.get(applicationName.trim()) != null;
	}
	
	/**
	 * Add a single application to this job (including all its elements)
	 * @param app The application to be associated with this job.
	 */
	public void addApplicationPriv(ApplicationPriv app)
	{
		// The key is the trimmed name, so privs named "A" and " A " replace each other.
		mApplications.put(app.getName().trim(), app);
		mIsModified = true;
	}
	
	/**
	 * Remove a single application from this job (including all its elements)
	 * @param name The name of the application to be removed from this job.
	 */
	public void removeApplicationPriv ( String name)
	{			
		// The name is trimmed to match a key. The job type is marked modified even if
		// nothing was removed.
		mApplications.remove(name.trim());	
		mIsModified = true;
	}

	public Date getDateCreated()
	{
		return mDateCreated;
	}

	public Date getLastModified()
	{
		return mLastModified;
	}

	public String getName()
	{
		return mName;
	}

	public boolean isModified()
	{
		return mIsModified;
	}

	public void setID(ABID id)
	{
		// Unlike setName and setDescription, the ID and date setters leave mIsModified unchanged.
		mID = id;
	}

	public void setDateCreated(Date date)
	{
		mDateCreated = date;
	}

	public void setLastModified(Date date)
	{
		mLastModified = date;
	}

	/**
	 * Clone this job type object. Be sure to cast the return value
	 * to a JobTypeImpl type.
	 * @return A copy of this object.
	 */
	public Object clone()
	{
		JobTypeImpl copy;
		try
		{
			// super.clone copies every field shallowly, including mID, mName, mIsTest and
			// mIsModified. Dates and the map are replaced below.
			copy = (JobTypeImpl)super.clone ( );
		}
		catch ( CloneNotSupportedException e)
		{
			return null;
		}
		if(mDateCreated != null)
		{
			copy.mDateCreated = (Date)mDateCreated.clone();
		}
		if(mLastModified != null)
		{
			copy.mLastModified = (Date)mLastModified.clone();
		}
		if(mApplications != null)
		{
			copy.mApplications = new HashMap();
		}

		// Both constructors create mApplications, so it is not null here.
		Collection c  = mApplications.values();
		Iterator iter = c.iterator();
		ApplicationPriv	app;
		while(iter.hasNext())
		{
			app = (ApplicationPriv)iter.next();
			// Entries are re-keyed by trimmed name, matching addApplicationPriv.
			copy.mApplications.put(app.getName().trim(), app.clone());
		}
		return copy;
	}

	/**
	 * Test to see if this job type is equal to the specified object.
	 * The ID, name, description, dates (to the second) and applications are compared.
	 * @param obj The object to be compared.
	 * @return TRUE if the parameter matches this job type.
	 */
	public boolean equals(Object obj)
	{
		if ( this == obj ) { return true; }
		if(!(obj instanceof JobTypeImpl))
		{
			return false;
		}

		JobTypeImpl jt = (JobTypeImpl)obj;
		// mIsTest and mIsModified are not compared. Dates are compared only to the whole second.
		if(checkObject(mID, jt.getID()) &&
		   checkObject(mName, jt.getName()) &&
		   checkObject(mDescription, jt.getDescription()) &&
		   checkDate(mLastModified, jt.getLastModified()) &&
		   checkDate(mDateCreated, jt.getDateCreated()) &&
		   checkObject(mApplications, jt.mApplications))
		{
			return true;
		}

		return false;
	}

	private boolean checkObject(Object o1, Object o2)
	{
		return (o1 == null) ? (o2 == null) : o1.equals(o2);
	}

	private boolean checkDate(Date date1, Date date2)
	{
		if(date1 == null)
		{
			return (date2 == null);
		}
		
		if(date2 == null)
		{
			return false;
		}
		
		// Milliseconds are dropped: 1000250 and 1000900 both give 1000 and compare equal. Division
		// truncates toward zero, so -500 and 500 both give 0.
		long time1 = date1.getTime()/1000;
		long time2 = date2.getTime()/1000;
		return (time1 == time2);		
	}

	/**
	 * Return the calculated hash code for this object.
	 * @return The hash code of the object.
	 */
	public int hashCode()
	{
		int code = HashCode.calculate ( TYPE.hashCode(), mID);
		code	 = HashCode.calculate ( code, mName );
		code	 = HashCode.calculate ( code, mDescription );
		code	 = HashCode.calculate(code, toSeconds(mLastModified));
		code	 = HashCode.calculate(code, toSeconds(mDateCreated));
		code	 = HashCode.calculate(code, mApplications);
		return code;
	}

	private Long toSeconds(Date date)
	{
		return (date == null) ? null : Long.valueOf(date.getTime()/1000);
	}

	/**
	 * Is this specific job for testing only. This capability allows creation
	 * of 'test' jobs that won't affect runing systems but can be validated
	 * against real systems.
	 * @return TRUE if this is a test job type.
	 */
	public boolean isTest()
	{
		return mIsTest;
	}
	
	/**
	 * Set this job type to being a test job or a real job.
	 * @param isTest TRUE means this is a test type.
	 */
	public void setTest(boolean isTest)
	{
		mIsTest = isTest;
	}

	public void setIsModified(boolean modified)
	{
		// Also used to clear the flag once the job type has been stored.
		mIsModified = modified;
	}
	
	public String toString()
	{
		// Returns null for a job type created without a name until setName is called.
		return getName();
	}
}

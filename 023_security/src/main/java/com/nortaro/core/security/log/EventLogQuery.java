/*
 * Carries optional search criteria for stored security events: user, admin user, event name, a
 * creation date range, details text and a set of levels. Unset criteria stay null and the level
 * set starts empty. clear returns the object to that state so it can be reused.
 */
package com.nortaro.core.security.log;

import com.nortaro.core.security.SecurityRuntimeException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;

/**
*
* Container for any query criteria passed to the logger.
*
* **/
public class EventLogQuery implements Serializable
{

	private String mUsername;
	private String mAdminUsername;
	private String mEventName;
	private Date mCreateDateFrom;
	private Date mCreateDateTo;
	private String mDetails;
	
	/**
	 * Because this is a HashSet, adding the same Level twice keeps one entry, and getLevels
	 * returns the levels in no fixed order.
	 */
	private Collection mLevels = new HashSet(10); 
	
	public EventLogQuery()
	{
				
	}

	/**
	 * Returns a new array on each call, empty when no level has been added.
	 */
	public Level[] getLevels() 
	{
		return (Level[])mLevels.toArray(new Level[0]);
	}
	
	public void addLevel(Level level)
	{
		// Rejecting null here keeps null out of the set.
		if(level == null)
	 	{
	 		throw new SecurityRuntimeException("Invalid level for query: null.");
	 	}
		mLevels.add(level);
	}
	
	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}
	
	public String getAdminUsername()
	{
		return mAdminUsername;
	}

	public void setAdminUsername(String adminUsername) {
		mAdminUsername = adminUsername;
	}
	
	public Date getCreateDateFrom() 
	{
		return mCreateDateFrom;
	}

	public void setCreateDateFrom(Date createDateFrom) 
	{
		this.mCreateDateFrom = createDateFrom;
	}

	public Date getCreateDateTo() 
	{
		return mCreateDateTo;
	}
	
	public void setCreateDateTo(Date createDateTo) 
	{
		this.mCreateDateTo = createDateTo;
	}

	public String getEventName() 
	{
		return mEventName;
	}
	
	public void setEventName(String eventName) 
	{
		mEventName = eventName;
	}
	
	
	public void clear()
	{
		mEventName = null;
		mAdminUsername = null;
		mCreateDateFrom = null;
		mCreateDateTo = null;
		mLevels.clear();
		mUsername = null;
		mDetails = null;
	}

	public String getDetails() {
		return mDetails;
	}

	public void setDetails(String details) {
		this.mDetails = details;
	}

}

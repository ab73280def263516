package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigBaseVersionable;

import java.sql.Timestamp;

/**
 * This a base class derived from the ESigBaseImpl.  It provides common member functions
 * for subclasses that should be versionable.
 *
 */
public abstract class ESigBaseVersionableImpl extends ESigBaseImpl implements ESigBaseVersionable
{
    // Common versionable members
    protected Integer mMajorVersion = new Integer( 1 );
    /**
     * New objects start at version 1.0 with status "CURRENT". The user stamp and timestamp stay
     * null until set.
     */
    protected Integer mMinorVersion = new Integer( 0 );
    protected String mStatus = "CURRENT";  //$NON-NLS-1$
    protected String mUserstamp = null;
    protected Timestamp mTimestamp = null;

    public ESigBaseVersionableImpl()
    {
    }

    /**
     * Gets the major version of the object.
     * @return The major version of the object.
     */
    public Integer getMajorVersion()
    {
        return this.mMajorVersion;
    }

    /**
     * Gets the minor version of the object.
     * @return The minor version of the object.
     */
    public Integer getMinorVersion()
    {
        return this.mMinorVersion;
    }

    /**
     * Sets the major version of the object.
     * @param major_version the major version of the object.
     */
    public void setMajorVersion( Integer major_version )
    {
        // None of the setters in this class mark the object dirty or audit.
        this.mMajorVersion = major_version;
    }

    /**
     * Sets the minor version of the object.
     * @param minor_version The minor version of the object.
     */
    public void setMinorVersion( Integer minor_version )
    {
        this.mMinorVersion = minor_version;
    }

    /**
     * Gets the status of the object.
     * @return The status of the object.
     */
    public String getStatus()
    {
        return mStatus;
    }

    /**
     *  Sets the status of the object.
     *  @param s The status of the object.
     */
    public void setStatus( String s )
    {
        mStatus = s;
    }

    /**
     * Sets the time stamp of the object.
     * @param timeStamp The time stamp of the object.
     */
    public void setTimestamp( Timestamp timeStamp )
    {
        mTimestamp = timeStamp;
    }

    /**
     * Gets the time stamp of this object.
     * @return The time stamp of this object.
     */
    public Timestamp getTimestamp()
    {
        return mTimestamp;
    }

    /**
     * Sets the userstamp of the object.
     * @param userstamp The userstamp of the object.
     */
    public void setUserstamp( String userstamp )
    {
        mUserstamp = userstamp;
    }

    /**
     * Gets the userstamp of the object.
     * @return The userstamp of the object.
     */
    public String getUserstamp()
    {
        return mUserstamp;
    }
}

/*
 * Holds the version data shared by the type implementations: a new object starts at version 1.0
 * with status CURRENT and no last-modified date. Setters store any value as given, including null,
 * without checking status names or version order.
 */
package com.nortaro.core.audit.types.impl;

import java.util.Date;

public abstract class TypeVersionObject implements AdminTypeVersionable
{
    protected Integer mMajorVersion = new Integer(1);
    protected Integer mMinorVersion = new Integer(0);
    /**
     * Starts as CURRENT; setStatus can replace it with any string.
     */
    protected String mStatus = STATUS_CURRENT;
    protected Date mLastModifiedDate = null;

    public Integer getMajorVersion()
    {
        return mMajorVersion;
    }

    public void setMajorVersion(Integer major)
    {
        mMajorVersion = major;
    }

    public Integer getMinorVersion()
    {
        return mMinorVersion;
    }

    public void setMinorVersion(Integer minor)
    {
        mMinorVersion = minor;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public void setStatus(String status)
    {
        mStatus = status;
    }

    public Date getLastModifiedDate()
    {
        return mLastModifiedDate;
    }

    public void setLastModifiedDate(Date date)
    {
        mLastModifiedDate = date;
    }
}

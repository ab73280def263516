package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditBase;
import com.nortaro.core.versioning.Versionable;

public abstract class AuditBaseVersionObject extends AuditBaseImpl implements AdminAuditVersionable
{
    /**
     * The field initializers run first, so a new versioned object starts at version 1.0 (major 1,
     * minor 0) with status "CURRENT".
     */
    public AuditBaseVersionObject()
    {
        this.m_status = "CURRENT";
    }

    protected Integer m_majorVersion = new Integer(1);

    public Integer getMajorVersion()
    {
        return this.m_majorVersion;
    }

    /**
     * Changing the major or minor version or the status marks the object modified. Setting the
     * audit setting version ID does not.
     */
    public void setMajorVersion(Integer majorVersion)
    {
        this.m_majorVersion = majorVersion;
        setModified(true);
    }

    protected Integer m_minorVersion = new Integer(0);

    public Integer getMinorVersion()
    {
        return this.m_minorVersion;
    }

    public void setMinorVersion(Integer minorVersion)
    {
        this.m_minorVersion = minorVersion;
        setModified(true);
    }

    // This is mainly for display type text
    String m_status;

    public String getStatus()
    {
        return this.m_status;
    }

    public void setStatus(String status)
    {
        this.m_status = status;
        setModified(true);
    }

    ABID m_settingVersionID = null;

    /**
     * Returns the ID of the audit settings version held for this object.
     * This value can be null.
     *
     * @return a bus object transient value set in the audit mechanism
     */
    public ABID getAuditSettingVersionID()
    {
        return m_settingVersionID;
    }

    /**
     * Sets the setting version ID set in the audit mechanism
     *
     * @param verionsID   a bus object transient value set in the audit mechanism
     */
    public void setAuditSettingVersionID(ABID verionsID)
    {
        this.m_settingVersionID = verionsID;

    }

    /**
     * Provides the object equals function requirement of having two objects that have the same
     * identity hash code or contents hash code
     * to be defined as the "equals" operator.
     * For these classes, we have implemented it as the having the same exact unique ID and version number.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Two objects are equal only when both are AuditBase and Versionable, their IDs match by
        // string form, and both version parts match. For example, the same ID at 1.0 and at 1.1 is
        // not equal. A null ID or a null version part on either side gives false.
        try {
            if(!(obj instanceof AuditBase))
                return false;
            if(!(obj instanceof Versionable))
                return false;
            AuditBase busObj = (AuditBase) obj;
            if((busObj.getID() == null) || (this.getID() == null))
                return false;
            else if(!this.getID().toString().equals(busObj.getID().toString()))
                return false;
            Versionable vBusObj = (Versionable) obj;
            if((vBusObj.getMajorVersion() == null) || (this.getMajorVersion() == null))
                return false;
            if((vBusObj.getMinorVersion() == null) || (this.getMinorVersion() == null))
                return false;
            // Integer.equals compares values, so separately boxed versions with the same number
            // match.
            if(!this.getMajorVersion().equals(vBusObj.getMajorVersion()))
                return false;
            else if(this.getMinorVersion().equals(vBusObj.getMinorVersion()))
                return true;
            else
                return false;
        }

        // Any exception is a bad thing.
        catch(Exception ee) {
            return false;
        }

    }

}

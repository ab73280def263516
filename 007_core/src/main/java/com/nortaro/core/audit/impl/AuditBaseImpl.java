package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditBase;

import java.util.Date;

public abstract class AuditBaseImpl implements AdministratableAuditBase
{
    // Marks an object that has not been stored yet. It defaults to false.
    boolean m_new;

    public boolean isNew()
    {
        return m_new;
    }

    public void setNew(boolean value)
    {
        this.m_new = value;
    }


    // Lets individual subclasses flag that they are being populated.
    boolean m_populating;

    public boolean isPopulating()
    {
        return m_populating;
    }

    public void setPopulating(boolean value)
    {
        this.m_populating = value;
    }


    boolean m_dirty;

    /**
     * Returns true for a new or deleted object even when the dirty flag is clear, so such objects
     * always count as needing storage.
     */
    public boolean isModified()
    {
        if(m_dirty == true || m_new == true || m_deleted == true)
            return true;
        else 
            return m_dirty;
    }

    public void setModified(boolean value)
    {
        this.m_dirty = value;
    }

    private Date m_modifiedDate;

    public Date getLastModifiedDate()
    {
        return m_modifiedDate;
    }

    public void setLastModifiedDate(Date newDate)
    {
        m_modifiedDate = newDate;
    }

    boolean m_deleted;

    public boolean isDeleted()
    {
        return m_deleted;
    }

    public void setDeleted(boolean value)
    {
        this.m_deleted = value;
    }

    /**
     * Every instance gets a fresh unique ID here, and setID can replace it later. The name starts
     * as an empty string rather than null, and the modified date stays null until it is set.
     */
    public AuditBaseImpl()
    {
        m_deleted = false;
        m_dirty = false;
        this.m_ID = ABID.getOneUniqueID();
        this.m_modifiedDate = null;
        this.m_name = "";
        m_new = false;
    }

    ABID m_ID = null;

    public ABID getID()
    {
        return this.m_ID;
    }

    public void setID(ABID verionsID)
    {
        this.m_ID = verionsID;
    }

    // This is the name that will be displayed to the end user
    String m_name;

    public String getName()
    {
        return this.m_name;
    }

    public void setName(String name)
    {
        this.m_name = name;
    }

    /**
     * Returns 0 for every attribute name unless a subclass overrides it.
     */
    public int getMaxLength(String attrName)
    {
        return 0;
    }

    /**
     * Provides the object equals function requirement of having two objects that have the same
     * identity hash code or contents hash code
     * to be defined as the "equals" operator.
     * For these classes, we have implemented it as the having the same exact unique ID.
     */
    @Override
    public boolean equals(Object obj)
    {
        // IDs are compared by their string form, so two separate ABID instances with the same text
        // make the objects equal. An object with a null ID equals nothing, not even itself, and
        // any exception gives false.
        try {
            if(!(obj instanceof AuditBase))
                return false;
            AuditBase busObj = (AuditBase) obj;
            if((busObj.getID() == null) || (this.getID() == null))
                return false;
            else if(this.getID().toString().equals(busObj.getID().toString()))
                return true;
            else
                return false;
        }

        // Any exception is a bad thing.
        catch(Exception ee) {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        ABID id = this.getID();
        return (id == null) ? 0 : id.toString().hashCode();
    }

}

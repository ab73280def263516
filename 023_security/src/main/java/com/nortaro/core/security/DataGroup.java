package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.util.HashCode;

import java.io.Serializable;
import java.util.Date;

/**
 * DataGroup is an abstraction of a groupping for data.
 * This grouping implies protection of same.
 */
public class DataGroup implements SecIdentifiedObject, Serializable, Cloneable
{
    /**
     * Constructor for DataGroup to support persistence service to allow creation for
     * retrieval manager.  This feature should only be used by the persistence
     * service and not the modules.
     */
    DataGroup()
    {
        // Each instance made by persistence gets a fresh unique ID. Name, description and dates
        // stay null until they are set.
        mId = ABID.getOneUniqueID();
    }

    public DataGroup(ABID id)
    {
        this(id, false);
    }

    public DataGroup(ABID id, boolean isDefault)
    {
        mId                 = id;
        m_defaultDG = isDefault;
    }

    public void setID(ABID id)
    {
        mId = id;
    }

    /**
     * Runs while SECURITY_DG is being initialized, when the field is still null, so the fixed ID
     * is parsed once per class load.
     */
    private static DataGroup genSecDG()
    {
        // Check for already initialized
        if(SECURITY_DG != null)
            return SECURITY_DG;

        // Create security data group instance
        try
        {
            return new DataGroup(ABID.create("5E8422C3E4A911D7AC4B444553544200"),
                                 "21CFR-11",
                                 "21CFR-11 Data Group");
        }
        catch(ABIDFormatException e)
        {
            // Thrown from a static initializer, this makes loading DataGroup fail with
            // ExceptionInInitializerError, with the cause still attached.
            SecurityRuntimeException sre =
                new SecurityRuntimeException("Failed to initialize Security Data Group");
            sre.initCause(e);
            throw sre;
        }
    }

    // 21CFR-11 data group
    public static final DataGroup SECURITY_DG = genSecDG();

    /**
     * Constructor for DataGroup
     * @param dgID - unique ABID of the Data Group
     * @param name - name of the data group
     * @param desc - description of the data group
     */
    public DataGroup(ABID dgID, String name, String desc)
    {
        this(dgID, name, desc, false);
    }

    /**
     * Constructor for DataGroup
     * @param dgID - unique ABID of the Data Group
     * @param name - name of the data group
     * @param desc - description of the data group
     * @param isDefault - whether this should be the default DG
     */
    public DataGroup(ABID dgID, String name, String desc, boolean isDefault)
    {
        mId = dgID;
        mName = name;
        mDesc = desc;
        mDateCreated = null;
        mLastModified = null;
        // Starts unmodified. The name, description and date setters set isModified; setID, setTest
        // and setDefaultFlag leave it unchanged.
        isModified = false;
        m_defaultDG = isDefault;
    }

    /**
     * Constructor for DataGroup
     * @param name - name of the data group
     * @param desc - description of the data group
     */
    public DataGroup(String name, String desc)
    {
        this(name, desc, false);
    }

    /**
     * Constructor for DataGroup
     * @param name - name of the data group
     * @param desc - description of the data group
     * @param isDefault - whether this should be the default DG
     */
    public DataGroup(String name, String desc, boolean isDefault)
    {
        mId = ABID.getOneUniqueID();
        mName = name;
        mDesc = desc;
        mDateCreated = null;
        mLastModified = null;
        isModified = false;
        m_defaultDG = isDefault;
    }

    /**
     * Get the display name (name)
     * @return String - data group name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Set the Data Group name
     * @param newName - new name of the data group
     */
    public void setName(String newName)
    {
        mName = newName;
        isModified = true;
    }

    /**
     * Get the unique ABID
     * @return ABID
     */
    public ABID getID()
    {
        return mId;
    }

    public String getType()
    {
        return "DataGroup";
    }

    /**
     * Get the description of the data group
     * @return String - description
     */
    public String getDescription()
    {
        return mDesc;
    }

    public int getMaxLength()
    {
        // Maximum length of a data group name.
        return 100;
    }

    /**
     * Set the description of the data group
     * @param newDesc - description of the data group 
     */
    public void setDescription(String newDesc)
    {
        mDesc = newDesc;
        isModified = true;
    }

    /**
     * Get the date the data group was created
     * @return Date - date of creation
     */
    public Date getDateCreated()
    {
        return mDateCreated;
    }

    public void setDateCreated(Date creationDate)
    {
        mDateCreated = creationDate;
        isModified = true;
    }

    /**
     * Get the last modified date of the data group
     * @return Date - last modified date
     */
    public Date getLastModified()
    {
        return mLastModified;
    }

    public void setLastModified(Date changeDate)
    {
        mLastModified = changeDate;
        isModified = true;
    }

    /*
     * The display name is the data group name.
     */
    public String getDisplayName()
    {
        return getName();
    }

    public Object clone()
    {
        DataGroup copy = null;
        try
        {
            // super.clone() copies fields shallowly, so the mutable Date fields are copied below
            // to keep the clone's dates independent. The ABID is shared.
            copy = (DataGroup) super.clone();

            // clone the date members
            if (mDateCreated != null)
                copy.mDateCreated = (Date) mDateCreated.clone();
            if (mLastModified != null)
                copy.mLastModified = (Date) mLastModified.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // Cannot be reached, because DataGroup implements Cloneable.
            return null;
        }

        return copy;
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        
        if(!(obj instanceof DataGroup))
            return false;

        DataGroup dg = (DataGroup)obj;

      // Compares ID, name, description, both dates and the default flag. isModified and the test
      // flag do not affect equality.
      if(checkObject(mId, dg.mId)                     &&
               checkObject(mName, dg.mName)                 && 
               checkObject(mDesc, dg.mDesc)                 && 
               checkObject(mLastModified, dg.mLastModified) &&
               checkObject(mDateCreated, dg.mDateCreated)   &&
               (m_defaultDG == dg.m_defaultDG))
          return true;
      else
          return false;
    }

    private boolean checkObject(Object o1, Object o2)
    {
        // Two nulls are equal, and null never equals a non-null value.
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }

    /**
     * Uses the same fields as equals. Every setter except setTest and setIsModified changes the
     * hash code, so do not mutate a group held in a HashSet or used as a HashMap key.
     */
    public int hashCode()
    {
        int code = 0;
        code = HashCode.calculate(code, mId);
        code = HashCode.calculate(code, mName);
        code = HashCode.calculate(code, mDesc);
        code = HashCode.calculate(code, mLastModified);
        code = HashCode.calculate(code, mDateCreated);
        code = HashCode.calculate(code, m_defaultDG);
        return code;
    }

    public boolean isModified()
    {
        return isModified;
    }

    public boolean isTest()
    {
        return mIsTest;
    }

    public void setTest(boolean isTest)
    {
        mIsTest = isTest;
    }

    public void setIsModified(boolean isMod)
    {
        isModified = isMod;
    }

    public String toString()
    {
        return getName();
    }

    public boolean getDefaultFlag()
    {
        return m_defaultDG;
    }

    public void setDefaultFlag(boolean isdefault)
    {
        m_defaultDG = isdefault;
    }

    private ABID mId;
    private String mName;
    private String mDesc;
    Date mDateCreated;
    Date mLastModified;
    private boolean isModified;
    private boolean mIsTest;
    private boolean m_defaultDG = false;//to distinguish between Data Group that may be the default for new JobType
}

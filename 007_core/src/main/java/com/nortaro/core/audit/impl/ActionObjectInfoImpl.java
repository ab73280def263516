package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.fac.SecureObjectInfo;

/**
 * Holder for the SecureObjectInfo values of an action. Every field starts as null and is set only
 * through its setter.
 */
public class ActionObjectInfoImpl implements SecureObjectInfo 
{
	private ABID mID;
	private String mName;
	private Integer mMajorVersion;
	private Integer mMinorVersion;
	private String mType;
	private Object[] mAttrPath = null;
	private Object mAttrIndex = null;
    private DataGroup m_dg;

    /**
     *
     * @see SecureObjectInfo#setDataGroup(DataGroup)
     */
    public void setDataGroup(DataGroup dg)
    {
        m_dg = dg;
    }
    
    /**
     *
     * @see SecureObjectInfo#getDataGroup()
     */
    public DataGroup getDataGroup()
    {
        return m_dg;
    }
		
	/**
	 *
	 * @see SecureObjectInfo#getType()
	 */
	public String getType()
	{
		return this.mType;
	}

	/**
	 *
	 * @see SecureObjectInfo#getID()
	 */
	public ABID getID()
	{
		return this.mID;
	}

	/**
	 *
	 * @see SecureObjectInfo#getName()
	 */
	public String getName()
	{
		return this.mName;
	}

	/*
	 *
	 * @see SecureObjectInfo#getMajorVersion()
	 */
	public Integer getMajorVersion()
	{
		return this.mMajorVersion;
	}

	/*
	 *
	 * @see SecureObjectInfo#getMinorVersion()
	 */
	public Integer getMinorVersion()
	{
		return this.mMinorVersion;
	}


    /**
     *
     * @see SecureObjectInfo#getAttributePath()
     */
    public Object[] getAttributePath()
    {
        // A null path is returned as an empty array, never as null. A set array is returned as the
        // same object.
        if (mAttrPath == null) 
        {
            return new Object[0];
        }

        return this.mAttrPath;
    }
    
    /**
     *
     * @see SecureObjectInfo#getAttributePathString()
     */
    public String getAttributePathString() 
    {
        // Joins the path elements with dots, e.g. {"a", "b"} gives "a.b". A null or empty path
        // gives "". Each element must be non-null, since toString is called on it.
        StringBuffer sb = new StringBuffer();
        String attrDetails = "";

        if (mAttrPath != null)
        {
            for (int i = 0; i < mAttrPath.length; i++)
            {
                sb.append(mAttrPath[i].toString() + ".");
            }


            attrDetails = sb.toString();
            int attrDetailsLength = attrDetails.length();

            // Drops the dot appended after the last element.
            if ((attrDetailsLength > 0) && (attrDetails.endsWith(".")))
            {
                attrDetails = attrDetails.substring(0, attrDetailsLength -1);
            }
        }

        return attrDetails;
    }

    /**
     *
     * @see SecureObjectInfo#getAttributeIndex()
     */
    public Object getAttributeIndex()
    {
        return mAttrIndex;
    }

	/**
	 * @param type The mType to set.
	 */
	public void setType(String type)
	{
		this.mType = type;
	}
	
	/**
	 * @param id The mID to set.
	 */
	public void setID(ABID id)
	{
		this.mID = id;
	}
	
	/**
	 * @param name The mName to set.
	 */
	public void setName(String name)
	{
		this.mName = name;
	}
	
	/**
	 * @param majorVersion The mMajorVersion to set.
	 */
	public void setMajorVersion(Integer majorVersion)
	{
		this.mMajorVersion = majorVersion;
	}
	
	/**
	 * @param minorVersion The mMinorVersion to set.
	 */
	public void setMinorVersion(Integer minorVersion)
	{
		this.mMinorVersion = minorVersion;
	}

	/**
	 * @param attrPath The attribute path to the target object.
	 */
	public void setAttrPath(Object[] attrPath)
	{
		// The array is kept by reference, so later changes to it show in getAttributePath.
		this.mAttrPath = attrPath;
	}

	/**
	 * @param attrIndex The index of the attribute.
	 */
	public void setAttributeIndex (Object attrIndex)
	{
        this.mAttrIndex = attrIndex;
	}
}

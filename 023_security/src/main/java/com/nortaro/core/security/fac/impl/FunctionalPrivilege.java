package com.nortaro.core.security.fac.impl;

import com.nortaro.core.util.HashCode;

import java.io.Serializable;

/**
 * Represents the most basic Privilege-type. 
 */
abstract class FunctionalPrivilege implements Serializable, Cloneable {
    
    // All FunctionalPrivileges can be searched by name.
    protected String mName;
    
    protected String mDesc;

    /** Flag that indicates whether the object was modified or not. */
    protected boolean isModified;
    
    /**
     * The default constructor.
     */
    FunctionalPrivilege() {
        mName = null;
        mDesc = null;
    }

    /**
     * Instantiates a FunctionalPrivilege with the given parameters.
     */
    FunctionalPrivilege(String name, String desc) {
        mName = name;
        mDesc = desc;
    }
    
    /**
     * @return the max length of the name field.
     */
    public int getMaxLength() { return 64; }

    /**
     * @return the name of the object.
     */
    public String getName() {
        return mName;
    }
    
    /**
     * Sets the name of the privilege.
     */
    public void setName(String newName) {
        mName = newName;
    }
    
    /**
     * @return the name suitable for display.
     */
    public String getDisplayName() {
        return getName();
    }
    
    /**
     * @return the description of the object. 
     */
    public String getDescription() {
        return mDesc;
    }
    
    /**
     * Sets the description of the object.
     */
    public void setDescription(String newDesc) {
        mDesc = newDesc;
    }

    /**
     * Clones the FunctionalPrivilege.
     */
    public Object clone() {
        try {
            FunctionalPrivilege copy = (FunctionalPrivilege)super.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so Object.clone does not throw here and the null
            // branch is not reached.
            return null;
        }
    }
    
    /**
     * @return true if both functional privilege objects have identical 
     * fields.  Child entities are not included in the checks.
     */
    public boolean equals(Object obj) {
		if (this == obj) return true;
        // Any FunctionalPrivilege subclass instance may compare equal. Only name and description
        // are checked.
        if (!(obj instanceof FunctionalPrivilege)) return false;
        FunctionalPrivilege priv = (FunctionalPrivilege)obj;
        // A null name equals only a null name; the description below follows the same rule.
        if (mName == null && priv.mName != null) return false;
        if (mName != null && !mName.equals(priv.mName)) return false;
        if (mDesc == null && priv.mDesc != null) return false;
        if (mDesc != null && !mDesc.equals(priv.mDesc)) return false;
        return true;
    }
    
    /**
     * Calculates the hashcode on the non-child data fields.
     * @see #equals for details.
     */
	public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike. Child entities
        // are excluded.
        int code = 0;
        code = HashCode.calculate(code, mName);
        code = HashCode.calculate(code, mDesc);
        return code;
    }
    
    public boolean isModified() {
        return isModified;
    }


}

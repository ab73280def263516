package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.esig.ESigBase;
import com.nortaro.core.proxy.ProxyFactory;

import java.io.Serializable;

/**
 * Abstract base class for ESig objects.
 *
 */

public abstract class ESigBaseImpl implements ESigBase, Serializable
{
    //Auditing attribute values
    private static final String ATTRIBUTE_VALUE_ENABLED = "enable";
    /**
     * These are the strings recorded in audits for Boolean attributes, for example false then true
     * is logged as "disable" then "enable".
     */
    private static final String ATTRIBUTE_VALUE_DISABLED = "disable";

    // fields
	private Boolean bDirty = new Boolean( false );
    /**
     * New objects start with the new flag set, so their audited setters stay silent until
     * setNew(Boolean.FALSE). Subclasses unbox these flags, so passing null to any of their setters
     * makes a later check throw.
     */
    private Boolean bNew = new Boolean( true );
    private Boolean bDeleted = new Boolean( false );
    private Boolean bPopulating = new Boolean( false );
    private ABID mID;

    /**
     * Gets the ID of the object.
     * @return The ID of the object
     */
    public ABID getID()
    {
        return this.mID;
    }

    /**
     * Sets the id of the object.
     * @param id The id of the object
     */
    public void setID( ABID id )
    {
        this.mID = id;
    }

    /**
     * Sets the whether the state of the object is dirty or not.
     * @param bool The dirty state of the object
     */
    public void setDirty( Boolean bool )
    {
    	// There is no change detection here; setters call this on every call, even when the value
    	// is unchanged.
    	bDirty = bool;
    }

    /**
     * Returns whether the state of the object is dirty or not.
     * @return A Boolean with the dirty state of the object
     */
    public Boolean isDirty()
    {
        return bDirty;
    }

    /*
     * Sets the dirty state to false.
     */
    public void clearDirty()
    {
        setDirty( new Boolean( false ) );
    }

    /**
     * Sets the whether the state of the object is new or not.
     * @param b The new state of the object
     */
    public void setNew(Boolean b)
    {
        bNew = b;
    }

    /** Returns whether the state of the object is new or not.
     *
     * @return A Boolean with the new state of the object
     */
    public Boolean isNew()
    {
        return bNew;
    }

    /**
     * Sets whether the state of the object is deleted or not.
     * @param deleted The new state of the object
     */
    public void setDeleted(Boolean deleted)
    {
        bDeleted = deleted;
    }

    /**
     * Returns whether the state of the object is deleted or not.
     * @return A Boolean with the deleted state of the object
     */
    public Boolean isDeleted()
    {
        return bDeleted;
    }

    /**
     * Sets the object to populating status
     */
    public void setPopulating( Boolean bPopulating )
    {
    	this.bPopulating = bPopulating;
    }

    /**
     * Gets the populating status.
     *
     * @return True if populating, otherwise false
     *
     */
    public Boolean isPopulating()
    {
    	return this.bPopulating;
    }

    /**
     * Raises a new auditing event with the value of 'enable' or 'disable' that corresponds to the currently set boolean value.
     * @param objID the ID of the object being audited
     * @param majorVersion The major version of the object being audited
     * @param minorVersion The minor version of the object being audited
     * @param objName The name of the object being audited
     * @param objType The type of the object being audited
     * @param attrPath An array of Strings with the path to the attribute being audited
     * @param oldValue The oldValue of the attribute
     * @param newValue The newValue of the attribute
     */
    protected void auditAttributeModified( ABID objID, Integer majorVersion, Integer minorVersion, String objName, String objType, String[] attrPath, Boolean oldValue, Boolean newValue )
    {
        // Neither value may be null, because booleanValue() unboxes both before the String
        // overload is called.
        auditAttributeModified(objID, majorVersion, minorVersion, objName, objType, attrPath, oldValue.booleanValue() ? ATTRIBUTE_VALUE_ENABLED : ATTRIBUTE_VALUE_DISABLED, newValue.booleanValue() ? ATTRIBUTE_VALUE_ENABLED : ATTRIBUTE_VALUE_DISABLED);
    }

    /**
     * Raises a new auditing event with the new Integer value that corresponds to the new value.
     * @param objID the ID of the object being audited
     * @param majorVersion The major version of the object being audited
     * @param minorVersion The minor version of the object being audited
     * @param objName The name of the object being audited
     * @param objType The type of the object being audited
     * @param attrPath An array of Strings with the path to the attribute being audited
     * @param oldValue The oldValue of the attribute
     * @param newValue The newValue of the attribute
     */
    protected void auditAttributeModified( ABID objID, Integer majorVersion, Integer minorVersion, String objName, String objType, String[] attrPath, Integer oldValue, Integer newValue )
    {
        // String.valueOf turns a null Integer into "null" rather than throwing; for example 3 then
        // 4 is logged as "3" then "4".
        auditAttributeModified(objID, majorVersion, minorVersion, objName, objType, attrPath, String.valueOf(oldValue), String.valueOf(newValue));
    }

    /**
     * Raises a new auditing event with the new String value that corresponds to the new value.
     * @param objID the ID of the object being audited
     * @param majorVersion The major version of the object being audited
     * @param minorVersion The minor version of the object being audited
     * @param objName The name of the object being audited
     * @param objType The type of the object being audited
     * @param attrPath An array of Strings with the path to the attribute being audited
     * @param oldValue The oldValue of the attribute
     * @param newValue The newValue of the attribute
     */
    protected void auditAttributeModified( ABID objID, Integer majorVersion, Integer minorVersion, String objName, String objType, String[] attrPath, String oldValue, String newValue )
    {
        // The proxy is looked up on every call. The setters call this before assigning, so an
        // exception thrown here leaves the field unchanged.
        AuditClient ac = (AuditClient) ProxyFactory.instance().getSyncSPProxy( "AuditClient" );
        // objType is not passed to the client. The audit carries the name, path, ID, versions and
        // the two values in that order.
        ac.attributeModifiedAudit( objName, attrPath, objID, majorVersion, minorVersion, oldValue, newValue );
    }
}

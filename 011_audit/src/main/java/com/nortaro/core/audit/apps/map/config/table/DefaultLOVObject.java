/*
 * Holds an ABID and a display name as a simple ILOVObject. The String constructor parses the id
 * with ABID.create and turns a format failure into an unchecked AuditGuiRuntimeException that
 * keeps the original cause.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;

/**
 * Simple, default PO
 *
 */
public class DefaultLOVObject implements ILOVObject {
    
    
    /**
     * Leaves both fields null until the setters are called.
     */
    public DefaultLOVObject() {}

    public DefaultLOVObject(String objectID, String objectName) {
        try
        {
            mObjectID = ABID.create( objectID );
        }
        catch( final ABIDFormatException ex )
        {
            throw new AuditGuiRuntimeException( "Invalid ABID format", ex );
        }
        mObjectName = objectName;
    }
    
    public DefaultLOVObject ( ABID objectID, String objectName )
    {
        mObjectID = objectID;
        mObjectName = objectName;
    }

    @Override
    public ABID getObjectID() {
        return mObjectID;
    }

    public void setObjectID(ABID objectID) {
        this.mObjectID = objectID;
    }

    @Override
    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String objectName) {
        this.mObjectName = objectName;
    }

    @Override
    public String toString()
    {
        // Returning the name makes a list or combo box that shows items through toString display
        // it; a null name gives null.
        return mObjectName;
    }

    protected ABID mObjectID;
    protected String mObjectName;
}

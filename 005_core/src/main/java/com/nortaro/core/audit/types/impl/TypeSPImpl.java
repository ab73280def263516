/*
 * Serves audit type definitions by passing each call to one static TypePersistence. That
 * persistence is picked on first construction and shared by every instance. The update method adds
 * a staleness check, then records the change as a new minor version. The instance() method lazily
 * creates and returns one shared instance.
 */
package com.nortaro.core.audit.types.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.audit.types.db.TypeDB;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;

public class TypeSPImpl implements TypeSP
{
    /**
     * The persistence handler for audit types
     */
    static TypePersistence sPersistence = null;

    private static TypeSP mInstance = null;

    public TypeSPImpl()
    {
        // Only the first constructor call chooses the persistence. It asks Util.getInstance for an
        // implementation registered under the TypePersistence interface name and falls back to
        // TypeDB when that yields null.
        if (sPersistence == null)
        {
            sPersistence = (TypePersistence) Util.getInstance("com.nortaro.core.audit.types.impl.TypePersistence");
            if (sPersistence == null)
            {
                sPersistence = new TypeDB();
            }
        }
    }

    public static TypeSP instance()
    {
        if (mInstance == null)
        {
            mInstance = new TypeSPImpl();
        }
        return mInstance;
    }

    public TopLevelType insert(TopLevelType typeDef)
    {
        return sPersistence.insert(typeDef);
    }

    /**
     * The stored object for the ID must exist, and the caller's last-modified date must not be
     * earlier than the stored one; an equal date passes. Both objects must be
     * AdministratableTopLevelType or the casts fail.
     */
    public TopLevelType update(TopLevelType typeDef) throws StaleDataException
    {
        TopLevelType oldObj = sPersistence.query(typeDef.getID());
        if (oldObj == null)
        {
            throw new NoSuchObjectException("AuditType (ID: " + typeDef.getID().toString() + ") not exits in the system");
        }
        AdministratableTopLevelType adminTypeDef = (AdministratableTopLevelType) typeDef;
        if (adminTypeDef.getLastModifiedDate().before(((AdministratableTopLevelType) oldObj).getLastModifiedDate()))
        {
            throw new StaleDataException();
        }
        // The caller's object is written with status MODIFIED, then inserted again with minor
        // version plus one and status CURRENT. For example, minor version 3 is written as MODIFIED
        // and a CURRENT record at minor version 4 is returned.
        adminTypeDef.setStatus("MODIFIED");
        // set the status of the old object to "MODIFIED"
        sPersistence.update(typeDef);
        // insert the modified typeDef object as a new record
        adminTypeDef.setMinorVersion(new Integer(typeDef.getMinorVersion().intValue() + 1));
        adminTypeDef.setStatus("CURRENT");
        // set the new Object's status to be "CURRENT"
        return insert(typeDef);
    }

    public TopLevelType query(String name)
    {
        return sPersistence.query(name);
    }

    public TopLevelType query(ABID id)
    {
        return sPersistence.query(id);
    }

    public TopLevelType query(ABID id, Integer majorVersion, Integer minorVersion)
    {
        return sPersistence.query(id, majorVersion, minorVersion);
    }
}

/*
 * Stores a named business type: a name, a description, an ID and one root composite field
 * definition, with version and status kept by TypeVersionObject. Field lookup goes straight to the
 * root composite, so a type must have its definition before getField is used.
 */
package com.nortaro.core.audit.types.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.security.OperationFailedException;

public class TopLevelTypeImpl extends TypeVersionObject implements AdministratableTopLevelType
{
    private String mName;
    private String mDesc;
    private CompositeField mTypeDef;
    private ABID mID;

    /**
     * Only the ID is set here; name, description and definition stay null until set.
     */
    public TopLevelTypeImpl()
    {
        mID = ABID.getOneUniqueID();
    }

    /**
     * Takes the caller's ID instead of generating one; description and definition start null.
     */
    public TopLevelTypeImpl(ABID id, String name)
    {
        mName = name;
        mDesc = null;
        mTypeDef = null;
        mID = id;
    }

    public TopLevelTypeImpl(String name, String desc, CompositeField typeDef)
    {
        mName = name;
        mDesc = desc;
        mTypeDef = typeDef;
        mID = ABID.getOneUniqueID();
    }

    /**
     * The definition is write-once: after a non-null one is stored, by this method or by the
     * three-argument constructor, any further call throws OperationFailedException. Setting null
     * while none is stored is allowed and leaves it null.
     */
    public void setTypeDefinition(CompositeField type)
    {
        if (mTypeDef != null)
            throw new OperationFailedException("Cannot change existing type definition");

        mTypeDef = type;
    }

    public CompositeField getTypeDefinition()
    {
        return mTypeDef;
    }

    /**
     * Looks up only direct fields of the root composite; throws NullPointerException if no
     * definition is set.
     */
    public FieldDef getField(String name)
    {
        return mTypeDef.getField(name);
    }

    public ABID getID()
    {
        return mID;
    }

    public void setID(ABID id)
    {
        mID = id;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getType()
    {
        return "AB.Type.Business";
    }

    public String getDescription()
    {
        return mDesc;
    }

    public void setDescription(String desc)
    {
        mDesc = desc;
    }

    public int getMaxLength()
    {
        return 40;
    }

    public boolean isModified()
    {
        return false;
    }
}

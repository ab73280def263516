/*
 * Keeps versioning settings for one top-level type by attaching VersionInfo extensions to that
 * type's own field definitions rather than storing them in the map. setVersionedType must come
 * first: the setting lookups and getType read the stored type and throw NullPointerException
 * without it. Lookups create a default setting on first access and mark the map modified.
 */
package com.nortaro.core.versioning.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.InvalidAttributeException;
import com.nortaro.core.audit.impl.AuditBaseVersionObject;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.FieldExtension;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.versioning.VersionInfo;

public class VersionMapImpl extends AuditBaseVersionObject implements AdministratableVersionMap
{
    private ABID mId;
    private AuditGroup mAuditGroup;
    private TopLevelType mTopLevelType;

    public VersionMapImpl()
    {
        setID(ABID.getOneUniqueID());
    }

    public AuditGroup getAuditGroup()
    {
        return mAuditGroup;
    }

    public TopLevelType getVersionedType()
    {
        return mTopLevelType;
    }

    /**
     * Passing null clears the type. Otherwise the root composite gets a default VersionInfoImpl if
     * it lacks one; an extension of another VersionInfo class here causes ClassCastException, and
     * the map is not marked modified.
     */
    public void setVersionedType(TopLevelType type)
    {
        mTopLevelType = type;

        if (mTopLevelType != null)
        {
            CompositeField topField = mTopLevelType.getTypeDefinition();

            VersionInfoImpl ext = (VersionInfoImpl) topField.getExtension(VersionInfo.class);

            if (ext == null)
            {
                ext = new VersionInfoImpl();
                topField.addExtension(VersionInfo.class, ext);
            }
        }
    }

    public VersionInfo getVersionSetting(String attrName)
    {
        CompositeField typeDef = mTopLevelType.getTypeDefinition();
        FieldDef field = typeDef.getField(attrName);

        FieldExtension ext = field.getExtension(VersionInfo.class);

        if (ext == null)
        {
            ext = new VersionInfoImpl();
            field.addExtension(VersionInfo.class, ext);
            setModified(true);
        }

        return (VersionInfo) ext;
    }

    /**
     * Walks nested composites by name: for {"address", "city"}, "address" must resolve to a
     * CompositeField whose field "city" is then used. A non-composite or unknown name before the
     * last step throws InvalidAttributeException; an unknown last name throws
     * NullPointerException, and an empty path throws ArrayIndexOutOfBoundsException.
     */
    public VersionInfo getVersionSetting(String[] attrPath)
    {
        CompositeField typeDef = mTopLevelType.getTypeDefinition();
        FieldDef field = typeDef.getField(attrPath[0]);

        for (int i = 1; i < attrPath.length; ++i)
        {
            if (field instanceof CompositeField)
                field = ((CompositeField) field).getField(attrPath[i]);
            else
                throw new InvalidAttributeException("Attribute " + attrPath[i] + " not member of " + attrPath[i - 1]);
        }

        FieldExtension ext = field.getExtension(VersionInfo.class);

        if (ext == null)
        {
            ext = new VersionInfoImpl();
            field.addExtension(VersionInfo.class, ext);
            setModified(true);
        }

        return (VersionInfo) ext;
    }

    public void setAuditGroup(AuditGroup auditGroup)
    {
        mAuditGroup = auditGroup;
    }

    public String getType()
    {
        return mTopLevelType.getName();
    }
}

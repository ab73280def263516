/*
 * Links an audit configuration to one top-level type, keeping a map-level enabled flag and storing
 * per-field settings as FieldAuditInfo extensions attached to the type's field definitions.
 * setAuditedType makes sure the root composite field has a CompositeFieldInfoImpl and copies the
 * flag into it. After that, enableAuditing and disableAuditing keep the flag and the root
 * extension in step. getAuditSetting resolves a field by name or by path and creates its settings
 * lazily. copyData rebuilds a source map's type tree into a map with a fresh identity, carrying
 * field IDs and settings across; the installer uses it when updating stored maps.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.CompositeFieldInfo;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.InvalidAttributeException;
import com.nortaro.core.audit.SimpleFieldInfo;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.FieldExtension;
import com.nortaro.core.audit.types.IndexedCollectionField;
import com.nortaro.core.audit.types.KeyedCollectionField;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.impl.AdministratableTopLevelType;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.proxy.ProxyFactory;

public class AuditMapImpl
    extends AuditBaseVersionObject
    implements AdministratableAuditMap
{
    final String AUDIT_MAP_ATTR_ENABLE = "Enable Auditing";
    final String ENABLE_VALUE = "enable";
    final String DISABLE_VALUE = "disable";

    /**
     * The audited type whose field definitions carry this map's per-field extensions. It may be
     * null, in which case enableAuditing and disableAuditing only change mEnabled.
     */
    private TopLevelType mType;
    private AuditGroup mAuditGroup;

    /**
     * Map-level switch reported by isAuditingEnabled. It is kept apart from the root extension so
     * it survives while no type is set, and it is pushed into the root extension whenever a type
     * is attached.
     */
    private boolean mEnabled;

    /**
     * Starts with a fresh unique ID, no type and auditing off; setAuditedType(null) only clears
     * the field, so no extension work happens here.
     */
    public AuditMapImpl()
    {
        setID(ABID.getOneUniqueID());
        setAuditedType(null);
        mEnabled = false;
    }

    /**
     * mEnabled is still false when setAuditedType runs, so the type's root extension is switched
     * to disabled and callers enable afterwards if needed. setName has an empty body here because
     * the name is read from the type.
     */
    public AuditMapImpl(TopLevelType type)
    {
        this();
        setName(type.getName());
        setAuditedType(type);
    }

    /**
     * Also records the owning audit group, whose name, ID and versions auditChange sends with each
     * change.
     */
    public AuditMapImpl(TopLevelType type, AuditGroup ag)
    {
        this(type);
        mAuditGroup = ag;
    }

    public AuditGroup getAuditGroup()
    {
        return mAuditGroup;
    }

    public void setAuditGroup(AuditGroup ag)
    {
        mAuditGroup = ag;
    }

    public TopLevelType getAuditedType()
    {
        return mType;
    }

    /**
     * Attaches the type and makes its root composite field carry a CompositeFieldInfoImpl,
     * creating one if absent; a root extension of any other class fails the cast. The map's
     * current flag is then copied into the extension while it is held in populating mode.
     */
    public void setAuditedType(TopLevelType type)
    {
        mType = type;

        if (mType != null)
        {
            CompositeField topField = mType.getTypeDefinition();
            CompositeFieldInfoImpl ext = (CompositeFieldInfoImpl)topField.getExtension(FieldAuditInfo.class);
            if (ext == null)
            {
                ext = new CompositeFieldInfoImpl();
                topField.addExtension(FieldAuditInfo.class, ext);
            }
            ext.setPopulating(true);
            if (isAuditingEnabled())
            {
                ext.enableAuditing();
            }
            else
            {
                ext.disableAuditing();
            }

            ext.setPopulating(false);
        }
    }

    /**
     * Looks up a direct child of the type's root by name and returns its settings. On first access
     * it creates and attaches a default extension: composite settings for composite fields, simple
     * settings otherwise. Creating one marks the map modified, so a read can dirty the map. A type
     * must be set and the name must exist.
     */
    public AuditInfo getAuditSetting(String attrName)
    {
        CompositeField typeDef = mType.getTypeDefinition();

        FieldDef field = typeDef.getField(attrName);
        FieldExtension ext = field.getExtension(FieldAuditInfo.class);
        if (ext == null)
        {
            if (field instanceof CompositeField)
            {
                ext = new CompositeFieldInfoImpl();
            }
            else
            {
                ext = new SimpleFieldInfoImpl();
            }
            field.addExtension(FieldAuditInfo.class, ext);
            setModified(true);
        }
        return (AuditInfo)ext;
    }

    /**
     * Walks a path of field names from the root and returns the settings of the field where the
     * walk ends, creating a default extension as the single-name form does. The walk stops early
     * at a composite whose auditing is DISABLED, returning that composite's settings, or at a
     * collection of simple or object-reference elements. It returns null when the first name is
     * unknown or the last step names a missing child.
     */
    public AuditInfo getAuditSetting(String[] attrPath)
    {
        CompositeField typeDef = mType.getTypeDefinition();
        FieldDef field = typeDef.getField(attrPath[0]);
        if (field == null)
        {
            return null;
        }

        // Each step consumes one path element. Example: for {"Items", "Entry", "Price"}, where
        // Items is a collection of composites, the "Entry" step moves into the element type
        // without checking that name, and the "Price" step looks the name up in that element
        // composite.
        for (int i = 1; i < attrPath.length; i++)
        {
            if (field instanceof CompositeField)
            {
                CompositeFieldInfoImpl cfii = (CompositeFieldInfoImpl)field.getExtension(FieldAuditInfo.class);
                if (cfii.getAuditing() == AuditInfo.DISABLED)
                {
					// auditing is turned off... no point
                    // traversing down the field tree
					break;
                }
                else
                {
					// assumption: the child field is not collection field
                    field = ((CompositeField)field).getField(attrPath[i]);
                }
            }
            else
            {
                // A collection step ignores the path name. Any other non-composite field has no
                // members, and neither has a null left by a missing child midway, so the path is
                // rejected.
                if (field instanceof CollectionField)
                {
                    FieldDef contentTypeField = ((CollectionField)field).getContentType();
                    if ( (contentTypeField instanceof SimpleField) || (contentTypeField instanceof ObjectRefField))
                    {
                        // No need to traverse down the tree for collection of Simple Field or Object Ref Field
                        break;
                    }
                    field = contentTypeField;
                }
                else
                {
					throw new InvalidAttributeException("The attribute named <" + attrPath[i] +
                        "> is not member of <" + attrPath[i-1] + ">");
                }
            }
        }

        if (field == null)
        {
            return null;
        }
        FieldExtension ext = field.getExtension(FieldAuditInfo.class);
        if (ext == null)
        {
            if (field instanceof CompositeField)
            {
                ext = new CompositeFieldInfoImpl();
            }
            else
            {
                ext = new SimpleFieldInfoImpl();
            }
            field.addExtension(FieldAuditInfo.class, ext);
            setModified(true);
        }
        return (AuditInfo)ext;
    }

    /**
     * Turns this map into a new, separately identified copy of srcMap: it is marked new and given
     * a fresh ID, while the audited type keeps the source's type ID, name and versions. The type
     * tree is copied before the flag so that enableAuditing or disableAuditing finds a type and
     * updates its root extension as well as mEnabled.
     */
    public void copyData(AdministratableAuditMap srcMap)
    {
        setNew(true);
        setID(ABID.getOneUniqueID());
        copyTypeInfo(srcMap.getAuditedType());

        if (srcMap.isAuditingEnabled())
        {
            enableAuditing();
        }
        else
        {
            disableAuditing();
        }
    }

    /**
     * Wraps the rebuilt field tree in a new TopLevelTypeImpl; setAuditedType then reuses the root
     * extension that copyFieldsAuditInfo attached instead of creating one.
     */
    private void copyTypeInfo(TopLevelType type)
    {
        CompositeField fieldDef = new CompositeField();

        copyFieldsAuditInfo(fieldDef, type.getTypeDefinition());

        TopLevelType newType = new TopLevelTypeImpl(type.getID(), type.getName());
        ((AdministratableTopLevelType)newType).setMajorVersion(type.getMajorVersion());
        ((AdministratableTopLevelType)newType).setMinorVersion(type.getMinorVersion());
        newType.setTypeDefinition(fieldDef);
        this.setAuditedType(newType);
    }

    /**
     * Copies the composite's own ID and settings, then recreates each child by kind under the same
     * name and copies its ID and settings. Composite children are rebuilt recursively. Collections
     * are handed the source's content type object rather than walked, and object references take
     * the source's referenced type. A field of no known kind throws RuntimeException.
     */
    private void copyFieldsAuditInfo(CompositeField destField, CompositeField srcField)
    {
        copyFieldAuditInfo(destField, srcField);

        String[] fieldNames = srcField.getFieldNames();
        for (int i = 0, size = fieldNames.length; i < size; i++)
        {
            FieldDef fieldDef = srcField.getField(fieldNames[i]);
            FieldDef newFieldDef = null;
            if (fieldDef instanceof CompositeField)
            {
                newFieldDef = new CompositeField();
                copyFieldsAuditInfo((CompositeField)newFieldDef, (CompositeField)fieldDef);
            }
            else if (fieldDef instanceof CollectionField)
            {
                // Indexed and keyed collections are tested inside the collection branch so that
                // the copy keeps its concrete collection class.
                if (fieldDef instanceof IndexedCollectionField)
                {
                    newFieldDef = new IndexedCollectionField();
                }
                else if (fieldDef instanceof KeyedCollectionField)
                {
                    newFieldDef = new KeyedCollectionField();
                }
                else
                {
                    newFieldDef = new CollectionField();
                }

                CollectionField collfield = (CollectionField)fieldDef;
                ((CollectionField)newFieldDef).setContentType(collfield.getContentType());
            }
            else if (fieldDef instanceof SimpleField)
            {
                newFieldDef = new SimpleField();
            }
            else if (fieldDef instanceof ObjectRefField)
            {
                newFieldDef = new ObjectRefField();
                ObjectRefField srcorf = (ObjectRefField)fieldDef;
                ObjectRefField neworf = (ObjectRefField)newFieldDef;
                neworf.setReferencedType(srcorf.getReferencedType());
            }
            else
            {
                throw new RuntimeException("AuditMapImpl.copyFieldsAuditInfo: unknown fieldDef: " + fieldDef);
            }

            if (newFieldDef != null)
            {
                copyFieldAuditInfo(newFieldDef, fieldDef);
                destField.addField(fieldNames[i], newFieldDef);
            }
        }
    }

    /**
     * Every source field must carry an audit extension. A SimpleFieldInfo source yields a
     * SimpleFieldInfoImpl with its free-text and comment flags copied, and any other extension
     * yields a CompositeFieldInfoImpl. In both cases the auditing level is copied and the new
     * extension is linked to this map, all while it is in populating mode.
     */
    private void copyFieldAuditInfo(FieldDef destField, FieldDef srcField)
    {
        destField.setID(srcField.getID());

        AuditInfo fieldEx = (AuditInfo)srcField.getExtension(FieldAuditInfo.class);
        FieldAuditInfo newFieldEx;
        if (fieldEx instanceof SimpleFieldInfo)
        {
            newFieldEx = new SimpleFieldInfoImpl();
            ((FieldAuditInfoImpl)newFieldEx).setPopulating(true);

            // Copy Free Text Entry and Comment flag for Simple Field
            if (((SimpleFieldInfo)fieldEx).isFreeTextEntryEnabled())
                ((SimpleFieldInfo)newFieldEx).enableFreeTextEntry();
            else
                ((SimpleFieldInfo)newFieldEx).disableFreeTextEntry();

            if (((SimpleFieldInfo)fieldEx).isCommentEnabled())
                ((SimpleFieldInfo)newFieldEx).enableComment();
            else
                ((SimpleFieldInfo)newFieldEx).disableComment();
        }
        else
        {
            newFieldEx = new CompositeFieldInfoImpl();
            ((FieldAuditInfoImpl)newFieldEx).setPopulating(true);
        }
        newFieldEx.setAuditing(fieldEx.getAuditing());

		((FieldAuditInfoImpl)newFieldEx).setParentMap(this);
        destField.addExtension(FieldAuditInfo.class, newFieldEx);

        ((FieldAuditInfoImpl)newFieldEx).setPopulating(false);
    }

    /**
     * The name is always the audited type's name; without a type this throws, and so does
     * toString.
     */
    public String getName()
    {
        if( getAuditedType() == null )
            throw new AuditRuntimeException( "Audit map is not associated with a type" );

        return getAuditedType().getName();
    }

    public void setName( String name )
    {
    }

    public String getType()
    {
        return "AB.Audit.Map";
    }

	/**
	 * Names are capped at 80 characters; other attributes use the inherited limits.
	 */
	public int getMaxLength( String attrName )
	{
		if( attrName.equals( "Name" ) )
			return 80;
		else return super.getMaxLength( attrName );
	}

	/**
	 * The flag is set first so it is kept even without a type, and setAuditedType applies it once
	 * a type is attached. With a type, the root extension (which setAuditedType guarantees) is
	 * updated and the map is marked modified.
	 */
	public void disableAuditing()
	{
        mEnabled = false;
        if (mType == null)
        {
            return;
        }
        CompositeField topField = mType.getTypeDefinition();
        CompositeFieldInfo cfii =
            (CompositeFieldInfo)topField.getExtension(FieldAuditInfo.class);
        cfii.disableAuditing();
        setModified(true);
    }

    /**
     * Mirror of disableAuditing, with the same order and the same early return when no type is
     * attached.
     */
    public void enableAuditing()
    {
		mEnabled = true;
                if (mType == null)
                {
                    return;
                }
        CompositeField topField = mType.getTypeDefinition();

        CompositeFieldInfo cfii =
            (CompositeFieldInfo)topField.getExtension(FieldAuditInfo.class);
        cfii.enableAuditing();
        setModified(true);

	}

	public boolean isAuditingEnabled()
	{
		return mEnabled;
	}

    /**
     * Boolean-property form of enableAuditing and disableAuditing, so setting it also updates the
     * root extension.
     */
    public void setMapEnabledFlag(boolean b)
    {
        if (b)
        {
            enableAuditing();
        }
        else
        {
            disableAuditing();
        }
    }

    public boolean getMapEnabledFlag()
    {
        return isAuditingEnabled();
    }

    public String toString()
    {
        return getName();
    }

	/**
	 * Reports an attribute change to the AuditClient service, tagged with the audit group's name,
	 * ID and versions. Nothing is sent while the map is populating or new, so loading or copying a
	 * map (copyData marks it new) produces no audit record. In every other case an audit group
	 * must be set.
	 */
	private void auditChange(
                         String[] attr,
                         String oldValue,
                         String newValue )
	{
		if( isPopulating() || isNew() )
		{
			return ;
		}
	    AuditClient mClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy("AuditClient");

		mClient.attributeModifiedAudit(mAuditGroup.getName(),
                                     attr, mAuditGroup.getID(),
                                     mAuditGroup.getMajorVersion(),
                                     mAuditGroup.getMinorVersion(), oldValue, newValue);
	}
}

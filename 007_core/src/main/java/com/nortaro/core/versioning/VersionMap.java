package com.nortaro.core.versioning;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditNamedObject;
import com.nortaro.core.audit.types.TopLevelType;

/**
 * This object configures the version information for a top level object. The setting takesing
 * precedence one over another when types are nested. Downward inheritance allowed to provide
 * default cascading. However, cyclic nesting will not be allowed. Thus the tree structure of
 * the containment definition will be preserved.
 * <p/>
 * This object can be created by the system administrator. The version definition can be changed
 * so as to apply the versioning on demand. Versioning itself needs to be configured against each
 * top level type. This object is created against the type during the deployment.
 */
public interface VersionMap extends AuditNamedObject, Versionable
{
    /**
     * Gets ID of the map
     *
     * @return ID of the map
     */
    public ABID getID();

    /**
     * Gets the audit group of the map
     *
     * @return Audit group
     */
    public AuditGroup getAuditGroup();

    /**
     * Gets the versioned type
     *
     * @return Versioned type
     */
    public TopLevelType getVersionedType();

    /**
     * Sets the versioned properties. The properties are actually defined in the type
     */
    public void setVersionedType(TopLevelType type);

    /**
     * Gets the version setting for a top level field.
     *
     * @param attrName Attribute name
     * @return Version setting
     */
    public VersionInfo getVersionSetting(String attrName);

    /**
     * Gets the version setting via the full path name
     *
     * @param fullAttrName Full path to the attribute
     * @return Version setting
     */
    public VersionInfo getVersionSetting(String[] fullAttrName);

}

package com.nortaro.core.versioning;

import com.nortaro.core.abid.ABID;

/**
 * The versioning information can be used for many types. The information is attached to the attribute
 * of the type. For instance, if attribute A of type B has a versioning support, the history information
 * for attribute A of type B can be attached as separate fields.
 * <p/>
 * The relationship data caused by changes to the attribute is not versioned out. Instead, they are
 * attributed to the major version of the record involved. Relationships come into play only for object
 * reference and collection types.
 */
public interface VersioningSP
{
    /**
     * Queries an instance of a versionable business object
     *
     * @param id           ID of the business object
     * @param majorVersion Major version to look for. If null, it is a latest retrieval.
     * @param minorVersion Minor version to look for. If null, it is a latest retrieval.
     */
    public Object query(ABID id, Integer majorVersion, Integer minorVersion);

    /**
     * If the version number is specified, determines if it is the latest
     *
     * @param id           ID of the business object
     * @param majorVersion Major version
     * @param minorVersion Minor version
     * @return True if it is the latest
     */
    public boolean isCurrent(ABID id, Integer majorVersion, Integer minorVersion);

}

package com.nortaro.core.versioning;

/**
 * Version numbers are boxed Integer values; TypeVersionObject defaults them to 1 and 0.
 */
public interface Versionable
{
    /**
     * Versionable entities have major, minor version numbers
     *
     * @return Major version number
     */
    public Integer getMajorVersion();

    /**
     * Versionable entities have major, minor version numbers
     *
     * @return Minor version number
     */
    public Integer getMinorVersion();
}

/*
 * Adds setters for major and minor version, a status string and a last-modified date to the
 * read-only version getters of Versionable.
 */
package com.nortaro.core.audit.types.impl;

import com.nortaro.core.versioning.Versionable;

import java.io.Serializable;
import java.util.Date;

/**
 * Properties required for a object that needs to be versioned
 */
public interface AdminTypeVersionable extends Versionable, Serializable
{
    /**
     * Values meant for setStatus; nothing in this interface checks that a status is one of them.
     */
    static public final String STATUS_CURRENT = "CURRENT";
    static public final String STATUS_MODIFIED = "MODIFIED";
    static public final String STATUS_OBSOLETE = "OBSOLETE";

    public void setMajorVersion(Integer major);

    public void setMinorVersion(Integer minor);

    public String getStatus();

    public void setStatus(String status);

    public Date getLastModifiedDate();

    public void setLastModifiedDate(Date date);
}

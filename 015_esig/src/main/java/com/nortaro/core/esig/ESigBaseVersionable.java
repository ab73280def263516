/*
 * Adds Versionable support, a status string, a timestamp and a userstamp to the shared esig base
 * contract.
 */
package com.nortaro.core.esig;

import com.nortaro.core.versioning.Versionable;

import java.sql.Timestamp;

/**
 *
 * Base interface for all Esig related objects.
 */
public interface ESigBaseVersionable extends ESigBase, Versionable
{
    /**
     * Plain String constants, so compare status values with equals.
     */
    public static final String STATUS_CURRENT = "CURRENT";
    public static final String STATUS_MODIFIED = "MODIFIED";
    public static final String STATUS_OBSOLETE = "OBSOLETE";

    public String getStatus();

    public Timestamp getTimestamp();

    public String getUserstamp();

}

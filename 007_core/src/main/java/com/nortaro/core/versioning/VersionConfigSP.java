package com.nortaro.core.versioning;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.security.StaleDataException;

import java.util.Collection;

public interface VersionConfigSP
{
    /**
     * Service name constant. Inserts take their own audit group, which may be held apart from the
     * data groups. Queries return one map for a type ID plus a group name, or a collection for a
     * whole group. Updates may throw StaleDataException.
     */
    static public final String NAME = "VersionConfigSP";

    /**
     * Delete version map
     *
     * @param map Map to be deleted
     */
    public void delete(VersionMap map);

    /**
     * A separate audit group is provided for version space. This may be in a different
     * database while other audit groups correspond to data. This separate processing
     * should somehow work around the transaction boundary issues
     *
     * @param versionConfigs Collection of configurations
     */
    public Collection insert(Collection versionConfigs, AuditGroup vswsGroup);

    /**
     * A separate audit group is provided for version space. This may be in a different
     * database while other audit groups correspond to data. This separate processing
     * should somehow work around the transaction boundary issues
     *
     * @param vdata Version map
     */
    public VersionMap insert(VersionMap vdata, AuditGroup vswsGroup);

    /**
     * Queries via data group. Multiple version maps may be registered. However,
     * only one should be active at the same time.
     *
     * @param id        ID of participating type
     * @param dataGroup Data group
     */
    public VersionMap queryByDataGroup(ABID id, String dataGroup);

    /**
     * Queries via data group. Multiple version maps may be registered. However,
     * only one should be active at the same time.
     *
     * @param dataGroup Data group
     */
    public Collection queryByDataGroup(ABID dataGroup);

    /**
     * Queries via audit group. Multiple version maps may be registered. However,
     * only one should be active at the same time.
     *
     * @param id        ID of participating type
     * @param auditName Audit group name
     */
    public VersionMap queryByAuditGroup(ABID id, String auditName);

    /**
     * Queries via audit group. Multiple version maps may be registered. However,
     * only one should be active at the same time.
     *
     * @param id Data group
     */
    public Collection queryByAuditGroup(ABID id);

    /**
     * Updates a version map
     *
     * @param va Version map to be updated
     */
    public VersionMap update(VersionMap va) throws StaleDataException;

    /**
     * Inserts/updates a collection of version maps
     *
     * @param vmaps Collection of version maps
     */
    public Collection update(Collection vmaps) throws StaleDataException;
}

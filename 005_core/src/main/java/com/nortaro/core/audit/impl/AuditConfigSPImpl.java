/*
 * Serves audit settings (the audit system, audit groups, audit maps and action-group audit info)
 * by passing reads, inserts and deletes to one persistence object shared by every instance. An
 * update never overwrites in place. supersede checks that a stored copy exists and is not newer,
 * then marks the object MODIFIED and writes it over the stored version. nextVersion then raises
 * the minor version and marks it CURRENT, and the same object is inserted again as the new
 * version. The batch update methods apply the single update to each element in iteration order.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditBase;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditSystem;
import com.nortaro.core.audit.db.AuditConfigDB;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The audit configuration service. Reads and inserts go to the persistence; an update keeps the
 * stored version as MODIFIED and inserts the object as the next minor version, CURRENT (as
 * VersionConfigSPImpl does for version maps).
 */
public class AuditConfigSPImpl implements AuditConfigSP
{
    /**
     * Shared by all instances and filled by the first constructor call; later constructors keep
     * whatever is already set.
     */
    static AuditConfigPersistence sPersistence = null;

    public AuditConfigSPImpl()
    {
        if (sPersistence == null)
        {
            // The implementation class is taken from a property first; AuditConfigDB is used only
            // when that lookup gives null.
            sPersistence = (AuditConfigPersistence) Util.getInstanceFromProperty("com.nortaro.core.audit.impl.AuditConfigPersistence");
            if (sPersistence == null)
                sPersistence = new AuditConfigDB();
        }
    }

    /** Marks obj MODIFIED so that its stored version is kept as such; stale objects are refused. */
    private static void supersede(AuditBase obj, AuditBase stored) throws StaleDataException
    {
        // A missing stored copy ends the update before anything is written.
        if (stored == null)
            throw new NoSuchObjectException("Audit setting (ID: " + obj.getID() + ") does not exist in the system");
        // Staleness is judged only when both objects carry a last-modified date; an equal date
        // passes, and only a strictly earlier date on the incoming object is refused.
        if (obj.getLastModifiedDate() != null && stored.getLastModifiedDate() != null
            && obj.getLastModifiedDate().before(stored.getLastModifiedDate()))
            throw new StaleDataException();
        ((AdminAuditVersionable) obj).setStatus("MODIFIED");
    }

    /**
     * Only the minor version moves, for example 2.3 becomes 2.4; the major version stays the same.
     * The object is changed in place, so the caller's reference is the one that gets inserted.
     */
    private static void nextVersion(AuditBase obj)
    {
        AdminAuditVersionable v = (AdminAuditVersionable) obj;
        v.setMinorVersion(new Integer(v.getMinorVersion().intValue() + 1));
        v.setStatus("CURRENT");
    }

    public AuditSystem queryAuditSystem() { return sPersistence.queryAuditSystem(); }

    /**
     * The order matters because the same object is written twice. The update first stores it as
     * the superseded row, still carrying the old version and MODIFIED; after nextVersion it is
     * inserted as the new CURRENT row.
     */
    public AuditSystem update(AuditSystem system) throws StaleDataException
    {
        supersede(system, sPersistence.queryAuditSystem());
        sPersistence.update(system);
        nextVersion(system);
        return sPersistence.insert(system);
    }

    /**
     * Inserts go straight to the persistence with no staleness check or version change.
     */
    public AuditGroup insert(AuditGroup group) { return sPersistence.insert(group); }
    public Collection insertAuditGroups(Collection c) { return sPersistence.insertAuditGroups(c); }

    public AuditGroup update(AuditGroup group) throws StaleDataException
    {
        supersede(group, sPersistence.query(group.getID()));
        sPersistence.update(group);
        nextVersion(group);
        return sPersistence.insert(group);
    }

    /**
     * Groups are updated one by one; if one throws, the groups updated before it stay updated,
     * because this method does not undo them.
     */
    public Collection updateAuditGroups(Collection c) throws StaleDataException
    {
        ArrayList updated = new ArrayList();
        for (Iterator itr = c.iterator(); itr.hasNext();)
            updated.add(update((AuditGroup) itr.next()));
        return updated;
    }

    public AuditGroup query(String name) { return sPersistence.query(name); }
    public AuditGroup query(ABID id) { return sPersistence.query(id); }
    public AuditGroup queryByDataGroup(ABID dataGroupId) { return sPersistence.queryByDataGroup(dataGroupId); }
    public AuditGroup query(ABID id, Integer majorVersion, Integer minorVersion) { return sPersistence.query(id, majorVersion, minorVersion); }
    public Collection queryAuditGroups() { return sPersistence.queryAuditGroups(); }
    public AuditGroup queryDefaultAuditGroup() { return sPersistence.queryDefaultAuditGroup(); }
    public void delete(AuditGroup group) { sPersistence.delete(group); }

    public AuditMap queryAuditMap(ABID auditGroupId, String name) { return sPersistence.queryAuditMap(auditGroupId, name); }
    public AuditMap queryAuditingAuditMap() { return sPersistence.queryAuditingAuditMap(); }
    public Collection queryAuditMaps(AuditGroup auditGroup) { return sPersistence.queryAuditMaps(auditGroup); }

    /**
     * Follows the same supersede, write, bump and insert order as the group update; the new
     * version is inserted under the map's own audit group.
     */
    public AuditMap update(AuditMap auditMap) throws StaleDataException
    {
        supersede(auditMap, sPersistence.queryAuditMap(auditMap.getID()));
        sPersistence.update(auditMap);
        nextVersion(auditMap);
        return sPersistence.insert(auditMap, auditMap.getAuditGroup());
    }

    public Collection updateAuditMaps(Collection maps) throws StaleDataException
    {
        ArrayList updated = new ArrayList();
        for (Iterator itr = maps.iterator(); itr.hasNext();)
            updated.add(update((AuditMap) itr.next()));
        return updated;
    }

    public AuditMap insert(AuditMap map, AuditGroup auditGroup) { return sPersistence.insert(map, auditGroup); }
    public Collection insertAuditMaps(Collection maps, AuditGroup auditGroup) { return sPersistence.insertAuditMaps(maps, auditGroup); }
    public void delete(AuditMap auditMap) { sPersistence.delete(auditMap); }

    public Collection queryActionGroupAuditInfos(AuditGroup auditGroup) { return sPersistence.queryActionGroupAuditInfos(auditGroup); }
    public ActionGroupAuditInfo queryActionGroup(ABID auditGroupId, String actionGroupName) { return sPersistence.queryActionGroupAuditInfo(auditGroupId, actionGroupName); }
    public ActionGroupAuditInfo queryActionGroup(ABID auditGroupId, ABID actionGroupId) { return sPersistence.queryActionGroupAuditInfo(auditGroupId, actionGroupId); }
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] auditGroupIds, String actionGroupName) { return sPersistence.queryActionGroup(auditGroupIds, actionGroupName); }
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] auditGroupIds, ABID actionGroupId) { return sPersistence.queryActionGroup(auditGroupIds, actionGroupId); }

    /**
     * Follows the same versioned update, keyed by the info's ID and reinserted under its audit
     * group.
     */
    public ActionGroupAuditInfo update(ActionGroupAuditInfo info) throws StaleDataException
    {
        supersede(info, sPersistence.queryActionGroupAuditInfo(info.getID()));
        sPersistence.update(info);
        nextVersion(info);
        return sPersistence.insert(info, info.getAuditGroup());
    }

    public Collection updateActionGroupInfos(Collection infos) throws StaleDataException
    {
        ArrayList updated = new ArrayList();
        for (Iterator itr = infos.iterator(); itr.hasNext();)
            updated.add(update((ActionGroupAuditInfo) itr.next()));
        return updated;
    }

    public ActionGroupAuditInfo insert(ActionGroupAuditInfo info, AuditGroup auditGroup) { return sPersistence.insert(info, auditGroup); }
    public Collection insertActionGroupInfos(Collection infos, AuditGroup auditGroup) { return sPersistence.insertActionGroupInfos(infos, auditGroup); }
    public void delete(ActionGroupAuditInfo info) { sPersistence.delete(info); }
}

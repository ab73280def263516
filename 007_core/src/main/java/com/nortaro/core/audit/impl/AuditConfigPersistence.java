/*
 * Declares storage operations for the audit configuration. Audit maps and action group settings
 * are inserted together with the AuditGroup they are kept under, but updated and deleted alone.
 * Both can also be found by data group ID. Bulk operations take and return raw Collections.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditSystem;

import java.util.Collection;

/**
 * Storage for the audit configuration: the audit system, audit groups with their audit maps and
 * action group audit settings. AuditConfigDB keeps them in the database.
 */
public interface AuditConfigPersistence {

    /**
     * queryAuditSystem takes no key; insert and update each take an AuditSystem and return one.
     */
    public AuditSystem queryAuditSystem();
    public AuditSystem update(AuditSystem auditSystem);
    public AuditSystem insert(AuditSystem auditSystem);
    public void updateAuditSettingVersion();
    /**
     * insertAuditGroups is the bulk form of insert, over a raw Collection.
     */
    public AuditGroup insert(AuditGroup auditGroup);
    public Collection insertAuditGroups(Collection auditGroups);
    /**
     * Overloads look up a group by name, by its own ABID, by ABID with major and minor version, or
     * by ABID with a status string.
     */
    public AuditGroup query(String auditGroupName);
    public AuditGroup query(ABID auditGroupID);
    /**
     * This one takes the ABID of a data group, not of the audit group.
     */
    public AuditGroup queryByDataGroup(ABID dataGroupID);
    public AuditGroup query(ABID auditGroupID, Integer auditGroupMajorVer, Integer auditGroupMinorVer);
    public AuditGroup query(ABID auditGroupID, String status);
    public Collection queryAuditGroups();
    public AuditGroup queryDefaultAuditGroup();
    public AuditGroup update(AuditGroup auditGroup);
    public Collection updateAuditGroups(Collection auditGroups);
    public void delete(AuditGroup auditGroup);
    /**
     * The group passed alongside is the one the map is inserted under.
     */
    public AuditMap insert(AuditMap map, AuditGroup group);
    public Collection insertAuditMaps(Collection mapColl, AuditGroup group);
    public Collection queryAuditMaps(AuditGroup group);
    public Collection updateAuditMaps(Collection mapColl);
    public AuditMap update(AuditMap auditMap);
    public AuditMap queryAuditMap(ABID auditMapID);
    public AuditMap queryAuditingAuditMap();
    /**
     * A map can also be found by a data group ID paired with a type name.
     */
    public AuditMap queryAuditMap(ABID dataGroupID, String typeName);
    public void delete(AuditMap auditMap);
    public Collection queryActionGroupAuditInfos(AuditGroup group);
    /**
     * An action group setting is found by its own ID, or by a data group ID paired with an action
     * group ID or name.
     */
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID actionGroupAuditInfoID);
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID dataGroupID, ABID actionGroupID);
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID dataGroupID, String actionGroupName);
    /**
     * These take several data group IDs at once and return an array instead of a single result.
     */
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] dataGroupIDs, String actionGroupName);
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] dataGroupIDs, ABID actionGroupID);
    /**
     * As with maps, the group is given only on insert.
     */
    public ActionGroupAuditInfo insert(ActionGroupAuditInfo info, AuditGroup auditGroup);
    public ActionGroupAuditInfo update(ActionGroupAuditInfo info);
    public Collection insertActionGroupInfos(Collection infoCol, AuditGroup group);
    public Collection updateActionGroupInfos(Collection infoColl);
    public void delete(ActionGroupAuditInfo info);
}

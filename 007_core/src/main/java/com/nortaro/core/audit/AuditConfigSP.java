/*
 * Service interface for reading and saving audit configuration: the audit system record, audit
 * groups, the audit maps that hold per-type settings within a group, and the action group audit
 * infos that hold per-action-group settings. Inserts of maps and infos take the owning audit
 * group. Updates declare StaleDataException for versioned data that has changed since it was read.
 */
package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;

import java.util.Collection;

public interface AuditConfigSP
{
    /**
     * Lookup key for this service, in the same style as the AuditClient.NAME and
     * AuditRecordSP.NAME keys passed to ProxyFactory.
     */
    public static String NAME = "AuditConfigSP";
    
    public AuditSystem queryAuditSystem();
    public AuditSystem update(AuditSystem system) throws StaleDataException;
    
    public AuditGroup insert(AuditGroup group);
    public Collection insertAuditGroups(Collection c);

    public AuditGroup update(AuditGroup group) throws StaleDataException;
    public Collection updateAuditGroups(Collection c) throws StaleDataException;

    public AuditGroup query(String name);
    public AuditGroup query(ABID id);
    public AuditGroup queryByDataGroup(ABID dataGroupId);
    /**
     * Looks up one specific version of a group, identified by id plus major and minor version
     * numbers.
     */
    public AuditGroup query(ABID id, Integer majorVersion, Integer minorVersion);
    public Collection queryAuditGroups();
    public AuditGroup queryDefaultAuditGroup();
    
    public void delete(AuditGroup group);

    /**
     * Audit maps hold the auditing settings of an audited type within an audit group.
     */
    public AuditMap queryAuditMap(ABID auditGroupId, String name);
    public AuditMap queryAuditingAuditMap();
    public Collection queryAuditMaps(AuditGroup auditGroup);
    public AuditMap update(AuditMap auditMap) throws StaleDataException;
    public Collection updateAuditMaps(Collection audiMaps) throws StaleDataException;
    public AuditMap insert(AuditMap start, AuditGroup auditGroup);
    public Collection insertAuditMaps(Collection maps, AuditGroup auditGroup);
    public void delete(AuditMap auditMap);

    /**
     * Action group audit infos hold the auditing settings of an action group within an audit group.
     */
    public Collection queryActionGroupAuditInfos(AuditGroup auditGroup);
    public ActionGroupAuditInfo queryActionGroup(ABID auditGroupId, String actionGroupName);
    public ActionGroupAuditInfo queryActionGroup(ABID auditGroupId, ABID actionGroupId);
    /**
     * Array variants look up the same action group, by name or by id, across several audit groups
     * in one call.
     */
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] auditGroupIds, String actionGroupName);
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] auditGroupIds, ABID actionGroupId);

    public ActionGroupAuditInfo update(ActionGroupAuditInfo info) throws StaleDataException;
    /**
     * Bulk variants take untyped Collections, so element types are not checked at compile time.
     */
    public Collection updateActionGroupInfos(Collection infos) throws StaleDataException;
    public ActionGroupAuditInfo insert(ActionGroupAuditInfo info, AuditGroup auditGroup);
    public Collection insertActionGroupInfos(Collection infos, AuditGroup auditGroup);
    public void delete(ActionGroupAuditInfo info);
}

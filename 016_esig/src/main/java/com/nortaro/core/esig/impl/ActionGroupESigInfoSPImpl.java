package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ActionGroupESigInfoSP;
import com.nortaro.core.esig.db.ActionGroupESigInfoPersistenceDB;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is an implementation of ActionGroupESigInfoSP interface.
 *
 * It is used to manage ActionGroupESigInfo table in DB.
 *
 */
public class ActionGroupESigInfoSPImpl implements ActionGroupESigInfoSP {
    /**
     * Persistence which accesses an underlying persistence
     * store to get and save ActionGroupESigInfo instances.
     * It is assigned in the constructor or through set().
     */
    static ActionGroupESigInfoPersistence sPersistence;

    /**
     * Create a new ActionGroupESigInfoSPImpl.
     */
    public ActionGroupESigInfoSPImpl() {
        // The persistence is static and resolved only once, on first construction. Later
        // constructions and instance() calls reuse it, so changing the property after that point
        // has no effect unless set() is called.
        if (sPersistence == null) {
            // A class named by this property takes precedence. The database-backed persistence is
            // the fallback when the lookup yields null.
            sPersistence = (ActionGroupESigInfoPersistence)
                    Util.getInstanceFromProperty(
                            "com.nortaro.core.esig.impl.ActionGroupESigInfoPersistence");
            if (sPersistence == null)
                sPersistence = new ActionGroupESigInfoPersistenceDB();
        }
    }

    /**
     * Returns a new instance of ActionGroupESigInfoSPImpl.
     *
     * @return A new instance which is implementing ActionGroupESigInfoSP class
     */
    public static ActionGroupESigInfoSP instance() {
        return new ActionGroupESigInfoSPImpl();
    }

    /**
     * Replaces the persistence used by all instances.
     */
    public void set(ActionGroupESigInfoPersistence persistence) {
        // Because the field is static, this replaces the persistence for every instance, including
        // ones created earlier. A later constructor call will not override it, since the field is
        // then non-null.
        sPersistence = persistence;
    }

    /**
     * Creates new ActionGroupESigInfo instance.
     * A new ABID will be created for that ActionGroupESigInfo.
     * 创建ESIGinfo，并将ESIG信息传入到DB中 相关表中
     * @param agei ActionGroupESigInfo which requires to be created.
     * @return ActionGroupESigInfo which contains ABID of created ActionGroupESigInfo.
     */
    public ActionGroupESigInfo create(ActionGroupESigInfo agei) {
        // The same object is returned. Any ID the persistence generates must be set on this
        // instance for the caller to see it.
        sPersistence.create(agei);
        return agei;
    }

    /**
     * Creates new ActionGroupESigInfo.
     *
     * @param actionGroups Action groups which require to be used to create ESign information.
     * @param ag Audit group which has to be used to create ESign information.
     */
    public void create(Collection actionGroups, AuditGroup ag) {
        sPersistence.create(actionGroups, ag);
    }

    /**
     * Query a Collection of ActionGroupESigInfo with the specified audit group.
     * The query data are related to AuditGroup.
     *
     * @param ag Audit group which needs to be used to query ESign information.
     * @return Collection;ESign information of the specified audit group.
     */
    public Collection query(AuditGroup ag){
        // The cast requires the persistence to return an ArrayList. Any other Collection type
        // throws ClassCastException here.
        return (ArrayList)sPersistence.query(ag);
    }

    /**
     * Queries ActionGroupESigInfo with the specified ABID.
     *
     * @param actionGroupESigInfoID Action group ESign info ID which needs to be queried.
     * @return ESign information which relates to specified Id,
     * if no such record exists will be null.
     */
    public ActionGroupESigInfo query(ABID actionGroupESigInfoID) {
        return sPersistence.query(actionGroupESigInfoID);
    }

    /**
     * Queries ActionGroupESigInfo with the specified name and audit group.
     * The query data are related to AuditGroup.
     *
     * @param actionGroupName Name which needs to be used to query ESign information.
     * @param ag Audit group which needs to be used to query ESign information.
     * @return ESign information of the specified action group name
     *              and the specified audit group,
     *              if no such record exists will be null.
     */
    public ActionGroupESigInfo query(String actionGroupName, AuditGroup ag) {
        return sPersistence.query(actionGroupName, ag);
    }

    /**
     * Queries ActionGroupESigInfo with the specified action name and audit group.
     * The query data are related to AuditGroup.
     *
     * @param actionName Action name which needs to be used to query ESign information.
     * @param ag Audit group which needs to be used to query ESign information.
     * @return ESign information of the specified action name
     *              and the specified audit group,
     *              if no such record exists will be null.
     */
    public ActionGroupESigInfo queryByActionName(String actionName, AuditGroup ag) {
        return sPersistence.queryByActionName(actionName, ag);
    }

    /**
     * Query ActionGroupESigInfo by data group ID and action group name.
     *
     * @param dataGroupID DataGroup ABID which is used to query audit group information.
     * @param actionGroupName Name which is used to query ESign information.
     * @return ESign information which relates to specified ABID,
     *              if no such record exists will be null.
     */
    public ActionGroupESigInfo query(ABID dataGroupID, String actionGroupName) {
        // ESign info is stored per audit group, so the data group is first resolved to its audit
        // group through the synchronous proxy.
        AuditConfigSP auditConfigSP = (AuditConfigSP)
                ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        AuditGroup ag = auditConfigSP.queryByDataGroup(dataGroupID);

        // The audit group is passed as returned by queryByDataGroup, without any check of its own.
        return sPersistence.query(actionGroupName, ag);
    }

    /**
     * Queries ActionGroupESigInfo with the specified data group ID and action group ID.
     *
     * @param dataGroupID DataGroup ABID which is used to query audit group information.
     * @param actionGroupID ActionGroup ABID which is used to query ESign information.
     * @return ESign information which relates to specified ABID,
     *              if no such record exists will be null.
     */
    public ActionGroupESigInfo query(ABID dataGroupID, ABID actionGroupID) {
        AuditConfigSP auditConfigSP = (AuditConfigSP)
                ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
        AuditGroup ag = auditConfigSP.queryByDataGroup(dataGroupID);

        // Query actionGroup with actionGroupABID
        ActionGroupSP actionGroupSP = (ActionGroupSP)
                ProxyFactory.instance().getSyncSPProxy("ActionGroupSP");
        // Records are keyed by action group name, not ID, so the ID is resolved to an ActionGroup
        // to get its name.
        ActionGroup am = actionGroupSP.query(actionGroupID);

        // The name is read without a null check, so actionGroupID must identify an action group
        // that ActionGroupSP returns.
        return sPersistence.query(am.getName(), ag);
    }

    /**
     * Updates the specified ActionGroupESigInfo instance.
     *
     * @param agei ActionGroupESigInfo which needs to be updated.
     * @return Updated ActionGroupESigInfo.
     * @throws StaleDataException;if the agei provided here was modified
     *         by others, StaleDataException will thrown.
     */
    public ActionGroupESigInfo update(ActionGroupESigInfo agei)
            throws StaleDataException {
        // Stale-data detection is left to the persistence, and its exception passes through
        // unchanged.
        return sPersistence.update(agei);
    }


    /**
     * Updates the Collection of ActionGroupESigInfo.
     * @param ags Collection; ActionGroupESigInfos which require to be updated.
     * @return Collection; updatedActionGroups will be return.
     * @throws StaleDataException having problems when update.
     */
    public Collection update(Collection ags) throws StaleDataException {
        return sPersistence.update(ags);
    }

    /**
     * Deletes the specified ActionGroupESigInfo.
     * @param actionGroupESigInfoID Action group ESign info which needs to be deleted.
     */
    public void delete(ABID actionGroupESigInfoID) {
        sPersistence.delete(actionGroupESigInfoID);
    }

    /**
     * Delete Collection of ActionGroupESigInfo.
     *
     * @param list Collection; ActionGroupESigInfos which require to be deleted.
     */
    public void delete(ArrayList list) {
        sPersistence.delete(list);
    }
}

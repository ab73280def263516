package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.security.StaleDataException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is persistence class for ActionGroupESigInfoSPImpl. It accesses an underlying
 * persistence store to save and retrieve ActionGroupESigInfo instances.
 *
 */
public interface ActionGroupESigInfoPersistence {

    /**
     * Creates ActionGroupESigInfo.
     * An ID will be generated for the ActionGroupESigInfo.
     * 创建ESIGinfo，并将ESIG信息传入到DB中
     * @param agei ActionGroupESigInfo which requires to be created.
     */
    void create(ActionGroupESigInfo agei);


    /**
     * For automatically setting, to create ActionGroupESigInfo
     * for action group

     * @param actionGroups Action groups which require to be created.
     * @param ag Audit group which contains action groups.
     */
    public void create(Collection actionGroups, AuditGroup ag);

    /**
     * Query actionGroupESigInfo with the specified audit
     * group has been set.
     *
     * @param ag Audit group which contains action group ESign Info.
     * @return Collection of ActionGroupESigInfo.
     */
    public Collection query(AuditGroup ag);

    /**
     * Query ActionGroupESigInfo by ID.
     * @param actionGroupESigInfoID Action group ESign info ID.
     * @return ActionGroupESigInfo with the specified ID.
     */
    ActionGroupESigInfo query(ABID actionGroupESigInfoID);

    /**
     * Query ActionGroupESigInfo by name and audit group.
     * @param actionGroupName Name which needs to be queried.
     * @param ag ActionGroup which contains the required action group ESign Info.
     * @return ActionGroupESigInfo with the specified name and audit group.
     */
    public ActionGroupESigInfo query(String actionGroupName, AuditGroup ag);

    /**
     * Query ActionGroupESigInfo by action name and audit group.
     * @param actionName Action name which needs to be queried.
     * @param ag ActionGroup which contains the required action group ESign Info.
     * @return ActionGroupESigInfo with the specified action name and audit group.
     */
    public ActionGroupESigInfo queryByActionName(String actionName, AuditGroup ag);

    /**
     * Updates ActionGroupESigInfo.
     * @param agei ActionGroupESigInfo which needs to be updated.
     */
    public ActionGroupESigInfo update(ActionGroupESigInfo agei)
            throws StaleDataException;

    /**
     *
     * Updates the Collection of ActionGroupESigInfo.
     * @param ags Collection; ActionGroupESigInfos which require to be updated.
     * @return Collection; updatedActionGroups will be return.
     * @throws StaleDataException having problems when update.
     */
    Collection update(Collection ags) throws StaleDataException;


    /**
     * Delete ActionGroupESigInfo with the specified ID.
     * @param actionGroupESigInfoID ActionGroupESigInfo ABID.
     */
    void delete(ABID actionGroupESigInfoID);

    /**
     * Delete list of ActionGroupESigInfo.
     * @param list Collection; ActionGroupESigInfos which require to be deleted.
     */
    public void delete(ArrayList list);
}

package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.security.StaleDataException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Data access interface for persisting ActionGroupESigInfo information.
 *
 */
public interface ActionGroupESigInfoSP
{
    /**
     * Registry key passed to ProxyFactory.instance().getSyncSPProxy(...) by ESigDialogInterceptor
     * to obtain the implementation. Several overloads share a name and differ only in parameter
     * types: query(AuditGroup) and query(ABID), query(ABID, String) and query(ABID, ABID),
     * delete(ABID) and delete(ArrayList). Passing a bare null for the differing argument is
     * therefore ambiguous at compile time and needs a cast. Only the update methods declare
     * StaleDataException. The create, query and delete methods declare no checked exception.
     */
    public static final String NAME = "ActionGroupESigInfoSP";

    /**
     * Create new ActionGroupESigInfo object.
     * @param actionGrp The object to be persisted
     * @return ActionGroupESigInfo object
     */
    public ActionGroupESigInfo create(ActionGroupESigInfo actionGrp);

    /**
     * Create new ActionGroupESigInfo objects.
     * @param actionGrps The objects to be persisted
     * @param rootAuditGrp The audit group to be associated with
     */
    public void create(Collection actionGrps, AuditGroup rootAuditGrp);

    /**
     * Query ActionGroupESigInfo objects configured for design audit group.
     *
     * @param rootAuditGrp The root audit group to be associated with
     * @return Collection of ActionGroupESigInfo objects
     */
    public Collection query(AuditGroup rootAuditGrp);

    /**
     * Query ActionGroupESigInfo object by id.
     *
     * @param esigInfoId The id of ActionGroupESigInfo
     * @return ActionGroupESigInfo object or null
     */
    public ActionGroupESigInfo query(ABID esigInfoId);

    /**
     * Get ActionGroupESigInfo object from the specified audit group matching the given action group name.
     *
     * @param actionGroupName The name of action group
     * @param auditGroup The audit group configured with action group
     * @return ActionGroupESigInfo object or null
     */
    public ActionGroupESigInfo query(String actionGroupName, AuditGroup auditGroup);

    /**
     * Get ActionGroupESigInfo object matching action group of specified esig action.
     *
     * @param eSigActionName The name of esig action
     * @param auditGroup The audit group configured with action group
     * @return ActionGroupESigInfo object or null
     */
    public ActionGroupESigInfo queryByActionName(String eSigActionName, AuditGroup auditGroup);

    /**
     * Get ActionGroupESigInfo object matching action group and esig action.
     *
     * @param actionGroupId The id of action group
     * @param eSigActionName The name of esig action
     * @return ActionGroupESigInfo object or null
     */
    public ActionGroupESigInfo query(ABID actionGroupId, String eSigActionName);

    /**
     * Get ActionGroupESigInfo object configured with specified action group and audit group.
     *
     * @param actionGroupId The id of action group
     * @param auditGroupId The id of audit group
     * @return ActionGroupESigInfo object or null
     */
    public ActionGroupESigInfo query(ABID actionGroupId, ABID auditGroupId);

    /**
     * Update ActionGroupESigInfo object.
     *
     * @param actionGrp The ActionGroupESigInfo to be updated
     * @return The updated ActionGroupESigInfo object
     */
    public ActionGroupESigInfo update(ActionGroupESigInfo actionGrp)
        throws StaleDataException;

    /**
     * Update ActionGroupESigInfo objects.
     *
     * @param actionGrps Collection of ActionGroupESigInfo objects to be updated
     * @return The updated ActionGroupESigInfo objects
     */
    public Collection update(Collection actionGrps)
        throws StaleDataException;

    /**
     * Delete ActionGroupESigInfo by ID.
     *
     * @param id The ID of ActionGroupESigInfo to the deleted
     */
    public void delete(ABID id);

    /**
     * Delete ActionGroupESigInfo objects by IDs.
     *
     * @param ids List of ActionGroupESigInfo IDs to be deleted
     */
    public void delete(ArrayList ids);
}

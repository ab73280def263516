package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.ReasonForChangeInfo;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.NoLoggedInUserException;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Splits one AuditRecordAction covering many objects into one record per data group. It uses the
 * config service, the popup and the transaction of the AuditClientImpl passed in.
 */
class AuditClientImplForCollectionsOfActions
{
    private AuditClientImpl m_impl;

    AuditClientImplForCollectionsOfActions(AuditClientImpl impl)
    {
        this.m_impl = impl;
    }

    /**
     * Audits the objects of an AuditRecordAction. If a reason is required, the user is asked
     * for it first. The objects are then grouped by data group and one AuditRecordAction per
     * data group is added to the transaction.
     *
     * @return false if the user cancelled the reason for change, true otherwise
     */
    boolean doActionCollectionAuditing(AuditRecordAction actionAuditRecord)
    {
        //
        // Step 1: Check if auditing is enabled, and if not, then go on with caller's business.
        //
        if(!m_impl.m_auditConfigSP.queryAuditSystem().isAuditingEnabled ())
            return true;

        //
        // Step 2: Create the ReasonForChangeInfo that will be used for one or more of these
        // AuditRecordAction objects to possibly need it.
        //
        ReasonForChangeInfo rfcInfo = new ReasonForChangeInfo(
            actionAuditRecord.getActionGroupName(),
            actionAuditRecord.getActionName(),
            actionAuditRecord.getAuditWindowText(),
            new Boolean(actionAuditRecord.isFreeTextEntryEnabled()), 
            new Boolean(actionAuditRecord.isCommentEnabled()));

        // The common state is a handy way of asking the object for the state because it is common
        // for all objects that must be audited inside this AuditRecordAction object.
        int commonStateForAllObjectInfos = actionAuditRecord.getAuditState();

        //
        // Step 2a: Ask the user for a reason if the state requires one (4).
        //
        if(commonStateForAllObjectInfos == 4)
        {
            // The popup fills rfcInfo. A null return action is treated like Cancel, and in both
            // cases nothing is added to the transaction.
            m_impl.popupReasonForChange(rfcInfo);
            if(rfcInfo.getReturnAction() == null)
                return false;
            // This tells us that the person clicked on the Cancel button
            if(rfcInfo.getReturnAction().booleanValue() == false)
                return false;
        }

        //
        // The reason will only exist if this object required a reason and was shown the popup box
        // and the user pressed "OK"
        //
        String reason = rfcInfo.getReason();

        // Used to look up the audit settings of each action group
        AuditConfigSP auditConfigSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

        //
        // Step 3: Get the list of objects to examine for the possibility of auditing
        //
        Collection listOfObjectsToPossiblyAudit = actionAuditRecord.getActionObjectInfos();

        //
        // Step 4: Loop through all objects and group the audited ones by data group.
        //
        Iterator iter = listOfObjectsToPossiblyAudit.iterator();

        // This is the list of all the unique header records, one per data group.
        ArrayList listOfUniqueAuditHeaderRecords = new ArrayList();

        // Holds only the most recent data group ID and action group name with their looked-up
        // info. Consecutive objects in the same group reuse it instead of querying again. For
        // example, groups A, A, B, A cost three queries, not two.
        class PerformanceCache
        {
            ABID dgid;
            String agn;
            ActionGroupAuditInfo agai;
        }

        PerformanceCache performanceCache = new PerformanceCache();

        while(iter.hasNext())
        {
            SecureObjectInfo soi = (SecureObjectInfo)iter.next();

            DataGroup dg = soi.getDataGroup();

            // to address performance
            ActionGroupAuditInfo actionGroupAuditInfo;

            // With a null action group name the cache is never used, so every object is queried.
            if((actionAuditRecord.getActionGroupName() != null) && (performanceCache.agn != null))
            {
                if(dg.getID().equals(performanceCache.dgid) &&
                   (actionAuditRecord.getActionGroupName().compareTo(performanceCache.agn) == 0))
                {
                    // Then we can just use the same action group and skip all the gets
                    actionGroupAuditInfo = performanceCache.agai;
                }

                else
                {
                    actionGroupAuditInfo = auditConfigSP.queryActionGroup(dg.getID(),
                                                                           actionAuditRecord.getActionGroupName());
                    performanceCache.agai = actionGroupAuditInfo;
                    performanceCache.dgid = dg.getID();
                    performanceCache.agn = actionAuditRecord.getActionGroupName();
                }
            }

            // Nothing cached yet or no action group name
            else
            {
                actionGroupAuditInfo = auditConfigSP.queryActionGroup(dg.getID(),
                                                                       actionAuditRecord.getActionGroupName());
                performanceCache.agai = actionGroupAuditInfo;
                performanceCache.dgid = dg.getID();
                performanceCache.agn = actionAuditRecord.getActionGroupName();
            }

            // Objects whose audit group has "audit" disabled are left out of every header record.
            AuditGroup auditGroup = actionGroupAuditInfo.getAuditGroup();

            if(auditGroup.isEnabled("audit") == false)
                continue; //on to next loop in for loop

            //
            // Step 5: A UniqueAuditHeaderRecord from this loop is either added to the
            // array or a reference to the existing one in the list is returned.
            //
            UniqueAuditHeaderRecords unique = getUniqueHeaderRecord(listOfUniqueAuditHeaderRecords, dg);

            // The first audited object of a data group creates that group's header record with its
            // own action group info. Later objects of the same group are added to it.
            if(unique == null)
            {
                unique = new UniqueAuditHeaderRecords(dg, actionGroupAuditInfo);
                listOfUniqueAuditHeaderRecords.add(unique);
            }

            //
            // Step 6: Store this object in the header record of its data group.
            //
            unique.addObjectInfo (soi);
        }
        // At this point, we are finished with examining the list.

        //
        // Step 7: Add one AuditRecordAction per header record to the transaction.
        // 
        callAuditingAPIForEachHeaderRecord(actionAuditRecord.getActionName(),
                                           reason,
                                           rfcInfo.getComment(),
                                           commonStateForAllObjectInfos,
                                           actionAuditRecord.getTransactionID(),
                                           listOfUniqueAuditHeaderRecords);
        // Also returns true when no object was audited. The list is then empty and nothing is
        // added.
        return true;
    }

    /**
     * The logged-in user is looked up before the loop, so NoLoggedInUserException is thrown even
     * when there are no header records.
     */
    private void callAuditingAPIForEachHeaderRecord(
        String actionName,
        String reason,
        String comment,
        int commonStateForAllObjectInfos,
        ABID txnID,
        ArrayList listOfUniqueAuditHeaderRecords)
    {
        //
        // Step 1: Get the person's real name and login name that will be associated with each action header
        //

        LoggedInUserServer loggedInUserServer = (LoggedInUserServer)ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");

        User user = loggedInUserServer.getLoggedInUser ();

        if(user == null)
        {
            throw new NoLoggedInUserException ("Audit failure: No user logged in.");
        }

        String loginName = user.getLoginName ();

        String fullName = user.getFullName ();

        //
        // Step 2: For each header record in the list
        //

        for(int ii = 0; ii < listOfUniqueAuditHeaderRecords.size(); ii++)
        {

            UniqueAuditHeaderRecords oneActionAuditHeaderRecord =
            (UniqueAuditHeaderRecords)listOfUniqueAuditHeaderRecords.get(ii);

            ActionGroupAuditInfo actionGroupAuditInfo = oneActionAuditHeaderRecord.getActionGroupAuditInfo();

            //
            // Step 2A: We'll need to know the data group id later one when we actually create the AuditRecordAction.
            // It doesn't get set in the AuditRecordAction automatically
            //

            DataGroup dg = oneActionAuditHeaderRecord.getDataGroup();

            // Whether the reason and comment are attached depends on this data group's own
            // auditing state. Whether the record is added depends on the common state of the
            // action record. The two can differ.
            int stateOfThisObjectInfo = actionGroupAuditInfo.getAuditing();

            //
            // Step 2B: Create the header record for this very iteration.
            //

            AuditRecordAction ara =
            new AuditRecordAction(
            txnID,
            dg.getID(),
            actionName,
            oneActionAuditHeaderRecord.getObjectInfos(),
            "");

            //
            // Step 2C: If this object needs reason info (4), add the reason
            //

            if(stateOfThisObjectInfo == 4)
            {
                ara.setReasonText (reason);

                ara.setCommentText (comment);
            }

            //
            // Step 2D: Only states 4 and 5 send the record off to the auditing mechanism.
            //

            if((commonStateForAllObjectInfos == 4) || 
               (commonStateForAllObjectInfos == 5))
            {
                //
                // Step 2D_i: These can be obtained once at the beginning and reused... Just to keep things easy...
                //

                ara.setUserName (loginName);

                ara.setFullName (fullName);

                // Records which version of the action group settings the audit was taken under.
                ara.setMapID(actionGroupAuditInfo.getID());
                ara.setMapMajorVersion(actionGroupAuditInfo.getMajorVersion());
                ara.setMapMinorVersion(actionGroupAuditInfo.getMinorVersion());

                //
                // Step 2D_ii: Head off to actually committing the record now....
                //

                m_impl.addRecordToTransaction(ara, ara.getTransactionID());

            }

        }

    }

    /**
     * Linear search using DataGroup.equals. Returns null when the data group has no record yet.
     */
    private UniqueAuditHeaderRecords getUniqueHeaderRecord(ArrayList list, DataGroup dg)
    {
        UniqueAuditHeaderRecords ret = null;

        for(int ii=0; ii < list.size(); ii++)
        {
            UniqueAuditHeaderRecords unique = (UniqueAuditHeaderRecords)list.get(ii);

            if(unique.getDataGroup().equals(dg))
            {
                ret = unique;
                break; // we don't want to go through the whole list
            }
        }
        return ret;

    }

}

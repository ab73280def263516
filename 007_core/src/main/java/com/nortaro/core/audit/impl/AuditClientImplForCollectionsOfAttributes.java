package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.ReasonForChangeInfo;
import com.nortaro.core.audit.ReasonForChangeInfoRecord;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.NoLoggedInUserException;

/**
 * Collects audited attribute changes, asks once for a reason covering all of them, and adds them
 * through the wrapped AuditClientImpl.
 */
class AuditClientImplForCollectionsOfAttributes
{

    private AuditClientImpl m_auditClient;

    AuditClientImplForCollectionsOfAttributes(AuditClientImpl auditclient)
    {
        m_auditClient = auditclient;
    }

    /**
     * Audits a collection of attribute changes. The auditable changes are gathered into a
     * ReasonForChangeInfo, the user is asked for a reason if any of them requires one, and
     * the records are then added to the transaction.
     *
     * @return false if the user cancelled the reason for change, true otherwise
     */
    boolean doAttributeCollectionAuditing(AuditRecordAttribute[] aras)
    {
        //
        // Step 1: Check if auditing is enabled, and if not, then go on with caller's business.
        //
        if(!
           this.m_auditClient.m_auditConfigSP.queryAuditSystem ().
           isAuditingEnabled ())
            return true;

        //
        // Step 2: Gather the auditable attributes of this list of audit records
        // into the ReasonForChangeInfo.
        //
        ReasonForChangeInfo rfcInfo = setupReasonInfoForCollections(aras);

        //
        // Step 3: Ask for a reason where needed and add the records to the transaction.
        //
        boolean status = doAuditingForCollectionsOfAttributes(rfcInfo);

        // Returns status unchanged. It is false only when the reason popup was cancelled.
        if (status == false) return false;
        else return true;

    }

        /**
         * Keeps only records that pass every filter below: a data group ID, an enabled audit map,
         * differing old and new values, an audit setting for the path, a form other than 0 or 6,
         * an enabled audit group, and no existing record. Each kept record is stamped with the map
         * ID and version.
         */
        private ReasonForChangeInfo setupReasonInfoForCollections(AuditRecordAttribute[] aras)
    {
        ReasonForChangeInfo rfcInfo = new ReasonForChangeInfo();

        class PerformanceCache
        {
            ABID dgid;
            String instanceType;
            AuditMap auditmap;
        }

        PerformanceCache performanceCache = new PerformanceCache();

        for(int ii = 0; ii < aras.length; ii++)
        {
            AuditRecordAttribute ara = aras[ii];

            if(ara.getDatagroupID() == null)
                continue;

            AuditMap auditMap = null;

            // Same single-entry cache as for action groups. A null instance type always queries.
            if((ara.getInstanceType() != null) && (performanceCache.instanceType != null))
            {
                if(ara.getDatagroupID().equals(performanceCache.dgid) &&
                   (ara.getInstanceType().compareTo(performanceCache.instanceType) == 0))
                {
                    // Then we can just use the same auditMap
                    auditMap = performanceCache.auditmap;
                }

                else
                {
                    auditMap = this.m_auditClient.m_auditConfigSP.queryAuditMap(ara.getDatagroupID(),
                                                                                ara.getInstanceType());
                    performanceCache.auditmap = auditMap;
                    performanceCache.dgid = ara.getDatagroupID();
                    performanceCache.instanceType = ara.getInstanceType();
                }
            }

            // Nothing cached yet or no instance type
            else {
                auditMap = this.m_auditClient.m_auditConfigSP.queryAuditMap(ara.getDatagroupID(), ara.getInstanceType());
                performanceCache.auditmap = auditMap;
                performanceCache.dgid = ara.getDatagroupID();
                performanceCache.instanceType = ara.getInstanceType();
            }

            // No audit map or auditing disabled for it
            if((auditMap == null) ||
               (auditMap.isAuditingEnabled() == false))
                continue;

            // To check whether a property has been modified, compare the old value to the new value.

            if(ara.getOldValue().equals(ara.getNewValue()))
                 // just skip if it is the same value
                continue;
            
            if(ara.getOldValue().equals(ara.getNewValue()))
                // just skip if it is the same value
                continue; // get the next one in the loop

            // The AuditInfo object record will come back with all
            // the information including whether the attribute is being
            // audited OR NOT
            AuditInfo auditInfo = auditMap.getAuditSetting ((String[]) ara.getAttributePath());

            // The default would be to never audit.
            if(auditInfo == null)
                continue;

            // The form is carried into rfcInfo. Later, 4 triggers the popup and only 4 and 5 are
            // added. Any other nonzero form except 6 is collected but never added to the
            // transaction.
            int reasonForm = auditInfo.getAuditing();

            // States 0 and 6 are not audited here
            if(reasonForm == AuditInfo.DISABLED) 
                continue;

            if (reasonForm == AuditInfo.OFF)
                continue;

            // Check to see if the auditable group has enabled the action... and if not, the user action continues on.
            AuditGroup auditGroup = auditMap.getAuditGroup ();

            if(auditGroup.isEnabled ("audit") == false)
                continue; //on to next loop in for loop

            // Already recorded changes are skipped, so they are neither collected nor counted
            // toward the popup.
            if (m_auditClient.recordExistCheck(ara) == true) { // if already exist, not counted
                continue;
            }

            String auditWindowText = auditGroup.getAuditWindowText();

            // The mapID, mapMajorVersion and mapMinorVersion have to get set on the record.

            ara.setMapID(auditMap.getID());
            // Stamping happens before the multi-record check, so a record that leads to the
            // exception below has already been stamped.
            ara.setMapMajorVersion(auditMap.getMajorVersion());
            ara.setMapMinorVersion(auditMap.getMinorVersion());

            // This case explicity handles multi-AttributeRecords.
            AuditRecordAttribute[] auditRecordAttributes = ara.getAuditRecordAttributes();

            if(auditRecordAttributes != null) {

                // Assumes the attached array has at least one element. Only the first element gets
                // its index folded into its path before the exception is thrown.
                AuditRecordAttribute firstAuditRecordAttr = auditRecordAttributes[0];
                if(firstAuditRecordAttr.getAttrIndex() != null) // to make it more readable...
                    firstAuditRecordAttr.setAttributePath(AuditClientImpl.getAttributePathWithIndex(
                                                                                    firstAuditRecordAttr.getAttributePath(),
                                                                                    firstAuditRecordAttr.getAttrIndex()));
                // An attached array of records is not supported yet.

                throw new RuntimeException("An AuditRecordAttribute object with an attached array of "
                                           + "AuditRecordAttribute objects is not yet supported.");
            }

            else {

                // When an index is set, the path is rewritten to include it before the record is
                // collected.
                if(ara.getAttrIndex() != null) {
                    ara.setAttributePath(AuditClientImpl.getAttributePathWithIndex(
                                                                   ara.getAttributePath(), ara.getAttrIndex()));
                }

                // This is the single AR based transaction.
                rfcInfo.addAuditObjectInfos(auditWindowText, auditMap, auditGroup,
                                            ara,
                                            auditMap.getID(), 
                                            auditMap.getMajorVersion(), 
                                            auditMap.getMinorVersion(), 
                                            reasonForm);
            }

        }

        return rfcInfo;
    }

    private boolean doAuditingForCollectionsOfAttributes(ReasonForChangeInfo rfcInfo)
    {

        String reason;

        boolean status = true;

        // A null or empty record list returns true with no popup and no user lookup.
        if(rfcInfo.getAllReasonForChangeRecords() == null) {
            System.out.println("AuditClientImplForCollections.doAuditingForCollectionsOfAttributes: No attributes1 exist to be audited");
            return true;
        }

        if(rfcInfo.getAllReasonForChangeRecords().length == 0) {
            System.out.println("AuditClientImplForCollections.doAuditingForCollectionsOfAttributes: No attributes2 exist to be audited");
            return true;
        }

        // Ask the user for a reason if any record requires one
        if(status &&
           doAnyRecordsAskForAReason(rfcInfo.getAllReasonForChangeRecords()))
        {
            // Shown only when at least one record has form 4. One reason and one comment then
            // apply to every record added below.
            this.m_auditClient.popupReasonForChange(rfcInfo);

            if(rfcInfo.getReturnAction() == null) {
                status = false;
            }

            // This tells us that the person clicked on the "Cancel" button the window and thus,
            // nothing will be created in the audit database.
            else if(rfcInfo.getReturnAction().booleanValue() == false) {
                status = false;
            }
        }

        if(status)
        {
            // After this point, we know what the state is and whether we have everything we need.

            // The reason will only exist if this object required a reason.
            reason = rfcInfo.getReason();

            // The user is checked before any record is added, so a missing user throws without
            // adding anything.
            LoggedInUserServer loggedin = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
            User user = loggedin.getLoggedInUser();
            if(user == null)
                throw new NoLoggedInUserException ("Audit failure: No user logged in.");
            String loginName = user.getLoginName ();
            String fullName = user.getFullName ();
            for(int ii = 0; ii < rfcInfo.getAllReasonForChangeRecords().length; ii++)
            {
                ReasonForChangeInfoRecord rfcr = rfcInfo.getAllReasonForChangeRecords()[ii];
                // Only reason forms 4 and 5 are recorded
                if((rfcr.getReasonForm() == AuditInfo.ASK_REASON) ||
                   (rfcr.getReasonForm() == AuditInfo.SILENT))
                {
                    AuditRecord auditRecord = rfcr.getAuditRecordAttribute();

                    auditRecord.setReasonText(reason);

                    auditRecord.setCommentText(rfcInfo.getComment());

                    // These can be obtained once at the beginning and reused... Just to keep things easy...

                    auditRecord.setUserName (loginName);

                    auditRecord.setFullName (fullName);

                    // Head off to actually committing the record now....
                    this.m_auditClient.addRecordToTransaction(auditRecord, auditRecord.getTransactionID());

                }
            }
        }

        return status;
    }

    private boolean doAnyRecordsAskForAReason(ReasonForChangeInfoRecord[] allReasonForChangeRecords)
    {
        boolean ret = false;

        // A null array means no reason is needed.
        if(allReasonForChangeRecords != null)
        {
            for(int ii=0; ii < allReasonForChangeRecords.length; ii++)
            {
                // Reason form 4 asks the user for a reason
                if(allReasonForChangeRecords[ii].getReasonForm() == AuditInfo.ASK_REASON)
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

}

package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditRecord;

/**
 * Service that writes audit records into transactions and reads them back by type, object and
 * action.
 */
public interface AuditRecordSP
{
    /**
     * Key passed to ProxyFactory.getSyncSPProxy to obtain this service.
     */
    public static String NAME = "AuditRecordSP";
    
 
    /**
     * Inserts an audit record into a transaction.
     * 
     * @param record the audit record
     * @param transactionId the transaction id
     */
    public void insert(AuditRecord record, ABID transactionId);
    /**
     * Batch form of insert: all records go into the same transaction.
     */
    public void insert(AuditRecord[] records, ABID transactionId);
    
    /**
     * A transaction is ended with commit or abort. AuditActionDataInterceptor commits the default
     * transaction on entry to a secure action.
     */
    public void abort(ABID transactionId);
    public void commit(ABID transactionId);

    /**
    * app api get audit transactions for aaudit group
    * @param auditType
    * @return the transaction ids
    */
    public ABID[] getAuditTransactions(String auditType);

    /**
    * app api get audit group (type)for audit object
    * @param auditName
    * @return the audit types
    */
    public String[] getAuditTypes(String auditName);


    /**
    * app api get audit objects for business object
    * @param auditType audit object type
    * @param businessType  business object long name
    * @return the audit objects
    */
    public AuditObject[] getAuditObjects(String auditType, String businessType);


    /**
    * app api get action objects for audit object
    * @param auditObjectId audit object id
    * @return the action objects
    */
    public ActionObject[] getActionObjects(String auditObjectId);

    /**
    * app api get records by action type for a current audit file.
    * @param actionName the action name
    * @param auditObject the name of the audit object.
    * @return the audit records
    */    
    public AuditRecord[] getAuditRecordsForAction(String actionName, String auditObject);
    
    /**
     * app api get audit records in the transaction for an audit object & action group
     * @param auditObject
     * @param actionGroup
     * @return the audit records
     */
    public AuditRecord[] getAuditRecordsForType(ABID auditObject, String actionGroup);    
}

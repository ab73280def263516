package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/**
 * Client-side entry point for the audit trail. It records actions and attribute creations,
 * modifications and deletions, and accepts or rejects them into a transaction. The overloads
 * differ only in which ids, parent information, reasons and predefined reasons they carry.
 * AuditActionDialogInterceptor treats a false return from actionOccurred as grounds to cancel the
 * action.
 */
public interface AuditClient
{
    /**
     * Key passed to ProxyFactory.getSyncSPProxy. Both interceptors and AuditReasons look the
     * client up under this name.
     */
    public static String NAME = "AuditClient";
    
    /**
     * get default transaction id for audit change merge. 
     * @return the default transaction id
     */
    public ABID getDefaultTransaction();

    /**
     * set default transaction id for audit change merge.
     * @param txId the transaction id that need be set as the default transaction id.
     */
    public void setDefaultTransaction(ABID txId);
    
    /**
     * commit audit data change into default transaction.
     */
    public void acceptChanges();
    
    /**
     * commit audit data change into a transaction.
     * @param txId the transaction id to commit the changes into.
     */    
    public void acceptChanges(ABID txId);
    
    /**
     * Rejects the unfinished audit log.
     */
    public void rejectChanges();
    
    /**
     * Rejects the unfinished audit log of the given transaction instead of the default one.
     */
    public void rejectChanges(ABID txId);

    /**
     * Record the action information while it happens.
     * 
     * @param actionName the action that occured.
     * @param objectInfos the collection of object infos
     * 
     * @return true or false depending on whether data audit fails or strict mode.
     */
    public boolean actionOccurred(String actionName, Collection objectInfos);

    /**
     * Record the action information while it happens.
     * 
     * @param transactionId the transaction Id
     * @param actionName the action that occurred
     * @param objectInfos the collection of object infos
     * 
     * @return true or false depending on whether data audit fails or strict mode.
     */
    public boolean actionOccurred(ABID transactionId, String actionName, Collection objectInfos);

    /**
     * Record the action information while it happens.
     * 
     * @param transactionId the transaction id.
     * @param auditGroupId the audit group ABID.
     * @param actionName the action group that occurred
     * @param objectInfos the collection of object infos
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean actionOccurred(ABID transactionId, ABID auditGroupId, String actionName, Collection objectInfos);

    /**
     * Record the action information while it happens.
     * 
     * @param transactionId the transaction id
     * @param actionName the action name
     * @param objectInfos the collection of object infos
     * @param contentValue the action data.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean actionOccurred(ABID transactionId, String actionName, Collection objectInfos, String contentValue);
    
    /**
     * Record the action information while it happens.
     * 
     * @param transactionId the transaction id
     * @param auditGroupId the audit group ABID
     * @param actionName the action group name
     * @param objectInfos the object infos
     * @param contentValue the action data
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean actionOccurred(ABID transactionId, ABID auditGroupId, String actionName, Collection objectInfos, String contentValue);   
    
    /**
     * Record the attribute information while the creation happens.
     * 
     * @param transactionId the transaction id
     * @param objectType the business object
     * @param attributeName the name of the attribute 
     * @param objectMajorId the major id of that object.
     * @param objectMinorId the minor id of that object.
     * @param objectMinorMinorId the minor minor id of that object.
     * @param attributePath the path within the object.
     * @param newValue the new value of that attribute.
     * @param reasonGroupName the reasoning for the attribute change.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId, String objectType, String attributeName, ABID objectMajorId, Integer objectMinorId, Integer objectMinorMinorId, 
                                   Object[] attributePath, Object newValue, String reasonGroupName);
    
    /**
     * Record the attribute information while the creation happens, with the attribute
     * wrapped in AuditObjectInfo typed objects.
     * 
     * @param transactionId the transaction id
     * @param objectType the business object
     * @param attributeObjectInfo the AuditObjectInfos which wrap the attribute path and values
     * @param action the action path
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId, String objectType, Collection attributeObjectInfo, Object[] action);
    
    /**
     * Record the attribute information while the creation happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object id.
     * @param parentType the parent object type.
     * @param attribute the attribute name. 
     * @param parentOriginMajorVersion the original parent major id.
     * @param parentOriginMinorVersion the original parent minor id.
     * @param parentOriginMinorMinorVersion the original parent minor minor id.
     * @param attributePath the path within the object.
     * @param newValue the new value of that attribute.
     * @param reasonGroupName the reasoning for the attribute change.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentOriginMajorVersion, Integer parentOriginMinorVersion,
                                    Integer parentOriginMinorMinorVersion, Object[] attributePath, Object newValue, String reasonGroupName);
    
    /**
     * Record the attribute information while the creation happens, with the attribute
     * wrapped in AuditObjectInfo typed objects.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object id.
     * @param parentType the parent object type.
     * @param attributeObjectInfo the AuditObjectInfos which wrap the attribute path and values
     * @param action the action path
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */      
    public boolean attributeCreated(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action);
    
    /** 
     * Record the attribute information while the creation happens.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeName the name of the attribute 
     * @param objectMajorId the major id of that object.
     * @param objectMinorId the minor id of that object.
     * @param objectMinorMinorId the minor minor id of that object.
     * @param attributePath the path within the object.
     * @param newValue the new value of that attribute.
     * @param reasonGroupName the reasoning for the attribute change.
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId,String objectType, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                    Integer objectMinorMinorId,
                                    Object[] attributePath, Object newValue, String reasonGroupName,
                                    String predefinedReason);
    
    /** 
     * Record the attribute information while the creation happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object id.
     * @param parentType the parent object type.
     * @param attribute the attribute name. 
     * @param parentOriginMajorVersion the original parent major id.
     * @param parentOriginMinorVersion the original parent minor id.
     * @param parentOriginMinorMinorVersion the original parent minor minor id.
     * @param attributePath the path within the object.
     * @param newValue the new value of that attribute.
     * @param reasonGroupName the reasoning for the attribute change.
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeCreated(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentOriginMajorVersion, Integer parentOriginMinorVersion, 
    		Integer parentOriginMinorMinorVersion, Object[] attributePath, Object newValue, String reasonGroupName,
                                    String predefinedReason);
    
    /**
     * Record the attribute information while the creation happens, with the attribute
     * wrapped in AuditObjectInfo typed objects.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object id.
     * @param parentType the parent object type.
     * @param attributeObjectInfo the AuditObjectInfos which wrap the attribute path and values
     * @param action the action path
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeCreated(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action, String predefinedReason);

    /**
     * Record the attribute information while the creation happens, with the attribute
     * wrapped in AuditObjectInfo typed objects.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeObjectInfo the AuditObjectInfos which wrap the attribute path and values
     * @param action the action path
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeCreated(ABID transactionId, String objectType, Collection attributeObjectInfo, Object[] action, String predefinedReason);

    /**
     * Record the attribute information while the removal happens.
     * 
     * @param transactionId the transactionId. 
     * @param businessObject the business object
     * @param attributeName the attribute name.
     * @param objectMajorId the major id of that object
     * @param objectMinorId the minor id of that object
     * @param objectMinorMinorId the minor minor id of that object
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeDeleted(ABID transactionId, String businessObject, String attributeName, ABID objectMajorId, Integer objectMinorId, Integer objectMinorMinorId,
                                   Object[] attributePath, Object oldValue);

    /**
     * Record the attribute information while the removal happens.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeName the attribute name.
     * @param objectMajorId the major id of that object
     * @param objectMinorId the minor id of that object
     * @param objectMinorMinorId the minor minor id of that object
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param auditReason the reasoning for the attribute change.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeDeleted(ABID transactionId, String objectType, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                    Integer objectMinorMinorId,
                                    Object[] attributePath, Object oldValue, String auditReason);

    /**
     * Record the attribute information while the removal happens.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeObjectInfo the AuditObjectInfos 
     * @param action the action path
     * @param auditReason the reasoning for the attribute delete
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeDeleted(ABID transactionId, String objectType, Collection attributeObjectInfo, Object[] action, String auditReason);
    
    /**
     * Record the attribute information while the removal happens.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeName the attribute name.
     * @param objectMajorId the major id of that object
     * @param objectMinorId the minor id of that object
     * @param objectMinorMinorId the minor minor id of that object
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param auditReason the reasoning for the attribute change.
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeDeleted(ABID transactionId, String objectType, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                    Integer objectMinorMinorId,
                                    Object[] attributePath, Object oldValue, String auditReason,
                                    String predefinedReason);
    
    /**
     * Record the attribute information while the removal happens.
     * 
     * @param transactionId the transactionId. 
     * @param objectType the business object
     * @param attributeObjectInfo the AuditObjectInfos 
     * @param action the action path
     * @param auditReason the reasoning for the attribute delete
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeDeleted(ABID transactionId, String objectType, Collection attributeObjectInfo, Object[] action, String auditReason, String predefinedReason);

    /**
     * Record the attribute information while the removal happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attribute the attribute name. 
     * @param parentDeletedMajorVersion the deleted parent major id.
     * @param parentDeletedMinorVersion the delted parent minor id.
     * @param parentDeletedMinorMinorVersion the deleted parent minor minor id.
     * @param attributePath the path within the object.
     * @param oldValue the oldValue value of that attribute.
     * @param auditReason the reasoning for the attribute change
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeDeleted(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentDeletedMajorVersion, Integer parentDeletedMinorVersion,
                                    Integer parentDeletedMinorMinorVersion, Object[] attributePath, Object oldValue, String auditReason);

    /**
     * Record the attribute information while the removal happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attributeObjectInfo the AuditObjectInfos 
     * @param action the action path
     * @param auditReason the reasoning for the attribute delete
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeDeleted(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action, String auditReason);

    /**
     * Record the attribute information while the removal happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attribute the attribute name. 
     * @param parentDeletedMajorVersion the deleted parent major id.
     * @param parentDeletedMinorVersion the delted parent minor id.
     * @param parentDeletedMinorMinorVersion the deleted parent minor minor id.
     * @param attributePath the path within the object.
     * @param oldValue the oldValue value of that attribute.
     * @param auditReason the reasoning for the attribute change
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeDeleted(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentDeletedMajorVersion, Integer parentDeletedMinorVersion,
                                    Integer parentDeletedMinorMinorVersion, Object[] attributePath, Object oldValue, String auditReason, String predefinedReason);

    /**
     * Record the attribute information while the removal happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attributeObjectInfo the AuditObjectInfos 
     * @param action the action path
     * @param auditReason the reasoning for the attribute delete
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeDeleted(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action, String auditReason, String predefinedReason);
    
    /**
     * Record the attribute information while the modification happens.
     * 
     * @param transactionId the transactionId. 
     * @param businessObject the business object
     * @param attributeName the name of the attribute 
     * @param objectMajorId the major id of that object.
     * @param objectMinorId the minor id of that object.
     * @param objectMinorMinorId the minor minor id of that object.
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param newValue the new value of that attribute.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeModified(ABID transactionId, String businessObject, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                     Integer objectMinorMinorId,
                                     Object[] attributePath, String oldValue, String newValue);

    /**
     * Record the attribute information while the modification happens.
     * 
     * @param transactionId the transactionId. 
     * @param businessObject the business object
     * @param attributeObjectInfo the attribute object info which wraps the attribute path 
     * @param action the action path
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeModified(ABID transactionId, String businessObject, Collection attributeObjectInfo, Object[] action);
    
    /**
     * Record the attribute information while the modification happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attribute the attribute name. 
     * @param parentOriginMajorVersion the original parent major id.
     * @param parentOriginMinorVersion the original parent minor id.
     * @param parentOriginMinorMinorVersion the original parent minor minor id.
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param newValue the new value of that attribute.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeModified(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentOriginMajorVersion, Integer parentOriginMinorVersion,
                                     Integer parentOriginMinorMinorVersion, Object[] attributePath, String oldValue, String newValue);

    /**
     * Record the attribute information while the modification happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attributeObjectInfo the attribute object info which wraps the attribute path 
     * @param action the action path
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeModified(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action);

    /**
     * Record the attribute information while the modification happens.
     * 
     * @param transactionId the transactionId. 
     * @param businessObject the business object
     * @param attributeName the name of the attribute 
     * @param objectMajorId the major id of that object.
     * @param objectMinorId the minor id of that object.
     * @param objectMinorMinorId the minor minor id of that object.
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param newValue the new value of that attribute.
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeModified(ABID transactionId, String businessObject, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                     Integer objectMinorMinorId,
                                     Object[] attributePath, String oldValue, String newValue, String predefinedReason);

    /**
     * Record the attribute information while the modification happens.
     * 
     * @param transactionId the transactionId. 
     * @param businessObject the business object
     * @param attributeObjectInfo the attribute object info which wraps the attribute path 
     * @param action the action path
     * @param predifinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeModified(ABID transactionId, String businessObject, Collection attributeObjectInfo, Object[] action, String predifinedReason);
    
    /**
     * Record the attribute information while the modification happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attribute the attribute name. 
     * @param parentOriginMajorVersion the original parent major id.
     * @param parentOriginMinorVersion the original parent minor id.
     * @param parentOriginMinorMinorVersion the original parent minor minor id.
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param newValue the new value of that attribute.
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */  
    public boolean attributeModified(ABID transactionId, ABID parentId, String parentType, String attribute, ABID parentOriginMajorVersion, Integer parentOriginMinorVersion, 
    		Integer parentOriginMinorMinorVersion, Object[] attributePath, String oldValue, String newValue,
                                     String predefinedReason);

    /**
     * Record the attribute information while the modification happens, taking the parent object into account.
     * 
     * @param transactionId the transactionId. 
     * @param parentId the parent object Ids.
     * @param parentType the parent lineType.
     * @param attributeObjectInfo the attribute object info which wraps the attribute path 
     * @param action the action path
     * @param predefinedReason the user selected common reason.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */   
    public boolean attributeModified(ABID transactionId, ABID parentId, String parentType, Collection attributeObjectInfo, Object[] action, String predefinedReason);

    /**
     * Records a modification for 21CFR11 compliance purposes.
     *
     * @param objectType the business object
     * @param attributeName the name of the attribute 
     * @param objectMajorId the major id of that object.
     * @param objectMinorId the minor id of that object.
     * @param objectMinorMinorId the minor minor id of that object.
     * @param attributePath the path within the object.
     * @param oldValue the old value of that attribute.
     * @param newValue the new value of that attribute.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeModified21CFR11(String objectType, String attributeName, ABID objectMajorId, Integer objectMinorId,
                                            Integer objectMinorMinorId,
                                            Object[] attributePath, String oldValue, String newValue);
    
    /** 
     * Records a creation in the audit settings themselves.
     *  
     * @param objectType the audited object type
     * @param attributePath the path within the object
     * @param newValue the created value
     * @param esigObjectId the id of the associated object
     * @param esigObjectMajorId the major version of the associated object
     * @param esigObjectMinorId the minor version of the associated object
     * @param reason the reason for the creation
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeCreatedAudit(String objectType, Object[] attributePath, Object newValue, ABID esigObjectId, Integer esigObjectMajorId, Integer esigObjectMinorId, String reason);
    
    /** 
     * Records a deletion in the audit settings themselves.
     *  
     * @param objectType the audited object type
     * @param attributePath the path within the object
     * @param oldValue the deleted value
     * @param esigObjectId the id of the associated object
     * @param esigObjectMajorId the major version of the associated object
     * @param esigObjectMinorId the minor version of the associated object
     * @param reason the reason for the deletion
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeDeletedAudit(String objectType, Object[] attributePath, Object oldValue, ABID esigObjectId, Integer esigObjectMajorId, Integer esigObjectMinorId, String reason);

    /**
     * Records a modification in the audit settings themselves.
     * 
     * @param objectType the audited object type
     * @param attributePath the path within the object
     * @param esigObjectId the id of the associated object
     * @param esigObjectMajorId the major version of the associated object
     * @param esigObjectMinorId the minor version of the associated object
     * @param oldValue the old value
     * @param newValue the new value
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */      
    public boolean attributeModifiedAudit(String objectType, Object[] attributePath, ABID esigObjectId, Integer esigObjectMajorId, Integer esigObjectMinorId, String oldValue, String newValue);
    
    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transaction id.
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * @param reasonValue the reason group name.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId, Collection changeCollection, String reasonValue);

    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transaction id.
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeCreated(ABID transactionId, Collection changeCollection);

    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeCreated(Collection changeCollection);

    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeModified(Collection changeCollection);
    
    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transactionId. 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeModified(ABID transactionId, Collection changeCollection);
    
    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transactionId. 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * @param reasonValue the reason group name.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */
    public boolean attributeModified(ABID transactionId, Collection changeCollection, String reasonValue);

    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeDeleted(Collection changeCollection);
    
    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transactionId. 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeDeleted(ABID transactionId, Collection changeCollection);    
    
    /**
     * API for recording the changes after any modifying databased persistance method is called.
     * 
     * @param transactionId the transactionId. 
     * @param changeCollection the collection of SPChangeVersion inheriented objects.
     * @param reasonValue the reason group name.
     * 
     * @return true or false depending on whether data audit fails or strict mode
     */    
    public boolean attributeDeleted(ABID transactionId, Collection changeCollection, String reasonValue);    
}

/*
 * Collects audit records for attribute changes and actions into pending per-transaction lists, and
 * writes a transaction's list to the audit record service when it is accepted. Each public call
 * builds an AuditRecordAttribute or AuditRecordAction and passes it through a filter chain
 * (doAttributeAuditing, doActionAuditing or doAttributeAuditingOnAuditing). That chain consults
 * the audit configuration service and reports success without recording anything when auditing is
 * off. Records that pass reach doAuditing, which merges them with matching pending records through
 * recordExistCheck, may prompt for a reason for change, stamps the logged-in user and appends them
 * to m_transactions. acceptChanges stamps and inserts a transaction's records and rejectChanges
 * drops them; each replaces the default transaction ID when it closes that ID. Inside doAuditing,
 * false comes only from a cancelled or unanswered prompt.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditInteractor;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditObjectInfo;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.AuditSystem;
import com.nortaro.core.audit.ReasonForChangeInfo;
import com.nortaro.core.audit.SimpleFieldInfo;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.User;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.NoLoggedInUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Implements the client audit interface.
 */

public class AuditClientImpl 
    implements AuditClient
{
    /**
     * Transaction used by every overload that takes no txnID. acceptChanges and rejectChanges swap
     * in a fresh unique ID once it is closed, so later records land in a new transaction.
     */
    ABID                m_defaultTransactionID = null;
    /**
     * Pending records, keyed by the transaction ID's toString() and holding one ArrayList of
     * AuditRecord per key. Keying on the string lets two ABID objects with the same text share one
     * list. Records stay here until acceptChanges inserts them or rejectChanges drops them.
     */
    private Hashtable   m_transactions = null;
    /**
     * Queried on every audit call for the audit system switch, attribute audit maps and
     * action-group settings.
     */
    AuditConfigSP       m_auditConfigSP = 
	(AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

	/**
	 * Receives a whole transaction's records in one insert call from acceptChanges.
	 */
	private AuditRecordSP m_auditRecordSP = 
		(AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");

    private DataGroupSP m_datagroupSP = 
        (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");

    /**
     * Fills in reason, comment and return action on a ReasonForChangeInfo whenever doAuditing
     * needs a prompt.
     */
    private AuditInteractor m_rfcInteractor;
    
    /**
     * Field initializers run in declaration order, so m_datagroupSP is already set when this query
     * runs; placing this field above it would call query on null. The group's ID tags the records
     * built by attributeModified21CFR11 and the three *Audit methods.
     */
    private DataGroup m_dg21CFR11 = m_datagroupSP.query("21CFR-11");
    
    public AuditClientImpl()
    {
    	// The field initializers above have already run at this point, so every construction
    	// contacts the proxies and queries the data group service.
    	m_transactions = new Hashtable();
		
		// Each client starts with its own unique default transaction, so two clients never share
		// pending lists by default.
		m_defaultTransactionID = ABID.getOneUniqueID();
		
		// An interactor obtained from the property is used first; when that lookup yields null,
		// the class named on the following lines is instantiated instead. The cast throws
		// ClassCastException if the object is not an AuditInteractor.
		m_rfcInteractor = (AuditInteractor) Util.getInstanceFromProperty(
            "com.nortaro.core.audit.RFCInteractor"); 
		if ( m_rfcInteractor == null )
		{
			m_rfcInteractor = 
				(AuditInteractor) Util.getInstance(
						"com.nortaro.core.audit.ReasonForChangeDlg");
		}
    }
	
	public ABID getDefaultTransaction()
	{
		return m_defaultTransactionID;
	}

	/**
	 * Replacing the default does not move records already pending under the previous ID; they stay
	 * in m_transactions under their old key until that ID is accepted or rejected explicitly.
	 */
	public void setDefaultTransaction(ABID txnID)
	{
		m_defaultTransactionID = txnID;	
	}
	
	public void acceptChanges()
	{
		acceptChanges(m_defaultTransactionID);
	}

    /**
     * Accept changes attached to the given transaction and write them to
     * the persistence store.
     */
    public void acceptChanges(ABID txnID)
    {
    	// Looked up by the string key, matching how addRecordToTransaction stores lists. When
    	// nothing is pending for txnID the method does nothing, and the default transaction ID is
    	// kept.
    	ArrayList records = (ArrayList) m_transactions.get(txnID.toString());
    	if ( records != null )
    	{
        // package into a set of Audit objects
        AuditRecord[] arAr = new AuditRecord[records.size()];
        // The array is pre-sized to the list size, so toArray fills it rather than allocating a
        // new one.
        arAr = (AuditRecord[]) records.toArray(arAr);
        // One Date and one time zone ID are shared by the whole batch. If three records are
        // accepted together, all three carry an identical client creation date and zone.
        Date dateCreated =  new Date();
        String timeZone =  TimeZone.getDefault().getID();
        for(int ii=0; ii<arAr.length; ii++)
        {
        	AuditRecord ar = arAr[ii];
        	ar.setClientDateCreated(dateCreated);
        	ar.setClientTimeZoneID(timeZone);
        }
        
    		// save these to the persistence system
        m_auditRecordSP.insert(arAr, txnID);
    		// and remove from our transaction set
    		m_transactions.remove(txnID.toString());
    		// The list is removed only after insert returns, so if insert throws, the records stay
    		// pending and can be accepted again. Accepting the default transaction rotates it to a
    		// fresh ID; accepting any other ID leaves the default unchanged.
    		if ( m_defaultTransactionID.toString().equals(txnID.toString()) )
    		{
    			m_defaultTransactionID = ABID.getOneUniqueID();
    		}
    	}
    }

    public void rejectChanges()
    {
    	rejectChanges(m_defaultTransactionID);
    }
    
    /**
     * Reject changes attached to the given transaction identifier.
     */
    public void rejectChanges(ABID txnID)
    {
    	// Unlike acceptChanges, the default ID is rotated whenever it matches, even when no
    	// records were pending under it.
    	m_transactions.remove(txnID.toString());
    	if ( txnID.toString().equals(m_defaultTransactionID.toString()) )
    	{
    		m_defaultTransactionID = ABID.getOneUniqueID();
    	}
    }


    /**
     * This overload carries no data group ID and does not go through doActionAuditing. It hands
     * the record to AuditClientImplForCollectionsOfActions, constructed with this client.
     */
    public boolean actionOccurred(String actionName, Collection objectInfos)
    {
        AuditRecordAction arAction = 
            new AuditRecordAction(
                m_defaultTransactionID, 
                actionName, 
                objectInfos);
        AuditClientImplForCollectionsOfActions acifa = 
            new AuditClientImplForCollectionsOfActions(this);
        return acifa.doActionCollectionAuditing(arAction);
    }
    

    /**
     * The overloads down to the full form only fill in the default transaction and a null product
     * string before one AuditRecordAction is built.
     */
    public boolean actionOccurred(ABID dgID, String actionName, 
        Collection objectInfos)
    {
        return actionOccurred(m_defaultTransactionID, dgID, 
            actionName, objectInfos, null);
    }
    
    public boolean actionOccurred(ABID txnID, ABID dgID, String actionName, 
        Collection objectInfos)
    {
        return actionOccurred(txnID, dgID, 
            actionName, objectInfos, null);
    }

    public boolean actionOccurred(ABID dgID, String actionName, 
        Collection objectInfos, String productSpecificString)
    {
        return actionOccurred(m_defaultTransactionID, dgID, actionName, objectInfos, productSpecificString);
    }
    
    /**
     * Every data-group action overload ends here. The record keeps txnID, and doAuditing later
     * files it under that transaction.
     */
    public boolean actionOccurred(ABID txnID, ABID dgID, String actionName, 
        Collection objectInfos, String productString)
    {
        AuditRecordAction arAction = 
            new AuditRecordAction(txnID, dgID, actionName, objectInfos, productString);
        return doActionAuditing(arAction);
    }
    
    /**
     * attributeCreated overloads without txnID use m_defaultTransactionID, and those without a
     * product string pass null. All of them reach one of the two full forms below.
     */
    public boolean attributeCreated(
        ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String newValue)
    {
        return attributeCreated(m_defaultTransactionID,
            dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, newValue, null);
    }
    
    public boolean attributeCreated(
        ABID dgID,
        String typeName, Collection objectInfos, 
        Object[] attrPath)
    {
        return attributeCreated(m_defaultTransactionID,
            dgID,
            typeName, objectInfos, 
            attrPath, null);
    }


    public boolean attributeCreated(
        ABID txnID, 
        ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String newValue)
    {
        return attributeCreated(txnID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, newValue, null);
    }
    
    public boolean attributeCreated(
        ABID txnID, 
        ABID dgID,
        String typeName, Collection objectInfos, 
        Object[] attrPath)
    {
        return attributeCreated(txnID, dgID,
            typeName, objectInfos, 
            attrPath, null);
    }


    public boolean attributeCreated(
        ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String newValue, 
        String productSpecificString)
    {
        return attributeCreated(m_defaultTransactionID,
            dgID, 
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, newValue, 
            productSpecificString);
    }
    
    public boolean attributeCreated(
        ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String productSpecificString
        )
    {
        return attributeCreated(m_defaultTransactionID,
            dgID,
            typeName, objectInfos,
            attrPath, productSpecificString
            );
    }


    public boolean attributeCreated(
        ABID txnID,
        ABID dgID, 
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String newValue, 
        String productSpecificString)
    {
        // The same constructor is used by attributeDeleted with the tag "DELETED", so the tag is
        // what distinguishes these records.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID,
            dgID, 
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, newValue, 
            productSpecificString, "CREATED");
        return doAttributeAuditing(ar);
    }
    
    public boolean attributeCreated(
        ABID txnID,
        ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String productSpecificString
        )
    {
        // A record built from objectInfos may return an array from getAuditRecordAttributes(). In
        // that case doAttributeAuditing prompts for the first element and files the others
        // silently.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID,
            dgID,
            typeName, objectInfos,
            attrPath, productSpecificString, "CREATED");
        return doAttributeAuditing(ar);
    }

        
    /**
     * attributeDeleted overloads without oldValue pass null as the old value, and those without
     * txnID use the default transaction.
     */
    public boolean attributeDeleted(ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex
        )
    {
        return attributeDeleted(m_defaultTransactionID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, null, null);
    }


    
    public boolean attributeDeleted(ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String oldValue
        )
    {
        return attributeDeleted(m_defaultTransactionID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, oldValue, null);
    }
    
    public boolean attributeDeleted(ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath,  String oldValue
        )
    {
        return attributeDeleted(m_defaultTransactionID, dgID,
            typeName, objectInfos,
            attrPath, null);
    }


    
    public boolean attributeDeleted(ABID txnID, ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String oldValue
        )
    {
        return attributeDeleted(txnID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, oldValue, null);
    }
    
    public boolean attributeDeleted(ABID txnID, ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String oldValue
        )
    {
        return attributeDeleted(txnID, dgID,
            typeName, objectInfos,
            attrPath, oldValue, null);
    }



    public boolean attributeDeleted(ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String oldValue,
        String productSpecificString)
    {
        return attributeDeleted(m_defaultTransactionID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, oldValue,
            productSpecificString);
    }
    
    public boolean attributeDeleted(ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String oldValue, 
        String productSpecificString)
    {
        return attributeDeleted(m_defaultTransactionID, dgID,
            typeName, objectInfos,
            attrPath, oldValue, productSpecificString);
    }


    
    public boolean attributeDeleted(ABID txnID, ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, Object attrIndex, String oldValue,
        String productSpecificString)
    {
        // Deletions carry the old value with the tag "DELETED", which recordExistCheck compares
        // against pending records' new values.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, oldValue, 
            productSpecificString,
            "DELETED");
        return doAttributeAuditing(ar);
    }
    
    public boolean attributeDeleted(ABID txnID, ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String oldValue, 
        String productSpecificString)
    {
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID, dgID,
            typeName, objectInfos,
            attrPath, productSpecificString,
            "DELETED");
        return doAttributeAuditing(ar);
    }


    /* STORY: A user wants to modify some instance and wants that modification
     * to be audited, if auditing for that field has been turned on.
     */
    public boolean attributeModified(ABID dgID, 
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, String oldValue, String newValue)
    {
        // Uses the default transaction and a null product string; like every attributeModified
        // overload, it ends in doAttributeAuditing.
        return attributeModified(m_defaultTransactionID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, null);
    }
    
    public boolean attributeModified(ABID dgID, 
        String typeName, Collection objectInfos,
        Object[] attrPath)
    {
        return attributeModified(m_defaultTransactionID, dgID,
            typeName, objectInfos,
            attrPath, null);
    }


    public boolean attributeModified( 
        ABID txnID, ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, String oldValue, String newValue)
    {
        return attributeModified(txnID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, null);
    }
    
    public boolean attributeModified( 
        ABID txnID, ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath)
    {
        return attributeModified(txnID, dgID,
            typeName, objectInfos,
            attrPath, null);
    }


    public boolean attributeModified(ABID dgID, 
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, String oldValue, String newValue,
        String productSpecificString)
    {
        return attributeModified(m_defaultTransactionID, dgID,
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, 
            productSpecificString);
    }
    
    public boolean attributeModified(ABID dgID, 
        String typeName, Collection objectInfos,
        Object[] attrPath, String productSpecificString)
    {
        return attributeModified(m_defaultTransactionID, dgID,
            typeName, objectInfos,
            attrPath, productSpecificString);
    }


    public boolean attributeModified(
        ABID txnID, ABID dgID,
        String typeName, String instanceName, ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, String oldValue, String newValue,
        String productSpecificString)
    {
        // Unlike the created and deleted forms, no tag is passed. The record carries oldValue and
        // newValue directly, and doAttributeAuditing drops it when the two are equal.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID,
            dgID, 
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, 
            productSpecificString);
        return doAttributeAuditing(ar);
    }
    
    public boolean attributeModified(
        ABID txnID, ABID dgID,
        String typeName, Collection objectInfos,
        Object[] attrPath, String productSpecificString)
    {
        // The collection form passes "MODIFIED" as its tag, as the created and deleted collection
        // forms pass theirs.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(txnID,
            dgID,
            typeName, objectInfos,
            attrPath, productSpecificString, "MODIFIED");
        return doAttributeAuditing(ar);
    }


    public boolean attributeModified21CFR11(
        String typeName, String instanceName, 
        ABID boid,
        Integer majorVersion, Integer minorVersion,
        Object[] attrPath, String oldValue, String newValue
        )
    {
        // Goes through the normal doAttributeAuditing chain, but always in the default transaction
        // and always in the data group held by m_dg21CFR11.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(
            m_defaultTransactionID,
            m_dg21CFR11.getID(),
            typeName, instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, null);
        return doAttributeAuditing(ar);
    }
    
    public boolean attributeCreatedAudit(
        String instanceName, 
        Object[] attrPath, Object attrIndex,
        ABID boid,
        Integer majorVersion, Integer minorVersion,
        String newValue)
    {
        // Audit-on-audit records use the fixed type name "AuditingOnAuditing", the data group in
        // m_dg21CFR11, and doAttributeAuditingOnAuditing. That method reads a single "state"
        // setting instead of one setting per attribute path.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(
            m_defaultTransactionID,
            m_dg21CFR11.getID(),
            "AuditingOnAuditing", 
            instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, newValue, null, "CREATED");
        return doAttributeAuditingOnAuditing(ar);
    }


    public boolean attributeDeletedAudit(
        String instanceName, 
        Object[] attrPath, Object attrIndex,
        ABID boid,
        Integer majorVersion, Integer minorVersion,
        String oldValue)
    {
        // Same as attributeCreatedAudit, with the old value and the tag "DELETED".
        AuditRecordAttribute ar =
            new AuditRecordAttribute(
            m_defaultTransactionID,
            m_dg21CFR11.getID(),
            "AuditingOnAuditing", 
            instanceName, boid, majorVersion, minorVersion,
            attrPath, attrIndex, oldValue, null, "DELETED");
        return doAttributeAuditingOnAuditing(ar);
    }
    
    public boolean attributeModifiedAudit(
        String instanceName, 
        Object[] attrPath,
        ABID boid,
        Integer majorVersion, Integer minorVersion,
        String oldValue, String newValue)
    {
        // A modified audit-on-audit record; it is dropped later when oldValue equals newValue.
        AuditRecordAttribute ar =
            new AuditRecordAttribute(
            m_defaultTransactionID,
            m_dg21CFR11.getID(),
            "AuditingOnAuditing", 
            instanceName, boid, majorVersion, minorVersion,
            attrPath, oldValue, newValue, null);
        return doAttributeAuditingOnAuditing(ar);
    }


    /**
     * Appends one record to the pending list of its transaction, creating the list on first use.
     */
    void addRecordToTransaction(AuditRecord ar, ABID txnID)
    {
    	ArrayList arList = null;
    	// A null txnID files the record under whatever the default transaction is at this moment.
    	if ( txnID == null )
    		txnID = m_defaultTransactionID;
    	
    	arList = (ArrayList) m_transactions.get(txnID.toString());
    	if ( arList == null )
    	{
    		arList = new ArrayList();
    	}
    	
    	arList.add(ar);
    	// The put is needed when the list was just created; for an existing list it stores the
    	// same object again.
    	m_transactions.put(txnID.toString(), arList);
    }
    
    private boolean doAttributeAuditingOnAuditing(AuditRecordAttribute ar)
    {
        if ( ar.getDatagroupID() == null )
        {
            return true;
        }
        // Unlike doAttributeAuditing, the global audit system switch is not queried here. Only the
        // map for type "AuditingOnAuditing" in the record's data group decides.
        AuditMap am = m_auditConfigSP.queryAuditMap(ar.getDatagroupID(), "AuditingOnAuditing");
        if ( am == null || !am.isAuditingEnabled() )
        {
            return true;
        }
        // An unchanged value needs no record. getOldValue must not return null here, or equals
        // throws NullPointerException.
        if ( ar.getOldValue().equals(ar.getNewValue()) )
        {
            return true;
        }
        AuditGroup auditGroup = am.getAuditGroup();
        // The setting is looked up under the fixed path {"state"}, so one setting governs every
        // audit-on-audit record in the group.
        AuditInfo auditInfo = am.getAuditSetting(
            new String[] { "state" });
        if ( auditInfo == null ) 
            return true;
            
        int state = auditInfo.getAuditing();
        
        // otherwise, we need to pop up for reason for change if this value 
        // has changed
        String auditWindowText = auditGroup.getAuditWindowText();
        // The cast requires the setting to be a SimpleFieldInfo; it supplies the free-text and
        // comment flags shown in the prompt.
        ReasonForChangeInfo rfcInfo = 
            new ReasonForChangeInfo(
                ar.getAttributePathString(),
                ar.getOldValue(), ar.getNewValue(),
            auditWindowText, 
            new Boolean(((SimpleFieldInfo)auditInfo).isFreeTextEntryEnabled()), 
            new Boolean(((SimpleFieldInfo)auditInfo).isCommentEnabled()));
        // doAuditing stamps the map's ID and versions on the record before prompting and filing
        // it.
        return doAuditing(auditGroup, ar, am.getID(), 
            am.getMajorVersion(), am.getMinorVersion(), state, 
            rfcInfo);
    }

    private boolean doAttributeAuditing(AuditRecordAttribute ar)
    {
        boolean status = false;
		// The audit system is queried on each call; when it is switched off, nothing is recorded
		// and the caller sees success.
		AuditSystem auditSystem = m_auditConfigSP.queryAuditSystem();
        if ( !auditSystem.isAuditingEnabled() )
            return true;
        
        if ( ar.getDatagroupID() == null )
        {
            return true;
        }
        
        // Maps are found by data group and the record's instance type. A missing or disabled map
        // means the type is not audited.
        AuditMap am = 
            m_auditConfigSP.queryAuditMap(
                ar.getDatagroupID(), ar.getInstanceType());
        if ( am == null || !am.isAuditingEnabled() )
        {
            return true;
        }
        
        AuditRecordAttribute[] auditRecordAttributes = 
            ar.getAuditRecordAttributes();
        // Only a record without dependents is dropped for equal old and new values. A record with
        // dependents goes on regardless of its own values.
        if ( auditRecordAttributes == null && 
            ar.getOldValue().equals(ar.getNewValue()) )
        {
        	// modification that didn't result in change
        	return true;
        }

        AuditGroup auditGroup = am.getAuditGroup();
        
        // The cast requires the stored path to be a String[] at run time. Settings are per
        // attribute path, so one attribute of a type can be audited while others are not.
        AuditInfo auditInfo = 
        	am.getAuditSetting((String[]) ar.getAttributePath());
        if ( auditInfo == null ) 
        {
            return true;
        }
            
        int state = auditInfo.getAuditing();

        // state 0: the field is not audited
        if ( state == AuditInfo.DISABLED )
        {
            return true;
        }
        
        // otherwise, we need to pop up for reason for change if this value 
        // has changed
        String auditWindowText = auditGroup.getAuditWindowText();
        
        // Dependent-record branch: the parent ar itself is never filed. Its first dependent drives
        // the prompt, and the rest follow that answer.
        if ( auditRecordAttributes != null )
        {
        	AuditRecordAttribute auditRecordAttr = auditRecordAttributes[0];
        	// The index is appended before the prompt info is built, so both the prompt text and
        	// later recordExistCheck comparisons use the indexed path. For example, {"phones"}
        	// with index 2 becomes {"phones","2"}.
        	if ( auditRecordAttr.getAttrIndex() != null )
        	{
        		auditRecordAttr.setAttributePath(
        			AuditClientImpl.getAttributePathWithIndex(
        				auditRecordAttr.getAttributePath(),
        				auditRecordAttr.getAttrIndex()));
        	}
        	
			ReasonForChangeInfo rfcInfo = 
				new ReasonForChangeInfo(
					auditRecordAttr.getAttributePathString(),
					auditRecordAttr.getOldValue(), 
					auditRecordAttr.getNewValue(),
					auditWindowText, 
					 new Boolean(((SimpleFieldInfo)auditInfo).isFreeTextEntryEnabled()),
					 new Boolean(((SimpleFieldInfo)auditInfo).isCommentEnabled()));
			status = doAuditing(auditGroup, auditRecordAttr, am.getID(), 
				am.getMajorVersion(), am.getMinorVersion(), state, 
				rfcInfo);

			// Reason and comment are read after doAuditing returns, so the text entered at the
			// prompt can be copied to the other dependents.
			String reason = rfcInfo.getReason();
			String comment = rfcInfo.getComment();

            // false means the prompt was cancelled; no further dependents are processed.
            if ( !status )
            {
                return false;
            }
            
            // remember to also store the attributes that were caused by 
            // a change here
            if ( state == AuditInfo.ASK_REASON ||
                state == AuditInfo.SILENT )
            {
                // The loop starts at 1 because element 0 was handled above. With three dependents
                // and state ASK_REASON, one prompt appears and elements 1 and 2 receive its reason
                // and comment. In any other state, dependents after the first are not filed.
                for(int ii=1; ii<auditRecordAttributes.length; ii++)
                {
                    auditRecordAttr = auditRecordAttributes[ii];
        	        if ( state == AuditInfo.ASK_REASON )
        	        {
	                    auditRecordAttr.setReasonText(reason);
	                    auditRecordAttr.setCommentText(comment);
                    }
        	    	if ( auditRecordAttr.getAttrIndex() != null )
        	    	{
        	    		auditRecordAttr.setAttributePath(
        	    			AuditClientImpl.getAttributePathWithIndex(
        	    				auditRecordAttr.getAttributePath(),
        	    				auditRecordAttr.getAttrIndex()));
        	    	}
                    
                    // dependent records are stored without another popup
                    status = doAuditing(auditGroup, auditRecordAttr, am.getID(), 
                        am.getMajorVersion(), am.getMinorVersion(), 
                        AuditInfo.SILENT, null);
                    if ( !status )
                    {
                        return false;
                    }
                }
            }
            return true;
		}
        else
        {
        	// Single-record branch: the index is appended the same way, then doAuditing handles
        	// prompt and filing using the map's state.
        	if ( ar.getAttrIndex() != null )
        	{
        		ar.setAttributePath(
        			AuditClientImpl.getAttributePathWithIndex(
        				ar.getAttributePath(),
        				ar.getAttrIndex()));
        	}
            ReasonForChangeInfo rfcInfo = 
				new ReasonForChangeInfo(
					ar.getAttributePathString(),
					ar.getOldValue(), ar.getNewValue(),
					auditWindowText, 
					 new Boolean(((SimpleFieldInfo)auditInfo).isFreeTextEntryEnabled()),
					 new Boolean(((SimpleFieldInfo)auditInfo).isCommentEnabled()));
            return doAuditing(auditGroup, ar, am.getID(), 
                am.getMajorVersion(), am.getMinorVersion(), state, rfcInfo);
        }
    }
    
    private boolean doActionAuditing(AuditRecordAction ar)
    {
        AuditSystem auditSystem = m_auditConfigSP.queryAuditSystem();
        if ( !auditSystem.isAuditingEnabled() )
            return true;
        
        if ( ar.getDatagroupID() == null )
        {
            return true;
        }
        
        // Action settings are found by data group and action group name, not by attribute path.
        ActionGroupAuditInfo actionGroupAuditInfo =
            m_auditConfigSP.queryActionGroup(
                ar.getDatagroupID(),
                ar.getActionGroupName());
        if ( actionGroupAuditInfo == null  )
        {
            return true;
        }

        AuditGroup auditGroup = actionGroupAuditInfo.getAuditGroup();

        if ( auditGroup == null )
            return true;
        
        int state = actionGroupAuditInfo.getAuditing();

        // state 6: the action is not audited
        if ( state == AuditInfo.OFF )
            return true;
            
        // otherwise, we need to pop up for reason for change if this value has changed
        String auditWindowText = auditGroup.getAuditWindowText();
        // The prompt shows the action group name and action name where attribute prompts show a
        // path and old and new values.
        ReasonForChangeInfo rfcInfo = 
            new ReasonForChangeInfo(
                    ar.getActionGroupName(), ar.getActionName(),
			     auditWindowText,
			     new Boolean(actionGroupAuditInfo.isFreeTextEntryEnabled()),
			     new Boolean(actionGroupAuditInfo.isCommentEnabled()));
                    
        // The action group's own ID and versions are stamped on the record as its map data.
        return doAuditing(auditGroup, ar, actionGroupAuditInfo.getID(), 
            actionGroupAuditInfo.getMajorVersion(), 
            actionGroupAuditInfo.getMinorVersion(), state, rfcInfo);
    }


    
    /**
     * A record has been created and we may need to pop up the reason for change
     * dialog.  The record is added to its transaction when this call
     * returns true and the state requires it.
     */
    boolean doAuditing(AuditGroup auditGroup, 
        AuditRecord auditRecord,
        ABID id, Integer majorVersion, Integer minorVersion, 
        int state, 
        ReasonForChangeInfo rfcInfo)
    {
        // are we turned on as a group?
        if ( !auditGroup.isEnabled("audit") )
        {
            // A disabled "audit" flag on the group drops the record, and the caller still sees
            // success.
            return true;
        }

        Hashtable pendingBefore = null;
        if ( auditRecord instanceof AuditRecordAttribute )
        {
            // A copy of the pending lists is kept so that a cancelled prompt leaves them as they were.
            if ( state == AuditInfo.ASK_REASON )
            {
                // Each pending list is copied into a new ArrayList, so removals made by
                // recordExistCheck below can be undone on cancel. The record objects themselves
                // are shared with the copies, not cloned.
                pendingBefore = new Hashtable();
                Enumeration pendingKeys = m_transactions.keys();
                while(pendingKeys.hasMoreElements())
                {
                    Object key = pendingKeys.nextElement();
                    pendingBefore.put(key, new ArrayList((ArrayList) m_transactions.get(key)));
                }
            }
            // When the new record cancels out pending ones, nothing new is filed and no prompt
            // appears. For example, pending A→B followed by B→A leaves no record at all.
            if ( recordExistCheck((AuditRecordAttribute)auditRecord) )
            {
                return true;
            }
        }

        // put the map id etc. on the record and only do the popup when
        // the state requires the user to be asked for a reason for change.
        auditRecord.setMapID(id);
        // The map data is set before the prompt, so it is on the record even if the prompt is
        // cancelled; a cancelled record is simply never filed.
        auditRecord.setMapMajorVersion(majorVersion);
        auditRecord.setMapMinorVersion(minorVersion);

        // state 4: ask the user for a reason for change
        if ( state == AuditInfo.ASK_REASON )
        {
            // The interactor fills rfcInfo, and the reason, comment and return action are read
            // from it once this returns.
            popupReasonForChange(rfcInfo);
            // get the rfc information out of the app
            String reason = rfcInfo.getReason();
            // A null or false return action counts as a cancel. The snapshot is written back over
            // m_transactions, and false is returned before the record gets user data or is filed.
            if ( rfcInfo.getReturnAction() == null ||
                !rfcInfo.getReturnAction().booleanValue() )
            {
                if ( pendingBefore != null )
                {
                    m_transactions.putAll(pendingBefore);
                }
                return false;
            }
            auditRecord.setReasonText(reason);
            auditRecord.setCommentText(rfcInfo.getComment());
        }
            
        if ( state == AuditInfo.SILENT ||
            state == AuditInfo.ASK_REASON )
        {
            // Only the SILENT and ASK_REASON states file the record; any other state returns true
            // without storing it. The logged-in user is fetched afresh on each call.
            LoggedInUserServer loggedin = 
                (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
            User user = loggedin.getLoggedInUser();
            if ( user == null )
            {
                // No record is filed without a user. With ASK_REASON, the prompt has already been
                // answered by the time this is thrown.
                throw new NoLoggedInUserException("Audit failure: No user logged in.");
            }
    		String loginName = user.getLoginName();
    		String fullName = user.getFullName();
            auditRecord.setUserName(loginName);
            auditRecord.setFullName(fullName);
            // A record whose transaction ID is null goes to the default transaction.
            addRecordToTransaction(auditRecord, auditRecord.getTransactionID());
        }
        return true;
    }

    /**
     * Popup the reason for change to get a reason before returning.
     */
    void popupReasonForChange(ReasonForChangeInfo rfcInfo)
    {
        m_rfcInteractor.getReasonForChange(rfcInfo);
    }
    
    
    boolean recordExistCheck(AuditRecordAttribute newAuditRecord)
    {
        // Scans the pending lists of every transaction, not just the new record's, for records on
        // the same instance, versions and attribute path string (see equals). It merges with or
        // removes those records, and returns true when the new record should not be filed at all.
        AuditRecordAttribute auditRecord = null;
        boolean oldNewValueEquals = false;

        Enumeration enumKeys = m_transactions.keys();
        while(enumKeys.hasMoreElements())
        {
            String txnID = (String) enumKeys.nextElement();
            ArrayList records = (ArrayList) m_transactions.get(txnID);
    	    

            Iterator iter = records.iterator();
            String attrPath = null;
            // Removals are collected and applied after the iteration; removing from an ArrayList
            // while its iterator is in use would make the next step throw
            // ConcurrentModificationException.
            ArrayList recordsToDelete = new ArrayList();
            while(iter.hasNext())
            {
                Object next = iter.next();
                if ( !(next instanceof AuditRecordAttribute) )
                    continue;
                auditRecord = (AuditRecordAttribute) next;
                if ( equals(auditRecord, newAuditRecord) )
                {
                    // check new value == other old value
                    if ( auditRecord.getOldValue().equals(
                        newAuditRecord.getNewValue()) )
                    {
                        // The new value returns the attribute to its pending old value. For
                        // example, pending A→B followed by B→A: the pending record is dropped, and
                        // true tells doAuditing to file nothing.
                        oldNewValueEquals = true;
                        recordsToDelete.add(auditRecord);
                    }
                    
                    // special case for oldvalue == CREATED && newvalue == DELETED
                    else if ( auditRecord.getOldValue().equals(
                            "CREATED") && 
                        newAuditRecord.getNewValue().equals(
                            "DELETED") )
                    {
                        // A pending creation undone by a deletion: both disappear. The path is
                        // remembered so that the second pass below also removes pending records
                        // for deeper paths of the same attribute.
                        oldNewValueEquals = true;
                        attrPath = newAuditRecord.getAttributePathString();
                        recordsToDelete.add(auditRecord);
                    }
                    
                    // special case for newvalue == deleted, and 
                    // oldvalue goes to "X"
                    else if ( !auditRecord.getOldValue().equals(newAuditRecord.getOldValue()) && 
                        auditRecord.getNewValue().equals("DELETED") && 
                        newAuditRecord.getNewValue().equals("DELETED") )
                    {
                        
                    }
                    
                    else if ( !auditRecord.getNewValue().equals(
                        newAuditRecord.getNewValue()) && 
                        auditRecord.getOldValue().equals("CREATED") && 
                        newAuditRecord.getOldValue().equals("CREATED") )
                    {
                    }
                    else 
                    {
                        // record exists, so we replace it with this one and 
                        // keep the old value
                        newAuditRecord.setOldValue(auditRecord.getOldValue());
                        // For example, pending A→B and new B→C: the pending record is removed and
                        // the new one becomes A→C, which doAuditing then files.
                        recordsToDelete.add(auditRecord);
                    }
                }
                
            }
            
            // this is a new one - loop through all the elements and find those with the
            // attribute path in them and delete them if necessary
            if ( attrPath != null )
            {
                // Second pass over the same list. containsAttr matches every record whose path
                // string begins with the deleted one's, including the record already matched, so
                // recordsToDelete is rebuilt from scratch.
                iter = records.iterator();
                recordsToDelete = new ArrayList();
                while(iter.hasNext())
                {
                    Object next = iter.next();
                    if ( !(next instanceof AuditRecordAttribute) )
                        continue;
                    auditRecord = (AuditRecordAttribute) next;
                    if ( containsAttr(auditRecord, newAuditRecord) )
                        recordsToDelete.add(auditRecord);
                }
            }
            
            
            // Applies the collected removals to this transaction's list, which may leave the list
            // empty but still present in m_transactions.
            iter = recordsToDelete.iterator();
            while(iter.hasNext())
            {
                auditRecord = (AuditRecordAttribute) iter.next();
                records.remove(auditRecord);
            }
        
        }
        // True when any transaction held a record that cancelled the new one, whether by a
        // reverted value or a creation followed by deletion.
        return oldNewValueEquals;
    }
    
    /**
     * Two records refer to the same attribute when the instance ID (compared as a string), both
     * instance versions and the full path string match; old and new values are ignored. Being
     * private with two parameters, this overloads Object.equals rather than replacing it.
     */
    private boolean equals(AuditRecordAttribute ar1,
        AuditRecordAttribute ar2)
    {
        // instance id
        if ( !ar1.getInstanceID().toString().equals(
            ar2.getInstanceID().toString()) )
            return false;
        
        // instance major ver
        if ( !ar1.getInstanceMajorVersion().equals(
            ar2.getInstanceMajorVersion()) )
            return false;
            
        // instance minor ver
        if ( !ar1.getInstanceMinorVersion().equals(
            ar2.getInstanceMinorVersion()) )
            return false;
            
        // attribute path (not oldvalue or new value)
        if ( !ar1.getAttributePathString().equals(
            ar2.getAttributePathString()) )
            return false;
        
        return true;
    }
    
    /**
     * Same checks as equals, except that the path test is a prefix test: ar1's path string must
     * start with ar2's.
     */
    private boolean containsAttr(AuditRecordAttribute ar1,
        AuditRecordAttribute ar2)
    {
        // instance id
        if ( !ar1.getInstanceID().toString().equals(
            ar2.getInstanceID().toString()) )
            return false;
        
        // instance major ver
        if ( !ar1.getInstanceMajorVersion().equals(
            ar2.getInstanceMajorVersion()) )
            return false;
            
        // instance minor ver
        if ( !ar1.getInstanceMinorVersion().equals(
            ar2.getInstanceMinorVersion()) )
            return false;
            
        // attribute path starts with attribute path (not oldvalue or new value)
        if ( !ar1.getAttributePathString().startsWith(
            ar2.getAttributePathString()) )
            return false;
        
        return true;
    }

    /**
     * Converts each path element with toString and appends the index as a last element. For
     * example, ["address","line"] with index 2 gives ["address","line","2"], while a null index
     * gives just ["address","line"].
     */
    static String[] getAttributePathWithIndex(Object[] attrPath, Object attrIndex)
    {
        if ( attrIndex != null )
        {
            String[] attr = new String[attrPath.length + 1];
            for(int ii=0; ii<attrPath.length; ii++)
            {
                attr[ii] = attrPath[ii].toString();
            }
            attr[attrPath.length] = attrIndex.toString();
            return attr;
        }
        else
        {
            String[] attr = new String[attrPath.length];
            for(int ii=0; ii<attrPath.length; ii++)
            {
                attr[ii] = attrPath[ii].toString();
            }
            return attr;
        }
    }
    
    /**
     * Builds one creation record per AuditObjectInfo, each in its own data group, and hands the
     * whole array to AuditClientImplForCollectionsOfAttributes. Every element must be an
     * AuditObjectInfo with a data group, or the cast or getDataGroup().getID() fails.
     */
    public boolean attributeCreated(
    		ABID txnID, 
    		Collection auditObjectInfos,
    		String productSpecificString)
    {
    	ArrayList araList = new ArrayList();
    	Iterator iter = auditObjectInfos.iterator();
    	while(iter.hasNext())
    	{
    		AuditObjectInfo aoi = (AuditObjectInfo) iter.next();
    		// The literal "CREATED" goes in the old-value position that attributeModified uses for
    		// oldValue, which is the marker recordExistCheck pairs with a later "DELETED".
    		AuditRecordAttribute ara =
    			new AuditRecordAttribute(
    					txnID,
    					aoi.getDataGroup().getID(),aoi.getType(), 
    					aoi.getName(), aoi.getID(), aoi.getMajorVersion(), 
    					aoi.getMinorVersion(), 
    			aoi.getAttributePath(), "CREATED", aoi.getNewValue(), 			
    			productSpecificString
    			);
    		// The index is set after construction because this constructor takes none.
    		ara.setAttrIndex(aoi.getAttributeIndex());
    		araList.add(ara);
    	}
    	AuditClientImplForCollectionsOfAttributes collections =
    		new AuditClientImplForCollectionsOfAttributes(this);
    	// An empty collection yields an empty array, which is still handed to the collection
    	// helper.
    	AuditRecordAttribute[] aras = new AuditRecordAttribute[araList.size()];
    	araList.toArray(aras);
    	return collections.doAttributeCollectionAuditing(aras);
    }
    
    public boolean attributeCreated(
    		ABID txnID, 
    		Collection auditObjectInfos
    )
    {
    	// The collection overloads default the product string to "" rather than the null used by
    	// the other overloads.
    	return attributeCreated(txnID, auditObjectInfos, "");
    }
    
    public boolean attributeCreated(Collection auditObjectInfos)
    {
    	return attributeCreated(m_defaultTransactionID, auditObjectInfos);
    }
    
    public boolean attributeModified(
    		ABID txnID, 
    		Collection auditObjectInfos,
    		String productSpecificString)
    {
    	ArrayList araList = new ArrayList();
    	Iterator iter = auditObjectInfos.iterator();
    	while(iter.hasNext())
    	{
    		AuditObjectInfo aoi = (AuditObjectInfo) iter.next();
    		// Modified records take both values from the AuditObjectInfo, with no marker.
    		AuditRecordAttribute ara =
    			new AuditRecordAttribute(
    					txnID,
    					aoi.getDataGroup().getID(), aoi.getType(), 
    					aoi.getName(), aoi.getID(), aoi.getMajorVersion(), 
    					aoi.getMinorVersion(), 
    			aoi.getAttributePath(), aoi.getOldValue(), aoi.getNewValue(), 			
    			productSpecificString
    			);
    		ara.setAttrIndex(aoi.getAttributeIndex());
    		araList.add(ara);
    	}
    	AuditClientImplForCollectionsOfAttributes collections =
    		new AuditClientImplForCollectionsOfAttributes(this);
    	AuditRecordAttribute[] aras = new AuditRecordAttribute[araList.size()];
    	araList.toArray(aras);
    	return collections.doAttributeCollectionAuditing(aras);
    }
    
    public boolean attributeModified(
    		ABID txnID, 
    		Collection auditObjectInfos
    )
    {
    	return attributeModified(txnID, auditObjectInfos, "");
    }
    
    public boolean attributeModified(Collection auditObjectInfos)
    {
    	return attributeModified(m_defaultTransactionID, auditObjectInfos);
    }
    
    public boolean attributeDeleted(
    		ABID txnID, 
    		Collection auditObjectInfos,
    		String productSpecificString)
    {
    	ArrayList araList = new ArrayList();
    	Iterator iter = auditObjectInfos.iterator();
    	while(iter.hasNext())
    	{
    		AuditObjectInfo aoi = (AuditObjectInfo) iter.next();
    		// Deletions put the literal "DELETED" in the new-value position, which
    		// recordExistCheck compares against the new value of later records.
    		AuditRecordAttribute ara =
    			new AuditRecordAttribute(
    					txnID,
    					aoi.getDataGroup().getID(), aoi.getType(), 
    					aoi.getName(), aoi.getID(), aoi.getMajorVersion(), 
    					aoi.getMinorVersion(), 
    			aoi.getAttributePath(), aoi.getOldValue(), "DELETED", 			
    			productSpecificString
    			);
    		ara.setAttrIndex(aoi.getAttributeIndex());
    		araList.add(ara);
    	}
    	AuditClientImplForCollectionsOfAttributes collections =
    		new AuditClientImplForCollectionsOfAttributes(this);
    	AuditRecordAttribute[] aras = new AuditRecordAttribute[araList.size()];
    	araList.toArray(aras);
    	return collections.doAttributeCollectionAuditing(aras);
    }
    
    public boolean attributeDeleted(
    		ABID txnID, 
    		Collection auditObjectInfos
    )
    {
    	// Defaults the product string to "", like the other collection overloads.
    	return attributeDeleted(txnID, auditObjectInfos, "");
    }

    public boolean attributeDeleted(Collection auditObjectInfos)
    {
    	return attributeDeleted(m_defaultTransactionID, auditObjectInfos);
    }

}

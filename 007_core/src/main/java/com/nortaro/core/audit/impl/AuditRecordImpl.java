/*
 * Holds the fields of one audit entry (transaction and data-group IDs, reason, client and server
 * dates and time zones, user, host, map ID and version, old and new values, comment and product
 * text) as plain properties. Subclasses fill these through the setters. The host name is read once
 * from the local machine when the object is built, and this class has no setter for it. equals and
 * hashCode cover the same seventeen fields in the same order, so two records are equal only when
 * every field matches, with null matching null.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.util.HashCode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * Abstract, so only subclass instances exist, and the field set compared in equals is shared by
 * all of them.
 */
public abstract class AuditRecordImpl implements AuditRecord{

    protected ABID           m_transactionID;
    protected ABID           m_datagroupID;
    /**
     * String fields start as "" while the dates, IDs, versions and host start as null; equals
     * treats "" and null as different values.
     */
    protected String         m_reasonText = "";
    protected Date           m_clientDateCreated = null;
    protected Date           m_serverDateRecorded = null;
    protected String         m_clientTimeZoneID = "";
    protected String         m_serverTimeZoneID = "";
    protected String         m_userName = "";
    protected String         m_fullName = "";
    /**
     * Stays null when the local host name cannot be resolved, so callers of getHostName must allow
     * for null.
     */
    protected String         m_hostName = null;
    protected ABID           m_mapID;
    /**
     * Boxed Integer so an unset version stays null rather than reading as 0.
     */
    protected Integer        m_mapMajorVersion;        
    protected Integer        m_mapMinorVersion;
    protected String         m_oldValue = "";
    protected String         m_newValue = "";     
    protected String         m_commentText= "";    
    protected String         m_productText= "";
     
    /**
     * Looks up the local host name. An UnknownHostException leaves the host null instead of
     * failing construction.
     */
    public AuditRecordImpl(){
    
            try{
                    InetAddress address = InetAddress.getLocalHost();
                    m_hostName = address.getHostName();
            }catch (UnknownHostException e) {
                     m_hostName = null;
            }

       
    }
    public AuditRecordImpl(ABID txnID, ABID dgID){
        // Delegating to this() first means the host lookup also runs for records built with IDs.
        this();
        m_transactionID = txnID;
        m_datagroupID = dgID;
    }

       
	public ABID getTransactionID(){
		return m_transactionID;
	}

	/**
	 * Stores the value as given, null included; only the old and new value setters replace null.
	 */
	public void setTransactionID(ABID transactionID){
		m_transactionID = transactionID;
	}

	public ABID getDatagroupID(){
		return m_datagroupID;
	}

	public void setDatagroupID(ABID datagroupID){
		m_datagroupID = datagroupID;
	}

	public String getReasonText(){
		return m_reasonText;
	}
	
	public void setReasonText(String reason){
		m_reasonText = reason;
	}

	public Date getClientDateCreated(){
		return m_clientDateCreated;
	}

       
	/**
	 * Keeps the caller's Date reference, so later changes to that Date object show up in this
	 * record and in its equals and hashCode.
	 */
	public void setClientDateCreated(Date date){
		m_clientDateCreated = date;
	}

	public Date getServerDateRecorded(){
		return m_serverDateRecorded;
	}

	public void setServerDateRecorded(Date date){
		m_serverDateRecorded = date;
	}

	public String getClientTimeZoneID(){
		return m_clientTimeZoneID;
	}

	public void setClientTimeZoneID(String timezone){
		m_clientTimeZoneID = timezone;
	}

	public String getServerTimeZoneID(){
		return m_serverTimeZoneID;
	}

	public void setServerTimeZoneID(String timezone){
		m_serverTimeZoneID = timezone;
	}

	public String getUserName(){
		return m_userName;
	}
	public String getFullName(){
		return m_fullName;
	}
    public void setFullName(String fullName){
        m_fullName = fullName; 
    }
       
	public void setUserName(String userName){
		m_userName = userName;
	}

	public String getHostName(){
		return m_hostName;
	}
	
	public ABID getMapID(){
		return m_mapID;
	}
	
	public void setMapID(ABID id){
		m_mapID = id;
	}
	
	public Integer getMapMajorVersion(){
		return m_mapMajorVersion;
	}
	
	public void setMapMajorVersion(Integer i){
		m_mapMajorVersion = i;
	}
	
	public Integer getMapMinorVersion(){
		return m_mapMinorVersion;
	}
	
	public void setMapMinorVersion(Integer i){
		m_mapMinorVersion = i;
	}
	
	public String getOldValue(){
		return m_oldValue;
	}
	
	/**
	 * Null becomes "", so values set through this method never read back as null. A null and an
	 * empty old value then compare equal across records built this way.
	 */
	public void setOldValue(String val){
            if (val == null){
		m_oldValue = "";
            }else{
                m_oldValue = val;
            }
	}
	
	public String getNewValue(){
		return m_newValue;
	}
	
	/**
	 * Same null-to-"" rule as setOldValue, for the new value.
	 */
	public void setNewValue(String val){
                if (val == null){
		    m_newValue = "";
                }else{
                    m_newValue = val;
                }
	}
	public String getCommentText(){
		return m_commentText;
	}
	
	public void setCommentText(String text){
		m_commentText = text;
	}
    public String getProductText(){
        return m_productText;
    }
    
    public void setProductText(String text){
        m_productText = text;
    }
    
    
    
    
    
    
    /**
     * Any AuditRecordImpl subclass instance is accepted, so records of different subclasses with
     * identical fields are equal. Each field check short-circuits once ret is false; for example,
     * differing transaction IDs skip the remaining sixteen comparisons.
     */
    public boolean equals(Object object) {

        boolean ret = true;
        // A null argument fails instanceof, so equals(null) returns false without reading any
        // field.
        if (!(object instanceof AuditRecordImpl))
            return false;

        AuditRecordImpl auditRecord = (AuditRecordImpl)object;

        ret = ret && checkNullOrEqual(m_transactionID,                  auditRecord.m_transactionID);
        ret = ret && checkNullOrEqual(m_datagroupID,                    auditRecord.m_datagroupID);
        ret = ret && checkNullOrEqual(m_reasonText,                     auditRecord.m_reasonText);
        ret = ret && checkNullOrEqual(m_clientDateCreated,              auditRecord.m_clientDateCreated);
        ret = ret && checkNullOrEqual(m_serverDateRecorded,             auditRecord.m_serverDateRecorded);
        ret = ret && checkNullOrEqual(m_clientTimeZoneID,               auditRecord.m_clientTimeZoneID);
        ret = ret && checkNullOrEqual(m_serverTimeZoneID,               auditRecord.m_serverTimeZoneID);
        ret = ret && checkNullOrEqual(m_userName,                       auditRecord.m_userName);
        ret = ret && checkNullOrEqual(m_fullName,                        auditRecord.m_fullName);
        ret = ret && checkNullOrEqual(m_hostName,                       auditRecord.m_hostName);
        ret = ret && checkNullOrEqual(m_mapID,                          auditRecord.m_mapID);
        ret = ret && checkNullOrEqual(m_mapMajorVersion,                auditRecord.m_mapMajorVersion);
        ret = ret && checkNullOrEqual(m_mapMinorVersion,                auditRecord.m_mapMinorVersion);
        ret = ret && checkNullOrEqual(m_oldValue,                       auditRecord.m_oldValue);
        ret = ret && checkNullOrEqual(m_newValue,                       auditRecord.m_newValue);
        ret = ret && checkNullOrEqual(m_commentText,                    auditRecord.m_commentText);
        ret = ret && checkNullOrEqual(m_productText,					auditRecord.m_productText);

        return ret;
    }

    /**
     * Starts from 17 and folds each field in through HashCode.calculate in the same order as
     * equals. A field added to equals must be added here too, or equal records could hash
     * differently.
     */
    public int hashCode() {

        int result = 17;
        result = HashCode.calculate(result, m_transactionID);
        result = HashCode.calculate(result, m_datagroupID);
        result = HashCode.calculate(result, m_reasonText);
        result = HashCode.calculate(result, m_clientDateCreated);
        result = HashCode.calculate(result, m_serverDateRecorded);
        result = HashCode.calculate(result, m_clientTimeZoneID);
        result = HashCode.calculate(result, m_serverTimeZoneID);
        result = HashCode.calculate(result, m_userName);
        result = HashCode.calculate(result, m_fullName);
        result = HashCode.calculate(result, m_hostName);
        result = HashCode.calculate(result, m_mapID);
        result = HashCode.calculate(result, m_mapMajorVersion);
        result = HashCode.calculate(result, m_mapMinorVersion);
        result = HashCode.calculate(result, m_oldValue);
        result = HashCode.calculate(result, m_newValue);
        result = HashCode.calculate(result, m_commentText);
        result = HashCode.calculate(result, m_productText);

        return result;
    }

    /**
     * Null-safe field comparison. (null, null) gives true; (null, "x") gives false; ("x", null)
     * calls "x".equals(null), which gives false.
     */
    boolean checkNullOrEqual(Object thisObj, Object audObj) {
        if (((thisObj == null) && (audObj == null)) ||
            ((thisObj != null) && (thisObj.equals(audObj)))) {
            return true;
        }
        return false;
    }

}

package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.file.IAuditFileConstants;

/**
 * Value object for an audit record (most substantively the action, object map
 * and transaction). Besides the property accessors it offers
 * getColumnValue(), which returns a property by its column name.
 *
 */
public class FileAuditRecord implements IAuditFileConstants {

	/**
	 * Field for property m_id.
	 */
	ABID m_id ;

	/**
	 * Field for property m_auditObjectID.
	 */
	ABID m_auditObjectID ;

	/**
	 * Field for property m_recordType.
	 */
	String m_recordType ;

	/**
	 * Field for property m_objectMapID.
	 */
	ABID m_objectMapID ;

	/**
	 * Field for property m_ompMajorVersion.
	 */
	Integer m_ompMajorVersion ;

	/**
	 * Field for property m_ompMinorVersion.
	 */
	Integer m_ompMinorVersion ;

	/**
	 * Field for property m_actionMapId.
	 */
	ABID m_actionMapId ;

	/**
	 * Field for property m_cmpMajorVersion.
	 */
	Integer m_cmpMajorVersion ;

	/**
	 * Field for property m_cmpMinorVersion.
	 */
	Integer m_cmpMinorVersion ;

	/**
	 * Field for property m_userName.
	 */
	String m_userName ;

	/**
	 * Field for property m_fullName.
	 */
	String m_fullName ;

	/**
	 * Field for property m_hostName.
	 */
	String m_hostName ;

	/**
	 * Field for property m_transactionID.
	 */
	ABID m_transactionID ;

	/**
	 * Field for property m_datagroupID.
	 */
	ABID m_datagroupID ;

	/**
	 * Field for property m_auditRecordDetail.
	 */
	FileAuditRecordDetail m_auditRecordDetail ;

	/**
	 * Field for property m_auditObject.
	 */
	FileAuditObject m_auditObject ;

	/**
	 * Field for property m_actionObjects.
	 */
	FileActionObject[] m_actionObjects ;

	/**
	 * Field for property m_transaction.
	 */
	FileTransaction m_transaction ;

	/** Getter for property m_id. */
	public ABID getId() {
		return m_id ;
	}

	/** Setter for property m_id. */
	public void setId( ABID id ) {
		m_id = id ;
	}

	/** Getter for property m_auditObjectID. */
	public ABID getAuditObjectID() {
		return m_auditObjectID ;
	}

	/** Setter for property m_auditObjectID. */
	public void setAuditObjectID( ABID auditObjectID ) {
		m_auditObjectID = auditObjectID ;
	}

	/** Getter for property m_recordType. */
	public String getRecordType() {
		return m_recordType ;
	}

	/** Setter for property m_recordType. */
	public void setRecordType( String recordType ) {
		m_recordType = recordType ;
	}

	/** Getter for property m_objectMapID. */
	public ABID getObjectMapID() {
		return m_objectMapID ;
	}

	/** Setter for property m_objectMapID. */
	public void setObjectMapID( ABID objectMapID ) {
		m_objectMapID = objectMapID ;
	}

	/** Getter for property m_ompMajorVersion. */
	public Integer getOmpMajorVersion() {
		return m_ompMajorVersion ;
	}

	/** Setter for property m_ompMajorVersion. */
	public void setOmpMajorVersion( Integer ompMajorVersion ) {
		m_ompMajorVersion = ompMajorVersion ;
	}

	/** Getter for property m_ompMinorVersion. */
	public Integer getOmpMinorVersion() {
		return m_ompMinorVersion ;
	}

	/** Setter for property m_ompMinorVersion. */
	public void setOmpMinorVersion( Integer ompMinorVersion ) {
		m_ompMinorVersion = ompMinorVersion ;
	}

	/** Getter for property m_actionMapId. */
	public ABID getActionMapId() {
		return m_actionMapId ;
	}

	/** Setter for property m_actionMapId. */
	public void setActionMapId( ABID actionMapId ) {
		m_actionMapId = actionMapId ;
	}

	/** Getter for property m_cmpMajorVersion. */
	public Integer getCmpMajorVersion() {
		return m_cmpMajorVersion ;
	}

	/** Setter for property m_cmpMajorVersion. */
	public void setCmpMajorVersion( Integer cmpMajorVersion ) {
		m_cmpMajorVersion = cmpMajorVersion ;
	}

	/** Getter for property m_cmpMinorVersion. */
	public Integer getCmpMinorVersion() {
		return m_cmpMinorVersion ;
	}

	/** Setter for property m_cmpMinorVersion. */
	public void setCmpMinorVersion( Integer cmpMinorVersion ) {
		m_cmpMinorVersion = cmpMinorVersion ;
	}

	/** Getter for property m_userName. */
	public String getUserName() {
		return m_userName ;
	}

	/** Setter for property m_userName. */
	public void setUserName( String userName ) {
		m_userName = userName ;
	}

	/** Getter for property m_fullName. */
	public String getFullName() {
		return m_fullName ;
	}

	/** Setter for property m_fullName. */
	public void setFullName( String fullName ) {
		m_fullName = fullName ;
	}

	/** Getter for property m_hostName. */
	public String getHostName() {
		return m_hostName ;
	}

	/** Setter for property m_hostName. */
	public void setHostName( String hostName ) {
		m_hostName = hostName ;
	}

	/** Getter for property m_transactionID. */
	public ABID getTransactionID() {
		return m_transactionID ;
	}

	/** Setter for property m_transactionID. */
	public void setTransactionID( ABID transactionID ) {
		m_transactionID = transactionID ;
	}

	/** Getter for property m_datagroupID. */
	public ABID getDatagroupID() {
		return m_datagroupID ;
	}

	/** Setter for property m_datagroupID. */
	public void setDatagroupID( ABID datagroupID ) {
		m_datagroupID = datagroupID ;
	}

	/** Getter for property m_auditRecordDetail. */
	public FileAuditRecordDetail getAuditRecordDetail() {
		// The nested detail, audit object, action objects and transaction are reachable only
		// through their getters. getColumnValue returns none of them, so each must be read through
		// its own getColumnValue.
		return m_auditRecordDetail ;
	}

	/** Setter for property m_auditRecordDetail. */
	public void setAuditRecordDetail( FileAuditRecordDetail auditRecordDetails ) {
		m_auditRecordDetail = auditRecordDetails ;
	}

	/** Getter for property m_auditObject. */
	public FileAuditObject getAuditObject() {
		return m_auditObject ;
	}

	/** Setter for property m_auditObject. */
	public void setAuditObject( FileAuditObject auditObjects ) {
		m_auditObject = auditObjects ;
	}

	/** Getter for property m_actionObjects. */
	public FileActionObject[] getActionObjects() {
		// Returns the stored array itself, so changes made to its elements are seen by this
		// record.
		return m_actionObjects ;
	}

	/** Setter for property m_actionObjects. */
	public void setActionObjects( FileActionObject[] actionObjects ) {
		// Keeps the caller's array reference without copying it. A null array is stored as it is.
		m_actionObjects = actionObjects ;
	}

	/** Getter for property m_transaction. */
	public FileTransaction getTransaction() {
		// The transaction's own getColumnValue keys its id on AUD_TXN_ID, not on ID as this class
		// does.
		return m_transaction ;
	}

	/** Setter for property m_transaction. */
	public void setTransaction( FileTransaction transaction ) {
		m_transaction = transaction ;
	}

	/**
	 * Getter for property.
	 *
	 * @param columnName valid column name
	 *
	 * @return value
	 */
	public Object getColumnValue( String columnName ) {
		// columnName must be non-null, or equals throws NullPointerException. The match is exact
		// and case-sensitive, and unknown names return null.
		Object retVal = null ;

		// Only scalar fields have column names here. The record type has no branch and must be
		// read with getRecordType().
		if( columnName.equals( "ID" )) {
			retVal = m_id ;

		} else if( columnName.equals( "AUDIT_OBJECT_ID" )) {
			retVal = m_auditObjectID ;

		} else if( columnName.equals( "OBJECT_MAP_ID" )) {
			retVal = m_objectMapID ;

		} else if( columnName.equals( "OMP_MAJOR_VERSION" )) {
			// The OMP and CMP version columns return Integer objects, which are null rather than
			// zero when never set.
			retVal = m_ompMajorVersion ;

		} else if( columnName.equals( "OMP_MINOR_VERSION" )) {
			retVal = m_ompMinorVersion ;

		} else if( columnName.equals( "ACTION_MAP_ID" )) {
			retVal = m_actionMapId ;

		} else if( columnName.equals( "CMP_MAJOR_VERSION" )) {
			retVal = m_cmpMajorVersion ;

		} else if( columnName.equals( "CMP_MINOR_VERSION" )) {
			retVal = m_cmpMinorVersion ;

		} else if( columnName.equals( "USER_NAME" )) {
			// USER_NAME, FULL_NAME and HOST_NAME each return the String exactly as it was stored,
			// including null.
			retVal = m_userName ;

		} else if( columnName.equals( "FULL_NAME" )) {
			retVal = m_fullName ;

		} else if( columnName.equals( "HOST_NAME" )) {
			retVal = m_hostName ;

		} else if( columnName.equals( "TRANSACTION_ID" )) {
			retVal = m_transactionID ;

		} else if( columnName.equals( "DATA_GROUP_ID" )) {
			// DATA_GROUP_ID reads m_datagroupID, so the column name has an underscore that the
			// field name lacks.
			retVal = m_datagroupID ;
		}

		// null here means either an unknown column or a field that was never set.
		return retVal ;
	}
}

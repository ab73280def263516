package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.file.IAuditFileConstants;

/**
 * Value object for an audit action object. Besides the property accessors it
 * offers getColumnValue(), which returns a property by its column name.
 *
 */
public class FileActionObject implements IAuditFileConstants {

	/**
	 * Field for property m_id.
	 */
	private ABID m_id ;

	/**
	 * Field for property m_recordId.
	 */
	private ABID m_recordId ;

	/**
	 * Field for property m_actionGroupName.
	 */
	private String m_actionGroupName ;

	/**
	 * Field for property m_instanceId.
	 */
	private ABID m_instanceId ;

	/**
	 * Field for property m_instanceName.
	 */
	private String m_instanceName ;

	/**
	 * Field for property m_instanceMajorVersion.
	 */
	private Integer m_instanceMajorVersion ;

	/**
	 * Field for property m_instanceMinorVersion.
	 */
	private Integer m_instanceMinorVersion ;

	/**
	 * Field for property m_type.
	 */
	private String m_type ;

	/**
	 * Field for property m_actionName.
	 */
	private String m_actionName ;

	/** Getter for property m_id. */
	public ABID getId() {
		return m_id ;
	}

	/** Setter for property m_id. */
	public void setId( ABID id ) {
		m_id = id ;
	}

	/** Getter for property m_recordId. */
	public ABID getRecordId() {
		return m_recordId ;
	}

	/** Setter for property m_recordId. */
	public void setRecordId( ABID recordID ) {
		m_recordId = recordID ;
	}

	/** Getter for property m_actionGroupName. */
	public String getActionGroupName() {
		return m_actionGroupName ;
	}

	/** Setter for property m_actionGroupName. */
	public void setActionGroupName( String actionGroupName ) {
		m_actionGroupName = actionGroupName ;
	}

	/** Getter for property m_instanceId. */
	public ABID getInstanceId() {
		return m_instanceId ;
	}

	/** Setter for property m_instanceId. */
	public void setInstanceId( ABID instanceID ) {
		m_instanceId = instanceID ;
	}

	/** Getter for property m_instanceName. */
	public String getInstanceName() {
		return m_instanceName ;
	}

	/** Setter for property m_instanceName. */
	public void setInstanceName( String instanceName ) {
		m_instanceName = instanceName ;
	}

	/** Getter for property m_instanceMajorVersion. */
	public Integer getInstanceMajorVersion() {
		return m_instanceMajorVersion ;
	}

	/** Setter for property m_instanceMajorVersion. */
	public void setInstanceMajorVersion( Integer instanceMajorVersion ) {
		m_instanceMajorVersion = instanceMajorVersion ;
	}

	/** Getter for property m_instanceMinorVersion. */
	public Integer getInstanceMinorVersion() {
		return m_instanceMinorVersion ;
	}

	/** Setter for property m_instanceMinorVersion. */
	public void setInstanceMinorVersion( Integer instanceMinorVersion ) {
		m_instanceMinorVersion = instanceMinorVersion ;
	}

	/** Getter for property m_type. */
	public String getType() {
		return m_type ;
	}

	/** Setter for property m_type. */
	public void setType( String type ) {
		m_type = type ;
	}

	/** Getter for property m_actionName. */
	public String getActionName() {
		return m_actionName ;
	}

	/** Setter for property m_actionName. */
	public void setActionName( String actionName ) {
		m_actionName = actionName ;
	}

	/**
	 * Getter for property.
	 *
	 * @param columnName valid column name
	 *
	 * @return value
	 */
	public Object getColumnValue( String columnName ) {
		// Returns the field whose column name matches exactly, case included. A null columnName
		// throws NullPointerException. An unknown name yields null, just as an unset field does.
		Object retVal = null ;

		// Column names differ from field names. RECORD_ID reads m_recordId, and the OBJECT_
		// prefixed names read the instance and type fields, which have no such prefix.
		if( columnName.equals( "ID" )) {
			retVal = m_id ;
		} else if( columnName.equals( "RECORD_ID" )) {
			retVal = m_recordId ;
		} else if( columnName.equals( "ACTION_GROUP_NAME" )) {
			retVal = m_actionGroupName ;
		} else if( columnName.equals( "OBJECT_INSTANCE_ID" )) {
			retVal = m_instanceId ;
		} else if( columnName.equals( "OBJECT_INSTANCE_NAME" )) {
			retVal = m_instanceName ;
		} else if( columnName.equals( "OBJECT_INSTANCE_MAJOR_VERSION" )) {
			// Both version columns return Integer objects. They are null rather than zero when
			// never set.
			retVal = m_instanceMajorVersion ;
		} else if( columnName.equals( "OBJECT_INSTANCE_MINOR_VERSION" )) {
			retVal = m_instanceMinorVersion ;
		} else if( columnName.equals( "OBJECT_TYPE" )) {
			retVal = m_type ;
		} else if( columnName.equals( "ACTION_NAME" )) {
			// ACTION_NAME is the last name tested. A new column needs its own branch here as well
			// as a field and accessors.
			retVal = m_actionName ;
		}

		// retVal stays null when no branch matched, so a caller cannot tell an unknown column from
		// a missing value.
		return retVal ;
	}
}

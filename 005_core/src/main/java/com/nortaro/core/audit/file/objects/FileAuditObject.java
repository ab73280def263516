package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.file.IAuditFileConstants;

/**
 * Value object for an audit object, i.e. the instance object that changed.
 * Besides the property accessors it offers getColumnValue(), which returns a
 * property by its column name.
 *
 */
public class FileAuditObject implements IAuditFileConstants {

	/**
	 * Field for property m_id.
	 */
	private ABID m_id ;

	/** instanceID identifier for the instance of the object. */
	private ABID m_instanceID ;

	/** human-readable name for the instance of the object. */
	private String m_instanceName ;

	/** major version for the instance of the object. */
	private Integer m_instanceMajorVersion ;

	/** minor version number for the instance of the object. */
	private Integer m_instanceMinorVersion ;

	/** logical type of the instance. */
	private String m_type ;

	/** Getter for property m_id. */
	public ABID getId() {
		return m_id ;
	}

	/** Setter for property m_id. */
	public void setID( ABID id ) {
		// The setter is spelled setID while the getter is getId. Bean introspection therefore sees
		// two separate properties, id and ID, rather than one.
		m_id = id ;
	}

	/** Getter for property m_instanceID. */
	public ABID getInstanceID() {
		return m_instanceID ;
	}

	/** Setter for property m_instanceID. */
	public void setInstanceID( ABID instanceId ) {
		m_instanceID = instanceId ;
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

	/**
	 * Getter for property.
	 *
	 * @param columnName valid column name
	 *
	 * @return value
	 */
	public Object getColumnValue( String columnName ) {
		// The match on columnName is exact and case-sensitive. A null name throws
		// NullPointerException, and an unknown name returns null, the same as an unset field.
		Object retVal = null ;

		if( columnName.equals( "ID" )) {
			retVal = m_id ;

		} else if( columnName.equals( "OBJECT_INSTANCE_ID" )) {
			retVal = m_instanceID ;

		} else if( columnName.equals( "OBJECT_INSTANCE_NAME" )) {
			retVal = m_instanceName ;

		} else if( columnName.equals( "OBJECT_INSTANCE_MAJOR_VERSION" )) {
			// Version columns return Integer objects, which are null rather than zero when never
			// set.
			retVal = m_instanceMajorVersion ;

		} else if( columnName.equals( "OBJECT_INSTANCE_MINOR_VERSION" )) {
			retVal = m_instanceMinorVersion ;

		} else if( columnName.equals( "OBJECT_TYPE" )) {
			retVal = m_type ;
		}

		// A null result means either an unknown column or a field that was never set.
		return retVal ;
	}
}

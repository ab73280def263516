package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.file.IAuditFileConstants;

import java.util.Date;

/**
 * Value object for an audit transaction. Besides the property accessors it
 * offers getColumnValue(), which returns a property by its column name.
 *
 */
public class FileTransaction implements IAuditFileConstants {

	/**
	 * Field for property m_txnID.
	 */
	private ABID m_txnID ;

	/**
	 * Field for property m_clientDateCreated.
	 */
	private Date m_clientDateCreated ;

	/**
	 * Field for property m_clientTimeZone.
	 */
	private String m_clientTimeZone ;

	/**
	 * Field for property m_serverDateRecorded.
	 */
	private Date m_serverDateRecorded ;

	/**
	 * Field for property m_serverTimeZone.
	 */
	private String m_serverTimeZone ;

	/** Getter for property m_txnID. */
	public ABID getID() {
		// The getter is getID while the setter is setTxnID, so the two do not form a single bean
		// property.
		return m_txnID ;
	}

	/** Setter for property m_txnID. */
	public void setTxnID( ABID txnId ) {
		m_txnID = txnId ;
	}

	/** Getter for property m_clientDateCreated. */
	public Date getClientDateCreated() {
		// Returns the stored Date instance itself, so changing it changes this transaction.
		return m_clientDateCreated ;
	}

	/** Setter for property m_clientDateCreated. */
	public void setClientDateCreated( Date clientDateCreated ) {
		// Keeps the caller's Date without copying it.
		m_clientDateCreated = clientDateCreated ;
	}

	/** Getter for property m_clientTimeZone. */
	public String getClientTimeZone() {
		return m_clientTimeZone ;
	}

	/** Setter for property m_clientTimeZone. */
	public void setClientTimeZone( String clientTimeZone ) {
		m_clientTimeZone = clientTimeZone ;
	}

	/** Getter for property m_serverDateRecorded. */
	public Date getServerDateRecorded() {
		return m_serverDateRecorded ;
	}

	/** Setter for property m_serverDateRecorded. */
	public void setServerDateRecorded( Date serverDateRecorded ) {
		m_serverDateRecorded = serverDateRecorded ;
	}

	/** Getter for property m_serverTimeZone. */
	public String getServerTimeZone() {
		return m_serverTimeZone ;
	}

	/** Setter for property m_serverTimeZone. */
	public void setServerTimeZone( String serverTimeZone ) {
		m_serverTimeZone = serverTimeZone ;
	}

	/**
	 * Getter for property.
	 *
	 * @param columnName valid column name
	 *
	 * @return value
	 */
	public Object getColumnValue( String columnName ) {
		// The match is exact and case-sensitive, and a null name throws NullPointerException. The
		// id column is AUD_TXN_ID, not ID as in the other audit value objects.
		Object retVal = null ;

		if( columnName.equals( "AUD_TXN_ID" )) {
			retVal = m_txnID ;

		} else if( columnName.equals( "CLIENT_DATE_CREATED" )) {
			retVal = m_clientDateCreated ;

		} else if( columnName.equals( "CLIENT_TIMEZONE" )) {
			// Time zones are kept as separate Strings because a Date holds only an instant and
			// carries no zone.
			retVal = m_clientTimeZone ;

		} else if( columnName.equals( "SERVER_DATE_RECORDED" )) {
			retVal = m_serverDateRecorded ;

		} else if( columnName.equals( "SERVER_TIMEZONE" )) {
			retVal = m_serverTimeZone ;
		}

		// null here means either an unknown column or a field that was never set.
		return retVal ;
	}
}

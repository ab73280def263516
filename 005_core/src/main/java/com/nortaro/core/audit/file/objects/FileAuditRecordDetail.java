package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.file.IAuditFileConstants;

/**
 * Value object for an audit record detail. Besides the property accessors it
 * offers getColumnValue(), which returns a property by its column name.
 *
 */
public class FileAuditRecordDetail implements IAuditFileConstants {

	/**
	 * Field for property m_id.
	 */
	ABID m_id ;

	/**
	 * Field for property m_auditRecordID.
	 */
	ABID m_auditRecordID ;

	/**
	 * Field for property m_reasonText.
	 */
	String m_reasonText ;

	/**
	 * Field for property m_oldValue.
	 */
	String m_oldValue ;

	/**
	 * Field for property m_newValue.
	 */
	String m_newValue ;

	/**
	 * Field for property m_commentText.
	 */
	String m_commentText ;

	/**
	 * Field for property m_productText.
	 */
	String m_productText ;

	/**
	 * Field for property m_attributePaths.
	 */
	Object[] m_attributePaths ;

	/** Getter for property m_id. */
	public ABID getId() {
		return m_id ;
	}

	/** Setter for property m_id. */
	public void setId( ABID id ) {
		m_id = id ;
	}

	/** Getter for property m_auditRecordID. */
	public ABID getAuditRecordID() {
		return m_auditRecordID ;
	}

	/** Setter for property m_auditRecordID. */
	public void setAuditRecordID( ABID auditRecordID ) {
		m_auditRecordID = auditRecordID ;
	}

	/** Getter for property m_reasonText. */
	public String getReasonText() {
		return m_reasonText ;
	}

	/** Setter for property m_reasonText. */
	public void setReasonText( String reasonText ) {
		m_reasonText = reasonText ;
	}

	/** Getter for property m_oldValue. */
	public String getOldValue() {
		return m_oldValue ;
	}

	/** Setter for property m_oldValue. */
	public void setOldValue( String oldValue ) {
		m_oldValue = oldValue ;
	}

	/** Getter for property m_newValue. */
	public String getNewValue() {
		return m_newValue ;
	}

	/** Setter for property m_newValue. */
	public void setNewValue( String newValue ) {
		m_newValue = newValue ;
	}

	/** Getter for property m_commentText. */
	public String getCommentText() {
		return m_commentText ;
	}

	/** Setter for property m_commentText. */
	public void setCommentText( String commentText ) {
		m_commentText = commentText ;
	}

	/** Getter for property m_productText. */
	public String getProductText() {
		return m_productText ;
	}

	/** Setter for property m_productText. */
	public void setProductText( String productText ) {
		m_productText = productText ;
	}

	/** Getter for property m_attributePaths. */
	public Object[] getAttributePaths() {
		// The paths are held as Object[], so their elements carry no type here. getColumnValue
		// never returns them.
		return m_attributePaths ;
	}

	/** Setter for property m_attributePaths. */
	public void setAttributePaths( Object[] attributePaths ) {
		// Keeps the caller's array reference without copying it, so later changes to that array
		// show through here.
		m_attributePaths = attributePaths ;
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
		// NullPointerException, and an unknown name returns null.
		Object retVal = null ;

		if( columnName.equals( "ID" )) {
			retVal = m_id ;

		} else if( columnName.equals( "RECORD_ID" )) {
			retVal = m_auditRecordID ;

		} else if( columnName.equals( "REASON_TEXT" )) {
			// REASON_TEXT returns the stored reason. The MORE_REASON branch below deliberately
			// yields null.
			retVal = m_reasonText ;

		} else if( columnName.equals( "MORE_REASON" )) {
			// no value is kept for this column; null is returned

		} else if( columnName.equals( "OLD_VALUE" )) {
			retVal = m_oldValue ;

		} else if( columnName.equals( "NEW_VALUE" )) {
			retVal = m_newValue ;

		} else if( columnName.equals( "COMMENT_TEXT" )) {
			retVal = m_commentText ;

		} else if( columnName.equals( "PRODUCT_TEXT" )) {
			retVal = m_productText ;
		}

		// null here means an unknown column, MORE_REASON, or a field that was never set.
		return retVal ;
	}
}

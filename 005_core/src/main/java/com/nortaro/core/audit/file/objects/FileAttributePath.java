package com.nortaro.core.audit.file.objects;

import com.nortaro.core.abid.ABID;

/**
 * This class holds one attribute path. Its fields are package-private, so classes in this package
 * can read and set them without accessors.
 */
public class FileAttributePath {

	ABID m_id;
	ABID m_recordDetailID;
	String m_attrName;
	/**
	 * The int fields start at 0 when never set, while the ABID and String fields start null.
	 */
	int m_attrIndex;
	int m_attrCollectionIndex;
	String m_attrCollectionKey;
	String m_attrObjectStrId;
	String m_attrObjectNumId;
	int m_attrObjectMajorVersion;
	int m_attrObjectMinorVersion;

	/** Getter for property m_id. */
	public ABID getId() {
		return m_id ;
	}


	/** Setter for property m_id. */
	public void setId( ABID id ) {
		m_id = id ;
	}


	/** Getter for property m_recordDetailID. */
	public ABID getRecordDetailID() {
		return m_recordDetailID ;
	}


	/** Setter for property m_recordDetailID. */
	public void setRecordDetailID( ABID recordDetailID ) {
		m_recordDetailID = recordDetailID ;
	}


	/** Getter for property m_attrName. */
	public String getAttrName() {
		return m_attrName ;
	}


	/** Setter for property m_attrName. */
	public void setAttrName( String attrName ) {
		m_attrName = attrName ;
	}


	/** Getter for property m_attrIndex. */
	public int getAttrIndex() {
		return m_attrIndex ;
	}


	/** Setter for property m_attrIndex. */
	public void setAttrIndex( int attrIndex ) {
		m_attrIndex = attrIndex ;
	}

}

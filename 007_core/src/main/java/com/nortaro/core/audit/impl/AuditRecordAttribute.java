/*
 * Models audit records for changes to one attribute of a secured object instance, which is
 * identified by type, name, ABID, major and minor version and an attribute path. The constructors
 * chain: the base one sets identity and path, and the others add old and new values plus an
 * optional attribute index. For a created or deleted attribute, the CREATED or DELETED marker
 * fills the side that has no value. The collection constructor turns each object info into one
 * child record, so a single parent carries a batch of changes in an array. The full-parameter
 * constructor restores a stored record, getAttributePathString joins the path with dots, and
 * equals and hashCode compare instance, path and child fields.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditObjectInfo;
import com.nortaro.core.util.HashCode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

// JAVADOC BEGIN
/**
 *  An audit record detailing a change to an individual
 *  attribute of a secured, persistent object
 *
 */
// JAVADOC END
public class AuditRecordAttribute
extends AuditRecordImpl
{
	/**
	 * Marker strings that stand in for the missing side of a change: CREATED as the old value of a
	 * new attribute, DELETED as the new value of a removed one. The collection constructor treats
	 * any other attributeType string as a plain modification.
	 */
	public static final String ATTRIBUTE_CREATED = "CREATED";
	public static final String ATTRIBUTE_DELETED = "DELETED";
	public static final String ATTRIBUTE_MODIFIED = "MODIFIED";
	/**
	 * Children built by the collection constructor take this from each object info's getID.
	 */
	private ABID m_instanceID;
	private String m_instanceType; // such as Box
	private String m_instanceName; // such as "Area 51"
	private Integer m_instanceMajorVersion;
	private Integer m_instanceMinorVersion;
	/**
	 * Set by the index-taking constructor or by setAttrIndex; the other constructors leave it
	 * null.
	 */
	private Object m_attributeIndex = null; // if the attribute is indexable
	/**
	 * Must be non-null, with non-null elements, before getAttributePathString is called.
	 */
	protected Object[] m_attributePath = null;
	/**
	 * Filled only by the collection constructor, which also fills m_auditRecordAttributes with one
	 * child per element.
	 */
	protected Collection m_objectInfos = null;
	protected AuditRecordAttribute[] m_auditRecordAttributes = null;

	/**
	 * Leaves this class's fields null, so getAttributePathString throws until setAttributePath is
	 * called.
	 */
	public AuditRecordAttribute()
	{
	}

	/**
	 * Base constructor that the value-taking constructors chain to; it sets no old or new value
	 * and no index.
	 */
	public AuditRecordAttribute(ABID txnID,
								ABID dgID,
    							String typeName,
								String instanceName,
								ABID instanceID,
								Integer majorVersion,
								Integer minorVersion,
								Object[] attrPath,
								String productText)
	{
		super(txnID, dgID);
		m_instanceType = typeName;
		m_instanceName = instanceName;
		m_instanceID = instanceID;
		m_instanceMajorVersion = majorVersion;
		m_instanceMinorVersion = minorVersion;
		m_attributePath = attrPath;
		m_productText = productText;
	}

	public AuditRecordAttribute(ABID txnID,
	        					ABID dgID,
	        					String typeName,
								String instanceName,
								ABID instanceID,
								Integer majorVersion,
								Integer minorVersion,
								Object[] attrPath,
								String oldValue,
								String newValue,
								String productText)
	{
		// The new value is set before the old value, through the setters inherited from
		// AuditRecordImpl.
		this(txnID, dgID, typeName, instanceName, instanceID, majorVersion, minorVersion, attrPath, productText);
		setNewValue(newValue);
		setOldValue(oldValue);
	}

	public AuditRecordAttribute(ABID txnID,
	        					ABID dgID,
    							String typeName,
								String instanceName,
								ABID instanceID,
								Integer majorVersion,
								Integer minorVersion,
								Object[] attrPath,
								Object attrIndex,
								String value,
								String productText,
								String attributeType)
	{
		this(txnID, dgID, typeName, instanceName, instanceID, majorVersion, minorVersion, attrPath, productText);
		m_attributeIndex = attrIndex;
		// attributeType must be non-null. Example: CREATED with value "5" gives new "5" and old
		// "CREATED", and DELETED with "5" gives new "DELETED" and old "5"; any other type sets
		// neither value and keeps only the index.
		if(attributeType.equals(ATTRIBUTE_CREATED))
		{
			setNewValue(value);
			setOldValue(ATTRIBUTE_CREATED);
		}
		else if(attributeType.equals(ATTRIBUTE_DELETED))
		{
			setNewValue(ATTRIBUTE_DELETED);
			setOldValue(value);
		}
	}

	// builds one child record for each object info in the collection
	public AuditRecordAttribute(ABID txnID,
                            	ABID dgID,
                            	String typeName,
                            	Collection objectInfos,
                            	Object[] attrPath,
                            	String productText,
                            	String attributeType)
	{
		super(txnID, dgID);
		m_instanceType = typeName;
		m_objectInfos = objectInfos;
		m_attributePath = attrPath;
		m_productText = productText;
		// The collection must be non-null. The array is sized from it up front, and each element
		// fills one slot in iteration order.
		Iterator iter = objectInfos.iterator();
		m_auditRecordAttributes = new AuditRecordAttribute[objectInfos.size()];
		int i=0;
		// Declared outside the loop, so an element that is neither AuditObjectInfo nor
		// AuditObjectInfoImpl stores the previous element's child again, or null if it comes
		// first.
		AuditRecordAttribute ara = null;
		while(iter.hasNext())
		{
			Object obj = iter.next();
			// AuditObjectInfo is tested first, so an element matching both types takes this
			// branch, which carries no attribute index.
			if(obj instanceof AuditObjectInfo)
			{
			    AuditObjectInfo aoi = (AuditObjectInfo)obj;
			    // attributeType must be non-null here too; it is compared once per element.
			    if(attributeType.equals(ATTRIBUTE_CREATED))
			    {
			    	ara = new AuditRecordAttribute(txnID,
			    								   dgID,
			    								   typeName,
                                                   aoi.getName(),
                                                   aoi.getID(),
                                                   aoi.getMajorVersion(),
                                                   aoi.getMinorVersion(),
                                                   aoi.getAttributePath(),
                                                   aoi.getNewValue(),
                                                   productText,
                                                   ATTRIBUTE_CREATED);
			    	// These setters fix the child's final values, whatever the eleven-argument
			    	// call above stored: the info's new value, and the CREATED marker as the old
			    	// value.
			    	ara.setNewValue(aoi.getNewValue());
			    	ara.setOldValue(ATTRIBUTE_CREATED);
			    }
			    else if(attributeType.equals(ATTRIBUTE_DELETED))
			    {
			    	ara = new AuditRecordAttribute(txnID,
			    								   dgID,
			    								   typeName,
                                                   aoi.getName(),
                                                   aoi.getID(),
                                                   aoi.getMajorVersion(),
                                                   aoi.getMinorVersion(),
                                                   aoi.getAttributePath(),
                                                   aoi.getOldValue(),
                                                   productText,
                                                   ATTRIBUTE_DELETED);
			    	// In the same way, the DELETED marker becomes the new value and the info's old
			    	// value becomes the old value.
			    	ara.setNewValue(ATTRIBUTE_DELETED);
			    	ara.setOldValue(aoi.getOldValue());
			    }
			    else
                {
				    // Any other attributeType, such as MODIFIED, copies both the old and the new
				    // value from the info.
				    ara = new AuditRecordAttribute(txnID,
						    		               dgID,
                                                   typeName,
                                                   aoi.getName(),
                                                   aoi.getID(),
                                                   aoi.getMajorVersion(),
                                                   aoi.getMinorVersion(),
                                                   aoi.getAttributePath(),
                                                   aoi.getOldValue(),
                                                   aoi.getNewValue(),
                                                   productText);
                }
			 }
			else if(obj instanceof AuditObjectInfoImpl)
			{
			    // The branches for this type use the index-taking constructor, so each child keeps
			    // the info's attribute index and gets its marker inside that constructor.
			    AuditObjectInfoImpl aoii = (AuditObjectInfoImpl)obj;
			    if(attributeType.equals(ATTRIBUTE_CREATED))
			    {
			    	ara = new AuditRecordAttribute(txnID,
			    								   dgID,
			    								   typeName,
                                                   aoii.getName(),
                                                   aoii.getID(),
                                                   aoii.getMajorVersion(),
                                                   aoii.getMinorVersion(),
                                                   aoii.getAttributePath(),
                                                   aoii.getAttributeIndex(),
                                                   aoii.getNewValue(),
                                                   productText,
                                                   ATTRIBUTE_CREATED);
			    }
			    else if(attributeType.equals(ATTRIBUTE_DELETED))
			    {
			    	ara = new AuditRecordAttribute(txnID,
			    								   dgID,
			    								   typeName,
                                                   aoii.getName(),
                                                   aoii.getID(),
                                                   aoii.getMajorVersion(),
                                                   aoii.getMinorVersion(),
                                                   aoii.getAttributePath(),
                                                   aoii.getAttributeIndex(),
                                                   aoii.getOldValue(),
                                                   productText,
                                                   ATTRIBUTE_DELETED);
			    }
			    else
                {
				    // A plain modification takes old and new values from the info, but the
				    // attribute index is not carried over.
				    ara = new AuditRecordAttribute(txnID,
						  						   dgID,
                                                   typeName,
                                                   aoii.getName(),
                                                   aoii.getID(),
                                                   aoii.getMajorVersion(),
                                                   aoii.getMinorVersion(),
                                                   aoii.getAttributePath(),
                                                   aoii.getOldValue(),
                                                   aoii.getNewValue(),
                                                   productText);
                }
			}
			// Each pass writes exactly one slot, so i ends equal to the collection size.
			m_auditRecordAttributes[i] = ara;
			i++;
		} // end while

	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  Specialized constructor with all parameters
     *
     */
    public AuditRecordAttribute(ABID txnID,
                                ABID dataGroupID,
                                String reason,
                                Date clientDateCreated,
                                Date serverDateRecorded,
                                String clientTimeZone,
                                String serverTimeZone,
                                String userName,
                                String fullName,
                                String hostName,
                                ABID mapID,
                                Integer mapMajorVersion,
                                Integer mapMinorVersion,
                                String oldValue,
                                String newValue,
                                ABID instanceID,
                                String instanceType,
                                String instanceName,
                                Integer instanceMajorVersion,
                                Integer instanceMinorVersion,
    							Object[] attrPath,
    							String comment,
                                String productText)
	{
		// Restores a stored record. Fields are assigned directly, except old and new values, which
		// go through the setters; no attribute index, object infos or child records are set.
		super(txnID, dataGroupID);
		m_reasonText = reason;
		m_clientDateCreated = clientDateCreated;
		m_serverDateRecorded = serverDateRecorded;
		m_clientTimeZoneID = clientTimeZone;
		m_serverTimeZoneID = serverTimeZone;
		m_userName = userName;
		m_fullName = fullName;
		m_hostName = hostName;
		m_mapID = mapID;
		m_mapMajorVersion = mapMajorVersion;
		m_mapMinorVersion = mapMinorVersion;
		setOldValue(oldValue);
		setNewValue(newValue);
		m_instanceID = instanceID;
		m_instanceType = instanceType;
		m_instanceName = instanceName;
		m_instanceMajorVersion = instanceMajorVersion;
		m_instanceMinorVersion = instanceMinorVersion;
		m_attributePath = attrPath;
		m_commentText = comment;
		m_productText = productText;
	}


    public ABID getInstanceID()
    {
        return m_instanceID;
    }

	/**
	 * The full name of the instance of the secured object
	 */
	public String getInstanceName()
	{
		return m_instanceName;
	}

	/**
	 * The major version of the instance of the secured object
	 */
	public Integer getInstanceMajorVersion()
	{
		return m_instanceMajorVersion;
	}

	/**
	 * The minor version of the instance of the secured object
	 */
	public Integer getInstanceMinorVersion()
	{
		return m_instanceMinorVersion;
	}

	/**
	 * The interface name of the type of secured object
	 * such as BoxSA
	 */
	public String getInstanceType()
	{
		return m_instanceType;
	}

	public Object getAttrIndex()
	{
		return m_attributeIndex;
	}

	public void setAttrIndex(Object index)
	{
		m_attributeIndex = index;
	}

	/**
	 * Returns the array itself, so changes to its elements show up in this record's path string,
	 * equality and hash.
	 */
	public Object[] getAttributePath()
	{
		return m_attributePath;
	}

	/**
	 * Appends each element's toString followed by a dot, then trims the last dot. Example: path
	 * {"Box", "size"} builds "Box.size." and returns "Box.size"; an empty path returns the empty
	 * string; a null path or element throws NullPointerException.
	 */
	public String getAttributePathString()
	{
	    StringBuffer sb = new StringBuffer();
	    for(int i = 0; i < m_attributePath.length; i++)
		{
	        sb.append(m_attributePath[i].toString() + ".");
		}
	    String attrDetails = sb.toString();
	    int attrDetailsLength = attrDetails.length();
	    if(attrDetailsLength > 0 && attrDetails.endsWith("."))
	    {
	        attrDetails = attrDetails.substring(0, attrDetailsLength-1);
	    }
		return attrDetails;
	}

	/**
	 * Null unless the collection constructor built this record; otherwise it holds one child per
	 * object info, in collection order.
	 */
	public AuditRecordAttribute[] getAuditRecordAttributes()
	{
		return m_auditRecordAttributes;
	}

	public void setAttributePath(Object[] path)
	{
		m_attributePath = path;
	}

	public Collection getObjectInfos()
	{
		return m_objectInfos;
	}

	public boolean equals(Object object)
	{
		// The base comparison runs first and is combined with every check below; a null argument,
		// or one that is not an AuditRecordAttribute, returns false.
		boolean ret = super.equals(object);
		if(!(object instanceof AuditRecordAttribute))
			return false;

		AuditRecordAttribute auditRecord = (AuditRecordAttribute) object;
		ret = ret && checkNullOrEqual(m_instanceID, auditRecord.m_instanceID);
		ret = ret && checkNullOrEqual(m_instanceType, auditRecord.m_instanceType);
		ret = ret && checkNullOrEqual(m_instanceName, auditRecord.m_instanceName);
		ret = ret && checkNullOrEqual(m_instanceMajorVersion, auditRecord.m_instanceMajorVersion);
		ret = ret && checkNullOrEqual(m_instanceMinorVersion, auditRecord.m_instanceMinorVersion);
		ret = ret && checkNullOrEqual(m_attributeIndex, auditRecord.m_attributeIndex);
		// Arrays.equals compares the paths element by element and treats two null paths as equal,
		// instead of the reference comparison an array's own equals gives.
		ret = ret && Arrays.equals(m_attributePath, auditRecord.m_attributePath);
		ret = ret && checkNullOrEqual(m_objectInfos, auditRecord.m_objectInfos);
		ret = ret && checkNullOrEqual(m_auditRecordAttributes, auditRecord.m_auditRecordAttributes);
		ret = ret && checkNullOrEqual(m_transactionID, auditRecord.m_transactionID);
		ret = ret && checkNullOrEqual(m_transactionID, auditRecord.m_transactionID);
		return ret;
	}

	/**
	 * Folds only the fields declared in this class, starting from 17; a null path or null child
	 * array is passed as the string "null", while the other fields are passed as they are, null
	 * included.
	 */
	public int hashCode()
	{
	    int result = 17;
        result = HashCode.calculate(result, m_instanceID);
        result = HashCode.calculate(result, m_instanceType);
        result = HashCode.calculate(result, m_instanceName);
        result = HashCode.calculate(result, m_instanceMajorVersion);
        result = HashCode.calculate(result, m_instanceMinorVersion);
        result = HashCode.calculate(result, m_attributeIndex);
        if(m_attributePath != null)
            result = HashCode.calculate(result, m_attributePath);
        else
            result = HashCode.calculate(result, "null");
        result = HashCode.calculate(result, m_objectInfos);
        if(m_auditRecordAttributes != null)
            result = HashCode.calculate(result, m_auditRecordAttributes);
        else
            result = HashCode.calculate(result, "null");
	    return result;
	}
}

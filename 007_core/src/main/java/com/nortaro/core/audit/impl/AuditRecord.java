package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Date;

// JAVADOC BEGIN
/**
 *  An audit record which details
 *  how, when, and by whom a particular secured object or attribute were changed
 *
 */
// JAVADOC END
public interface AuditRecord extends Serializable
{
	/**
	 * The unique identifier of the transaction
	 */
	public ABID getTransactionID();
	public void setTransactionID(ABID transactionID);

	/**
	 * Data group the record belongs to. Implementations in this package receive it with the
	 * transaction ID through the superclass constructor.
	 */
	public ABID getDatagroupID();
	public void setDatagroupID(ABID id);

	/**
	 * The free text reason for the change
	 */
	public String getReasonText();
	public void setReasonText(String reasonText);

	/**
	 * The date and time as recorded on the client system
	 */
	public Date getClientDateCreated();
	public void setClientDateCreated(Date date);

	/**
	 * The date and time as recorded on the server system
	 */
	public Date getServerDateRecorded();
	public void setServerDateRecorded(Date date);

	/**
	 * The timezone ID of the time and date recorded by the client system
	 */
	public String getClientTimeZoneID();
	public void setClientTimeZoneID(String id);

	/**
	 * The timezone ID of the time and date recorded by the server system
	 */
	public String getServerTimeZoneID();
	public void setServerTimeZoneID(String id);

	/**
	 * The name of the user making the change
	 */
	public void setUserName(String name);
	public String getUserName();

	/**
	 * The user's full name
	 */
	public void setFullName(String name);
	public String getFullName();

	/**
	 * The host making the change
	 */
	public String getHostName();
	/**
	 * Identifier of the map whose versions are reported by getMapMajorVersion and
	 * getMapMinorVersion.
	 */
	public ABID getMapID();
	public void setMapID(ABID id);

	/**
	 * The major version of the map corresponding to the mapID
	 */
	public Integer getMapMajorVersion();
	public void setMapMajorVersion(Integer version);

	/**
	 * The minor version of the map corresponding to the mapID
	 */
	public Integer getMapMinorVersion();
	public void setMapMinorVersion(Integer version);

	/**
	 * The original value of the attribute prior to the change
	 */
	public String getOldValue();
	public void setOldValue(String str);

	/**
	 * The new value of the attribute after the change occurred
	 */
	public String getNewValue();
	public void setNewValue(String newValue);

	/**
	 * Comment text, kept separately from the free-text reason returned by getReasonText.
	 */
	public String getCommentText();
	public void setCommentText(String commentText);

	/**
	 * A free formatted string that can be used to communicate information about the use
	 */
	public String getProductText();
	public void setProductText(String productText);

	/**
	 * Redeclared so implementations compare field by field. Any override must keep hashCode
	 * consistent with it, per the Object contract.
	 */
	public boolean equals(Object object);
}

package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class holds values that will be displayed in the Reason For Change dialog.  When an action's name
 * is displayed in the dialog, attribute name, old value and new value are null.
 **/

public class ReasonForChangeInfo
{
	private String m_attrName = null;
	private String m_oldValue = null;
	private String m_newValue = null;
	private String m_actionName = null;
	private String m_actionGroupName = null;
	private String m_comment = null;
	private String m_reason = null;
	/**
	 * Stays null until setReturnAction is called.
	 */
	private Boolean m_returnAction = null;

	// This String holds the text that should be displayed in the audit trail window, e.g.,
	// SOC_CALIB_WET - Nucleic Acid - 260/280 Ratio Minimum
	String m_auditWindowText = null;

	//For gathering up all the rfcInfo records for the current rfc request
	Collection m_rfcRecords;

	//Set to TRUE if the freetext is allowed to be entered when the user is prompted
	// as to the reason(s) for change
	Boolean m_allowFreeTextEntry = new Boolean(false);

	//set to TRUE if the comment is allowed to be entered
	Boolean m_allowCommentEntry = new Boolean(false);

	/**
	*Default constructor for a ReasonForChangeInfo object.  The string members are left null and both entry flags false.
	*/
	public ReasonForChangeInfo()
	{
	}

	/**
	*Constructor for a ReasonForChangeInfo object representing an attribute.
	*@param attrName The name of the attribute.
	*@param oldValue The display representation of the value of the attribute before the user modified it.
	*@param newValue The display representation of the value the user entered.
	*@param auditWindowText This string should be similar to the text that will be displayed in the audit trail viewer.
	*It should be fully spelled out and human-readable.
	*@param allowFreeTextEntry flag that controls whether or not free text reason for change can be entered.
	*@param allowCommentEntry flag that controls whether or not a comment can be entered.
	**/

	public ReasonForChangeInfo(String attrName, String oldValue, String newValue, String auditWindowText, Boolean allowFreeTextEntry, Boolean allowCommentEntry)
	{
		m_attrName = attrName;
		m_oldValue = oldValue;
		m_newValue = newValue;
		m_auditWindowText = auditWindowText;
		// The given Booleans replace the false defaults. Null is stored as given, so the getters
		// can return null.
		m_allowFreeTextEntry = allowFreeTextEntry;
		m_allowCommentEntry = allowCommentEntry;
	}

	/**
	*Constructor for a ReasonForChangeInfo object.  This Constructor creates an object that represents an action.
	*@param actionGroupName the action group name.
	*@param actionName the action name.
    *@param auditWindowText This string should be similar to the text that will be displayed in the audit trail viewer.
	*@param allowFreeTextEntry flag that controls whether or not free text reason for change can be entered.
	*@param allowCommentEntry flag that controls whether or not a comment can be entered.
	**/

	public ReasonForChangeInfo(String actionGroupName, String actionName, String auditWindowText, Boolean allowFreeTextEntry, Boolean allowCommentEntry)
	{
		// An action record leaves the attribute name, old value and new value null. Callers can
		// use that to tell it apart from an attribute record.
		m_actionGroupName = actionGroupName;
		m_actionName = actionName;
		m_auditWindowText = auditWindowText;
		m_allowFreeTextEntry = allowFreeTextEntry;
		m_allowCommentEntry = allowCommentEntry;
	}

   /**
    * <b>getAttrName</b> returns the attribute name this class represents.
    *
    * @return The attribute name..
    */

	public String getAttrName()
	{
		return m_attrName;
	}

   /**
    * <b>getOldValue</b> returns the old value before the user changed the value.
    *
    * @return The old value of the attribute given in display format.
    */

	public String getOldValue()
	{
		return m_oldValue;
	}

   /**
    * <b>getNewValue</b> returns the new value the user entered into the dialog.
    *
    * @return The new value of the attribute given in display format.
    */

	public String getNewValue()
	{
		return m_newValue;
	}

   /**
    * <b>getActionName</b> returns the action name this class represents.
    * @return The action name.
    */

	public String getActionName()
	{
		return m_actionName;
	}

   /**
    * <b>getActionGroupName</b> returns the action group name this class represents.
    * @return The action group name.
    */

	public String getActionGroupName()
	{
		return m_actionGroupName;
	}

   /**
    * <b>getAuditWindowText</b> returns a string that should be similar to the text that will be displayed in the audit trail viewer.
    * @return The audit window text.
    */

	public String getAuditWindowText()
	{
		return m_auditWindowText;
	}

   /**
    * <b>getAllowFreeTextEntry</b> returns m_allowFreeTextEntry
    * @return flag that controls whether or not free text reason for change can be entered.
    */

	public Boolean getAllowFreeTextEntry()
	{
		return m_allowFreeTextEntry;
	}

	/**
	 * Returns the value passed to a constructor, which may be null, or false for the default
	 * constructor.
	 */
	public Boolean getAllowCommentEntry()
	{
		return m_allowCommentEntry;
	}

   /**
    * <b>getComment</b> returns the comment(s) entered on the reason for change dialog.
    * @return A String
    */

	public String getComment()
	{
		return m_comment;
	}

   /**
    * <b>getReason</b> returns the reason(s) entered on the reason for change dialog.
    * @return A String
    */

	public String getReason()
	{
		return m_reason;
	}

   /**
    * <b>getReturnAction</b> returns the return action flag.
    * @return A Boolean
    */

	public Boolean getReturnAction()
	{
		return m_returnAction;
	}

   /**
    * <b>getAllReasonForChangeRecords</b> Gets the list of rfc records collected so far.
    * @return Array of ReasonForChangeInfoRecord records, or null if none were added
    */
	public ReasonForChangeInfoRecord[] getAllReasonForChangeRecords() {
		// Returns null, not an empty array, until addAuditObjectInfos has been called once.
		ReasonForChangeInfoRecord recs[] = null;

		if (m_rfcRecords != null) {
			recs = new ReasonForChangeInfoRecord[m_rfcRecords.size()];
			m_rfcRecords.toArray(recs);
		}

		return recs;
	}

	/**
	 * Checks whether at least one of the collected rfc records has reason form 4.
	 *
	 * @return boolean - true if found at least 1 or if no records were collected; false otherwise
	 */

	public boolean areThereAnyVisibleRecords() {
		// Defaults to true when no records were ever added.
		boolean ret = true;
		if (m_rfcRecords != null) {
			ReasonForChangeInfoRecord[] recs  = new ReasonForChangeInfoRecord[m_rfcRecords.size()];
			m_rfcRecords.toArray(recs);
			ArrayList listOfAttrsWithAuditingOn = new ArrayList();
			ReasonForChangeInfoRecord[] visibleRecs = null;

			// Get all the records with reason form 4.
			for (int ii = 0; ii < recs.length; ii++) {
				// Only records whose reason form is exactly 4 count toward the result.
				if (recs[ii].getReasonForm() == AuditInfo.ASK_REASON) {
					listOfAttrsWithAuditingOn.add(recs[ii]);
					}
			}

			visibleRecs = new ReasonForChangeInfoRecord[listOfAttrsWithAuditingOn.size()];
			listOfAttrsWithAuditingOn.toArray(visibleRecs);
			// True when at least one record has reason form 4. For example, records with forms 1,
			// 4 and 2 give true.
			ret = (listOfAttrsWithAuditingOn.size() > 0);
		}

		return ret;
	}

   /**
    * <b>setComment</b> sets the comment(s) entered on the reason for change dialog.
    * @return void
    */

	public void setComment(String comment)
	{
		m_comment = comment;
	}

   /**
    * <b>setReason</b> sets the reason(s) entered on the reason for change dialog.
    * @return void
    */

	public void setReason(String reason)
	{
		m_reason = reason;
	}

   /**
    * <b>setReturnAction</b> sets the return action flag.
    * @return void
    */

	public void setReturnAction(Boolean returnAction)
	{
		m_returnAction = returnAction;
	}

   /**
    * <b>addAuditObjectInfos</b> Adds a record holding the information associated with an object (Audit Map, Audit Group or Attribute).
    * @return void
    */

	public void addAuditObjectInfos(String auditWindowText,
									AuditMap auditMap,
									AuditGroup auditGroup,
									AuditRecordAttribute auditRecordAttribute,
									ABID id,
									Integer mapMajorVersion,
									Integer mapMinorVersion,
									int reasonForm) {
		//First, get space for the collection of rfc objects
		if (m_rfcRecords == null){
			// The collection is created lazily on the first add. Until then, the record getters
			// treat it as absent.
			m_rfcRecords = new ArrayList();
		}

		ReasonForChangeInfoRecord rfcr = new ReasonForChangeInfoRecord(auditWindowText,
																		auditMap,
																		auditGroup,
																		auditRecordAttribute,
																		id,
																		mapMajorVersion,
																		mapMinorVersion,
																		reasonForm);
		// Records are kept in insertion order, and duplicates are not checked.
		m_rfcRecords.add(rfcr);
	}

}

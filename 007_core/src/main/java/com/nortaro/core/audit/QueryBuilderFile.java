package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.AuditObjectInfoImpl;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Constructs the query that will be used to lookup the information to be displayed in the audit trail.
 */
public class QueryBuilderFile implements IQueryBuilder {

    /**
     * <code>m_matchCase</code> member variable indicates whether or not query conditions should match the case.
     * For instance, if the user's query condition is "bob" and the underlying data contains "Bob", then
     * with <code>m_matchCase</code> set to true no "Bob" would be found since "bob" is lower case which does
     * not match "B" which is upper case.
     */
    private boolean m_matchCase = false;

    /**
     * <code>m_matchWholeWord</code> member variable indicates whether or not a query condition should be the
     * whole string.  When set to true, query condition "bob" would only match "bob" data, not "bobby" data.
     */
    private boolean m_matchWholeWord = false;

    /**
     * <code>m_newValueConditionAdded</code> member variable keeps track on whether or not a new value condition
     * has been added to one of the conditions lists (array lists).
     */
    private boolean m_newValueConditionAdded = false;

    /**
     * <code>m_oldValueConditionAdded</code> member variable keeps track on whether or not an old value condition
     * has been added to one of the conditions lists (array lists).
     */
    private boolean m_oldValueConditionAdded = false;

    /**
     * <code>m_actionNameConditionAdded</code> member variable keeps track on whether or not an action name
     * condition has been added to one of the conditions lists (array lists).
     */
    private boolean m_actionNameConditionAdded = false;

    /**
     * <code>m_actionGroupNameConditionAdded</code> member variable keeps track on whether or not an action
     * group name condition has been added to one of the conditions lists (array lists).
     */
    private boolean m_actionGroupNameConditionAdded = false;

    /**
     * <code>attributeConditions</code> member variable holds the attribute query conditions.
     */
    ArrayList attributeConditions = new ArrayList();

    /**
     * <code>actionConditions</code> member variable holds the action query conditions.
     */
    ArrayList actionConditions = new ArrayList();

    /**
     * Constructs an object type query condition and adds this condition to both the condition list
     * for attribute conditions and the condition list for action conditions.
     *
     * @param objType The object type string that the user would like to query.
     *
     * @return void
     */
    public void addObjectTypeCondition(String objType) {
        // makeCondition copies the current match case and whole word flags into each string. Set
        // those flags before adding conditions, because changing them later leaves existing
        // entries unchanged.
        String attrCondition = makeCondition("IAAUD_AUDIT_OBJECT", "OBJECT_TYPE", objType);
        attributeConditions.add(attrCondition);
        String actionCondition = makeCondition("IAAUD_ACTION_OBJECT", "OBJECT_TYPE", objType);
        actionConditions.add(actionCondition);
    }

    /**
     * Constructs an object instance name query condition and adds this condition to both the condition list
     * for attribute conditions and the condition list for action conditions.
     *
     * @param objName The object instance name that the user would like to query.
     *
     * @return void
     */
    public void addObjectNameCondition(String objName) {
        String attrCondition = makeCondition("IAAUD_AUDIT_OBJECT", "OBJECT_INSTANCE_NAME", objName);
        attributeConditions.add(attrCondition);
        String actionCondition = makeCondition("IAAUD_ACTION_OBJECT", "OBJECT_INSTANCE_NAME", objName);
        actionConditions.add(actionCondition);
    }

    /**
     * Constructs an old value query condition and adds this condition to the condition list
     * for attribute conditions.
     *
     * @param oldVal The old value that the user would like to query.
     *
     * @return void
     */
    public void addOldValueCondition(String oldVal) {
        String condition = makeCondition("IAAUD_AUDIT_RECORD_DETAIL", "OLD_VALUE", oldVal);
        attributeConditions.add(condition);
        // This flag is set only here. clearAllConditions resets it when the lists are cleared.
        m_oldValueConditionAdded = true;
    }

    /**
     * Constructs a new value query condition and adds this condition to the condition list
     * for attribute conditions.
     *
     * @param newVal The new value that the user would like to query.
     *
     * @return void
     */
    public void addNewValueCondition(String newVal) {
        String condition = makeCondition("IAAUD_AUDIT_RECORD_DETAIL", "NEW_VALUE", newVal);
        attributeConditions.add(condition);
        m_newValueConditionAdded = true;
    }

    /**
     * Constructs a details query condition and adds this condition to the condition list
     * for both attribute conditions and action conditions.
     *
     * @param detail The details that the user would like to query.
     *
     * @return void
     */
    public void addDetailsCondition(String detail) {
        // The same string instance goes into both lists.
        String condition = makeCondition("IAAUD_AUDIT_RECORD_DETAIL", "PRODUCT_TEXT", detail);
        attributeConditions.add(condition);
        actionConditions.add(condition);
    }

    /**
     * Constructs an action group query condition and adds this condition to the condition list
     * for action conditions.
     *
     * @param actionGroup The action group name that the user would like to query.
     *
     * @return void
     */
    public void addActionGroupCondition(String actionGroup) {
        String condition = makeCondition("IAAUD_ACTION_OBJECT", "ACTION_GROUP_NAME", actionGroup);
        actionConditions.add(condition);
        m_actionGroupNameConditionAdded = true;
    }

    /**
     * Constructs an action name query condition and adds this condition to the condition list
     * for action conditions.
     *
     * @param actionName The action name that the user would like to query.
     *
     * @return void
     */
    public void addActionCondition(String actionName) {
        String condition = makeCondition("IAAUD_ACTION_OBJECT", "ACTION_NAME", actionName);
        actionConditions.add(condition);
        m_actionNameConditionAdded = true;
    }

    /**
     * Constructs a full name query condition and adds this condition to both the condition list
     * for attribute conditions and action conditions.
     *
     * @param fullName The full name that the user would like to query.
     *
     * @return void
     */
    public void addFullNameCondition(String fullName) {
        String condition = makeCondition("IAAUD_AUDIT_RECORD", "FULL_NAME", fullName);
        attributeConditions.add(condition);
        actionConditions.add(condition);
    }

    /**
     * Constructs a login user name query condition and adds this condition to both the condition list
     * for attribute conditions and action conditions.
     *
     * @param loginName The login name that the user would like to query.
     *
     * @return void
     */
    public void addLoginNameCondition(String loginName) {
        String condition = makeCondition("IAAUD_AUDIT_RECORD", "USER_NAME", loginName);
        attributeConditions.add(condition);
        actionConditions.add(condition);
    }

    /**
     * Version conditions are not supported; this method adds no condition.
     *
     * @param version The version that the user would like to query.
     *
     * @return void
     */
    public void addVersionCondition(String version) {
    }

    /**
     * Constructs a reason query condition and adds this condition to both the condition list
     * for attribute conditions and action conditions.
     *
     * @param reason The reason  that the user would like to query.
     *
     * @return void
     */
    public void addReasonCondition(String reason) {
        String condition = makeCondition("IAAUD_AUDIT_RECORD_DETAIL", "REASON_TEXT", reason);
        attributeConditions.add(condition);
        actionConditions.add(condition);
    }

    /**
     * Constructs a client date created query condition and adds this condition to both the condition list
     * for attribute conditions and action conditions.
     *
     * @param fromDate The beginning date that the user would like to query.
     * @param toDate The end date that the user would like to query.
     *
     * @return void
     */
    public void addClientDateCreatedCondition(Date fromDate, Date toDate) {
        // The "^" delimiter separates the from and to parts of the value. An open end is written
        // as the literal text "null". Each date is written with Timestamp.toString.
        String condition = null;

        // Create the query condition using the non-null date arguments for the query.
        // The two dates are separated by the "^" delimiter; the value "null" on either
        // side of the delimiter means that no condition applies on that side.
        if (fromDate != null && toDate != null) {
            condition = makeCondition("IAAUD_TRANSACTION", "CLIENT_DATE_CREATED", new Timestamp(fromDate.getTime()) + "^" + new Timestamp(toDate.getTime()));
        } else if (fromDate != null && toDate == null) {
            condition = makeCondition("IAAUD_TRANSACTION", "CLIENT_DATE_CREATED", new Timestamp(fromDate.getTime()) + "^null");
        } else if (fromDate == null && toDate != null) {
            condition = makeCondition("IAAUD_TRANSACTION", "CLIENT_DATE_CREATED", "null^" + new Timestamp(toDate.getTime()));
        }

        // When both dates are null, no condition is made and neither list changes.
        if (condition != null) {
            attributeConditions.add(condition);
            actionConditions.add(condition);
        }

    }

    /**
     * Constructs a transaction query condition and adds this condition to both the condition list
     * of attribute conditions and the condition list of action conditions.
     *
     * @param txn The ABID object used to query.
     *
     * @return void
     */
    public void addTransactionIDCondition(ABID txn) {

        // Remove any existing transaction id condition from both lists, then add the new one.
        removeExistingTransactionCondition(actionConditions);
        // Removing first keeps at most one transaction id condition in each list. If txn is null,
        // toString throws only after the old conditions are already gone.
        removeExistingTransactionCondition(attributeConditions);

        String condition = makeCondition("IAAUD_TRANSACTION", "AUD_TXN_ID", txn.toString());
        attributeConditions.add(condition);
        actionConditions.add(condition);
    }

    private void removeExistingTransactionCondition(ArrayList conditions) {
        // The match is a substring test on the "table,column" prefix that makeCondition writes.
        // Any condition containing this text anywhere is removed.
        String existingTxnCondition = "IAAUD_TRANSACTION,AUD_TXN_ID";
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            String condition = (String) iterator.next();
            if (condition.indexOf(existingTxnCondition) != -1) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            }
        }
    }

    /**
     * Constructs a host name query condition and adds this condition to both the condition list
     * for attribute conditions and action conditions.
     *
     * @param host The host name that the user would like to query.
     *
     * @return void
     */
    public void addHostCondition(String host) {
        String queryCondition = makeCondition("IAAUD_AUDIT_RECORD", "HOST_NAME", host);
        attributeConditions.add(queryCondition);
        actionConditions.add(queryCondition);
    }

    /**
     * Adds a series of query conditions to the lists of condition objects used for an audit map.
     *
     * @param soi The SecureObjectInfo object.
     *
     * @return void
     */
    public void addSecureObjectInfoCondition(SecureObjectInfo soi) {
        // An AuditObjectInfoImpl adds conditions only to the attribute list, under
        // IAAUD_AUDIT_OBJECT. Any other SecureObjectInfo adds them only to the action list, under
        // IAAUD_ACTION_OBJECT.
        String tableName = null;

        // This is audit map info: map, group or attr
        if (soi instanceof AuditObjectInfoImpl) {
            // Tells this class which table to use to build the appropriate query condition
            // If it is an action map group, then the table name should be IAAUD_ACTION_OBJECT
            tableName = "IAAUD_AUDIT_OBJECT";
            // Version conditions are added only when there is an ID. An object with versions but a
            // null ID adds nothing.
            if (soi.getID() != null) {
                attributeConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_ID", soi.getID().toString()));

                if (soi.getMajorVersion() != null) {
                    attributeConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_MAJOR_VERSION", soi.getMajorVersion().toString()));
                }
                if (soi.getMinorVersion() != null) {
                    attributeConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_MINOR_VERSION", soi.getMinorVersion().toString()));
                }
            }
        }
        // This is the action information
        else {
            tableName = "IAAUD_ACTION_OBJECT";
            // Same rule as the attribute branch: without an ID, the version values are ignored.
            if (soi.getID() != null) {
                actionConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_ID", soi.getID().toString()));

                if (soi.getMajorVersion() != null) {
                    actionConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_MAJOR_VERSION", soi.getMajorVersion().toString()));
                }
                if (soi.getMinorVersion() != null) {
                    actionConditions.add(makeCondition(tableName, "OBJECT_INSTANCE_MINOR_VERSION", soi.getMinorVersion().toString()));
                }
            }

        }

    }


    /**
     * Returns the condition list for attribute conditions in string format.
     *
     * @return String  The attribute condition list converted into a single string; conditions
     * 				   are separated by semicolons.
     */
    public String getAttributeConditions() {
        // The result is the empty string when the list is empty, never null.
        return getConditions(attributeConditions);
    }

    /**
     * Returns the condition list for action conditions in string format.
     *
     * @return String	The action condition list converted into a single string; conditions
     * 					are separated by semicolons.
     */
    public String getActionConditions() {
        return getConditions(actionConditions);
    }

    /**
     * Returns a boolean value regarding whether or not a new value condition has been added to one
     * of the condition lists.  False indicates it has not been added; true indicates it has been added.
     * The value of this boolean is set based on the results of the <code>addNewValueCondition</code>
     * method.
     *
     * @return boolean  False indicates if a new value condition has not been added; true indicates
     *					that one has been added.
     */
    public boolean isNewValueConditionAdded() {
        return m_newValueConditionAdded;
    }

    /**
     * Returns a boolean value regarding whether or not an old value condition has been added to one
     * of the condition lists.  False indicates it has not been added; true indicates it has been added.
     * The value of this boolean is set based on the results of the <code>addOldValueCondition</code>
     * method.
     *
     * @return boolean  False indicates if an old value condition has not been added; true indicates
     *					that one has been added.
     */
    public boolean isOldValueConditionAdded() {
        return m_oldValueConditionAdded;
    }

    /**
     * Returns a boolean value regarding whether or not an action condition has been added to one
     * of the condition lists.  False indicates it has not been added; true indicates it has been added.
     * The value of this boolean is set based on the results of the <code>addActionCondition</code>
     * method.
     *
     * @return boolean  False indicates if an action name condition has not been added; true indicates
     *					that one has been added.
     */
    public boolean isActionNameConditionAdded() {
        return m_actionNameConditionAdded;
    }

    /**
     * Returns a boolean value regarding whether or not an action group condition has been added to one
     * of the condition lists.  False indicates it has not been added; true indicates it has been added.
     * The value of this boolean is set based on the results of the <code>addActionGroupCondition</code>
     * method.
     *
     * @return boolean  False indicates if an action group condition has not been added; true indicates
     *					that one has been added.
     */
    public boolean isActionGroupNameConditionAdded() {
        return m_actionGroupNameConditionAdded;
    }


    /**
     * Clears all of the query conditions from both the attribute condition list and the action condition list.
     *
     * @return void
     */
    public void clearAllConditions() {
        // The lists are replaced, not cleared. The four condition-added flags are reset; the two
        // match flags keep their values.
        attributeConditions = new ArrayList();
        actionConditions = new ArrayList();
        m_newValueConditionAdded = false;
        m_oldValueConditionAdded = false;
        m_actionNameConditionAdded = false;
        m_actionGroupNameConditionAdded = false;
    }


    /**
     * Sets the match whole word flag.
     *
     * @param matchWholeWord  False indicates not match the whole word; true indicates to match the whole word.
     *
     * @return void
     */
    public void setMatchWholeWord(boolean matchWholeWord) {
        m_matchWholeWord = matchWholeWord;
    }


  	/**
  	 * Sets the match case flag.
  	 *
  	 * @param matchCase  False indicates not to match the case; true indicates to match the case.
  	 *
     * @return void
  	 */

  	public void setMatchCase(boolean matchCase)
  	{
    	m_matchCase = matchCase;
  	}

    /**
     * Returns the match whole word flag value.
     *
     * @return boolean  False indicates to not look for whole words only; true indicates to look for whole words only.
     */
    public boolean isMatchWholeWord() {
        return m_matchWholeWord;
    }

  	/**
  	 * Returns the match case flag.
  	 *
  	 * @return boolean  False indicates to not match the case; true indicates to match the case.
  	 */

  	public boolean isMatchCase(){
    	return m_matchCase;
  	}

    /**
     * Assembles the table, column, value, caseSensitivity, and wholeWordsOnly strings
     * of a condition into a single string to be added to a list of conditions later
     * on.  Each of the condition's attributes are separated by a comma (see below).
     *
     * @param table The table name to be used for the condition
     * @param column The column name to be used for the condition
     * @param value The value name to be used for the condition
     * @return String A single string containing the condition's values
     * 		   Example returned string
     *         IAAUD_AUDIT_RECORD,HOST_NAME,labpc,true,true
     *         In this case, the IAAUD_AUDIT_RECORD is the table name; HOST_NAME is the
     *         column name; labpc is the value for the column; and true,
     *         true are the values for case sensitivity and whole word matching, respectively.
     */
    public String makeCondition(String table, String column, String value) {
        // Commas separate fields and semicolons separate conditions, and neither is escaped here.
        // A value containing either one changes how the string splits. A null value becomes the
        // text "null". Example: with match case false and whole word true, ("IAAUD_AUDIT_RECORD",
        // "HOST_NAME", "labpc") gives "IAAUD_AUDIT_RECORD,HOST_NAME,labpc,false,true".
        return table + "," + column + "," + value + "," + m_matchCase + "," + m_matchWholeWord;
    }

    /**
     * Assembles the condition list into a single string.  Multiple conditions are separated by semicolons.
     * The value for each condition is assembled by the makeCondition method which separates all values
     * for a condition with a comma.  See the makeCondition method for information on how each condition
     * is formatted.
     *
     * @param conditions The condition list.
     *
     * @return String  A single string containing all of the conditions, or an empty string if there are none.
     */
    private String getConditions(ArrayList conditions) {
        String retVal = null;
        StringBuffer sb = new StringBuffer();

        // An empty list returns "" rather than null.
        if (conditions.isEmpty()) {
            retVal = sb.toString();
        } else {
            String cond;
            for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
                cond = (String) iterator.next();
                // Each condition is written in insertion order, followed by a semicolon.
                sb.append(cond + ";");
            }
            // The trailing semicolon is dropped. For example, conditions "a" and "b" build "a;b;",
            // which is returned as "a;b".
            retVal = sb.substring(0, sb.length() - 1);
        }
        return retVal;
    }


}

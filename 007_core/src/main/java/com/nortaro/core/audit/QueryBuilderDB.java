/*
 * Builds SQL WHERE-clause fragments for audit searches in two independent lists of strings:
 * attribute conditions on the audit-object, record and record-detail tables, and action conditions
 * on the action-object table. Shared record and transaction criteria go into both lists. Every
 * fragment starts with " AND ", so getConditions joins a list by plain concatenation. Text
 * criteria pass through getSQL, which picks the comparison from the two match flags read at add
 * time.
 */
package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.AuditObjectInfoImpl;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class QueryBuilderDB implements IQueryBuilder {

  /**
   * Elements are String fragments; removeExistingTransactionCondition casts them back to String.
   */
  ArrayList attributeConditions = new ArrayList();
  ArrayList actionConditions = new ArrayList();
  /**
   * Read by getSQL when a condition is added, not when conditions are fetched.
   */
  private boolean m_matchCase = false;
  private boolean m_matchWholeWord = false;
  /**
   * Set by the matching add method and cleared only by clearAllConditions.
   */
  private boolean m_newValueConditionAdded = false;
  private boolean m_oldValueConditionAdded = false;
  private boolean m_actionNameConditionAdded = false;
  private boolean m_actionGroupNameConditionAdded = false;


  /**
   * Object type and name live in different tables for attribute and action records, so two
   * fragments with the same value are built, one per list.
   */
  public void addObjectTypeCondition( String objectType ) {
    String queryAttributeCondition = getSQL( AUDIT_OBJECT_TABLE, AUDIT_OBJECT_TYPE, objectType );
    attributeConditions.add( queryAttributeCondition );
    String queryActionCondition = getSQL( ACTION_OBJECT_TABLE, ACTION_OBJECT_TYPE, objectType );
    actionConditions.add( queryActionCondition );
  }

  public void addObjectNameCondition( String objectName ) {
    String queryAttributeCondition = getSQL( AUDIT_OBJECT_TABLE, AUDIT_OBJECT_INSTANCE_NAME, objectName );
    attributeConditions.add( queryAttributeCondition );
    String queryActionCondition = getSQL( ACTION_OBJECT_TABLE, ACTION_OBJECT_INSTANCE_NAME, objectName );
    actionConditions.add( queryActionCondition );
  }

  /**
   * Old and new values exist only on record-detail rows, so these fragments go to the attribute
   * list alone.
   */
  public void addOldValueCondition( String oldVal ) {
    String queryCondition = getSQL( AUDIT_RECORD_DETAIL_TABLE, AUDIT_RECORD_DETAIL_OLD_VALUE, oldVal );
    attributeConditions.add( queryCondition );
    m_oldValueConditionAdded = true;
  }

  public void addNewValueCondition( String newVal ) {
    String queryCondition = getSQL( AUDIT_RECORD_DETAIL_TABLE, AUDIT_RECORD_DETAIL_NEW_VALUE, newVal );
    attributeConditions.add( queryCondition );
    m_newValueConditionAdded = true;
  }

  /**
   * Detail, full name, login name, reason and host criteria are shared: the same fragment string
   * goes into both lists.
   */
  public void addDetailsCondition( String detail ) {
    String queryCondition = getSQL( AUDIT_RECORD_DETAIL_TABLE, AUDIT_RECORD_DETAIL_PRODUCT_TEXT, detail );
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  public void addActionGroupCondition( String actionGroup ) {
    String queryCondition = getSQL( ACTION_OBJECT_TABLE, ACTION_OBJECT_ACTION_GROUP_NAME, actionGroup );
    actionConditions.add( queryCondition );
    m_actionGroupNameConditionAdded = true;
  }

  public void addActionCondition( String actionName ) {
    String queryCondition = getSQL( ACTION_OBJECT_TABLE, ACTION_OBJECT_ACTION_NAME, actionName );
    actionConditions.add( queryCondition );
    m_actionNameConditionAdded = true;
  }

  public void addFullNameCondition( String fullName ) {
    String queryCondition = getSQL( AUDIT_RECORD_TABLE, AUDIT_RECORD_FULL_NAME, fullName );
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  public void addLoginNameCondition( String loginName ) {
    String queryCondition = getSQL( AUDIT_RECORD_TABLE, AUDIT_RECORD_USER_NAME, loginName );
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  /**
   * the version is not used as a query condition
   */
  public void addVersionCondition( String aVersion ) {

  }

  public void addReasonCondition( String aReason ) {
    String queryCondition = getSQL( AUDIT_RECORD_DETAIL_TABLE, AUDIT_RECORD_DETAIL_REASON_TEXT, aReason );
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  /**
   * Dates are compared through Oracle TO_DATE with the quoted DD-MM-YYYY HH24:MI:SS mask. Example:
   * from 5 March 2006 at midnight and to 7 March 2006 give BETWEEN TO_DATE('05-03-2006
   * 00:00:00','DD-MM-YYYY HH24:MI:SS') AND TO_DATE('07-03-2006 23:59:59','DD-MM-YYYY HH24:MI:SS').
   */
  public void addClientDateCreatedCondition( Date fromUtilDate, Date toUtilDate ) {
    String queryCondition = "";
    // set the m_day, m_month, m_hour, m_minute and m_second fields
    AuditSimpleDateFormat fromSimpleDate = new AuditSimpleDateFormat( fromUtilDate, true );
    // Both formatters are built before the null checks; for a null date the constructor leaves its
    // fields at their defaults, and getDateString is called only for a non-null date.
    AuditSimpleDateFormat toSimpleDate = new AuditSimpleDateFormat( toUtilDate, false );
    if (fromUtilDate != null && toUtilDate != null) {
      queryCondition = " AND " + AUDIT_TRANSACTION_TABLE + "." + AUDIT_TRANSACTION_CLIENT_DATE_CREATED +
                       " BETWEEN TO_DATE(\'" + fromSimpleDate.getDateString() +
                       "\'," + AuditSimpleDateFormat.DATE_FORMAT + ")" +
                       " AND TO_DATE(\'" + toSimpleDate.getDateString() + "\'," +
                       AuditSimpleDateFormat.DATE_FORMAT + ")";
    }
    else if (fromUtilDate != null && toUtilDate == null) {
      // A one-sided bound uses strict > or <, so the boundary instant itself is excluded, whereas
      // BETWEEN includes both ends.
      queryCondition = " AND " + AUDIT_TRANSACTION_TABLE + "." + AUDIT_TRANSACTION_CLIENT_DATE_CREATED +
                       " > TO_DATE(\'" + fromSimpleDate.getDateString() +
                       "\'," + AuditSimpleDateFormat.DATE_FORMAT + ")";
    }
    else if (fromUtilDate == null && toUtilDate != null) {
      queryCondition = " AND " + AUDIT_TRANSACTION_TABLE + "." + AUDIT_TRANSACTION_CLIENT_DATE_CREATED +
                       " < TO_DATE(\'" + toSimpleDate.getDateString() + "\'," +
                       AuditSimpleDateFormat.DATE_FORMAT + ")";
    }

    // With both dates null, neither list gets a condition.
    if (queryCondition.length() > 0) {
      attributeConditions.add( queryCondition );
      actionConditions.add( queryCondition );
    }
  }

  public void addTransactionIDCondition( ABID txn ) {
    // Dropping the old transaction fragment first keeps at most one transaction ID test per list,
    // so two IDs are never ANDed together.
    removeExistingTransactionCondition( actionConditions );
    removeExistingTransactionCondition( attributeConditions );
    // The literal is lowercased by the database before comparison, and txn must be non-null
    // because toString is called on it.
    String queryCondition = " AND " + AUDIT_TRANSACTION_TABLE + "." + AUDIT_TRANSACTION_ID + " = LOWER(\'" + txn.toString() + "\')";
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  public void addHostCondition( String host ) {
    String queryCondition = getSQL( AUDIT_RECORD_TABLE, AUDIT_RECORD_HOST_NAME, host );
    attributeConditions.add( queryCondition );
    actionConditions.add( queryCondition );
  }

  /**
   * adds secure object information
   */
  public void addSecureObjectInfoCondition( SecureObjectInfo soi ) {
    StringBuffer sb = new StringBuffer();
    // AuditObjectInfoImpl objects filter audit-object columns in the attribute list; any other
    // SecureObjectInfo filters action-object columns in the action list. A null soi takes the else
    // branch and fails at getID.
    if (soi instanceof AuditObjectInfoImpl) {
      // Versions are tested only when an ID is present; with a null ID an empty fragment is still
      // added, which adds nothing when joined.
      if (soi.getID() != null) {
        sb.append( " AND " + AUDIT_OBJECT_TABLE + "." + AUDIT_OBJECT_INSTANCE_ID + " = LOWER(\'" + soi.getID().toString() + "\')" );
        if (soi.getMajorVersion() != null)
          sb.append( " AND " + AUDIT_OBJECT_TABLE + "." + AUDIT_OBJECT_MAJOR_VERSION + " = " + soi.getMajorVersion().toString() );
        if (soi.getMinorVersion() != null)
          sb.append( " AND " + AUDIT_OBJECT_TABLE + "." + AUDIT_OBJECT_MINOR_VERSION + " = " + soi.getMinorVersion().toString() );
      }
      attributeConditions.add( sb.toString() );
    }
    else {
      if (soi.getID() != null) {
        sb.append( " AND " + ACTION_OBJECT_TABLE + "." + ACTION_OBJECT_INSTANCE_ID + " = LOWER(\'" + soi.getID().toString() + "\')" );
        if (soi.getMajorVersion() != null)
          sb.append( " AND " + ACTION_OBJECT_TABLE + "." + ACTION_OBJECT_MAJOR_VERSION + " = " + soi.getMajorVersion().toString() );
        if (soi.getMinorVersion() != null)
          sb.append( " AND " + ACTION_OBJECT_TABLE + "." + ACTION_OBJECT_MINOR_VERSION + " = " + soi.getMinorVersion().toString() );
      }
      actionConditions.add( sb.toString() );
    }
  }

  public String getAttributeConditions() {
    return getConditions( attributeConditions );
  }

  public String getActionConditions() {
    return getConditions( actionConditions );
  }


  public boolean isNewValueConditionAdded() {
    return m_newValueConditionAdded;
  }

  public boolean isOldValueConditionAdded() {
    return m_oldValueConditionAdded;
  }

  public boolean isActionNameConditionAdded() {
    return m_actionNameConditionAdded;
  }

  public boolean isActionGroupNameConditionAdded() {
    return m_actionGroupNameConditionAdded;
  }

  /**
   * New lists are allocated rather than cleared.
   */
  public void clearAllConditions() {
    attributeConditions = new ArrayList();
    actionConditions = new ArrayList();
    m_newValueConditionAdded = false;
    m_oldValueConditionAdded = false;
    m_actionNameConditionAdded = false;
    m_actionGroupNameConditionAdded = false;
  }

  public void setMatchWholeWord( boolean matchWholeWord ) {
    m_matchWholeWord = matchWholeWord;
  }

  public void setMatchCase( boolean matchCase ) {
    m_matchCase = matchCase;
  }

  /**
   * Appends fragments with no separator, relying on each one starting with " AND ".
   */
  private String getConditions( ArrayList conditions ) {
    StringBuffer sb = new StringBuffer();
    Iterator iter = conditions.iterator();
    while (iter.hasNext()) {
      sb.append( iter.next() );
    }
    return sb.toString();
  }

  /**
   * A null value is left as is and is concatenated as the text null. The flags choose exact
   * equality, case-insensitive equality with UPPER on both sides, or LIKE with % at both ends.
   * Example with both flags false, FULL_NAME and O'Brien: " AND
   * UPPER(IAAUD_AUDIT_RECORD.FULL_NAME) LIKE ( UPPER('%O''Brien%'))".
   */
  private String getSQL( String tableName, String columnName, String value ) {
    // escape quotes so the value stays inside its SQL string literal
    if (value != null) {
      value = value.replace( "'", "''" );
    }
    String queryCondition = "";
    if (m_matchWholeWord && m_matchCase) {
      queryCondition = " AND " + tableName + "." + columnName + " = \'" + value + "\'";
    }
    else if (m_matchWholeWord && !m_matchCase) {
      queryCondition = " AND UPPER(" + tableName + "." + columnName + ") = UPPER(\'" + value + "\')";
    }
    else if (!m_matchWholeWord && m_matchCase) {
      queryCondition = " AND " + tableName + "." + columnName + " LIKE(\'%" + value + "%\')";
    }
    else {
      queryCondition = " AND UPPER(" + tableName + "." + columnName + ") LIKE ( UPPER(\'%" + value + "%\'))";
    }
    return queryCondition;
  }

  /**
   * Removes the first fragment that contains the transaction ID prefix, by index, and stops. The
   * loop breaks right after the removal, so the iterator is never advanced over the changed list.
   * addTransactionIDCondition removes before each add, so one match per list is all there can be.
   */
  private void removeExistingTransactionCondition( ArrayList conditions ) {
    String existingTransactionString = " AND " + AUDIT_TRANSACTION_TABLE + "." + AUDIT_TRANSACTION_ID;
    int i;
    int conditionIndex = 0;
    Iterator iter = conditions.iterator();
    while (iter.hasNext()) {
      String condition = (String)iter.next(); //guaranteed to return Strings
      i = condition.indexOf( existingTransactionString );
      if (i != -1) {
        //remove this at this condition index
        conditions.remove( conditionIndex );
        break; //we found a value no need to continue searching the iterator.
      }
      else {
        //store the conditionIndex
        conditionIndex++;
      }
    }
  }
}

/*
 * Names the audit tables and their columns as SQL identifiers, and declares a builder that
 * collects search criteria as SQL condition fragments. Callers set the match flags, add
 * conditions, then read two separate fragment strings: one aimed at the audit-object and
 * record-detail tables, the other at the action-object table. Boolean queries report which
 * value-specific and action-specific criteria were added, and clearAllConditions resets the
 * builder for the next search.
 */
package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.util.Date;

public interface IQueryBuilder {

	/**
	 * Table and column names are unqualified, and QueryBuilderDB joins them as TABLE.COLUMN, which
	 * keeps the repeated column name ID apart across tables, e.g. IAAUD_AUDIT_OBJECT.ID.
	 */
	public final static String AUDIT_OBJECT_TABLE = "IAAUD_AUDIT_OBJECT";

	public final static String AUDIT_OBJECT_ID = "ID";
	public final static String AUDIT_OBJECT_INSTANCE_ID = "OBJECT_INSTANCE_ID";
	public final static String AUDIT_OBJECT_INSTANCE_NAME = "OBJECT_INSTANCE_NAME";
	public final static String AUDIT_OBJECT_MAJOR_VERSION = "OBJECT_INSTANCE_MAJOR_VERSION";
	public final static String AUDIT_OBJECT_MINOR_VERSION = "OBJECT_INSTANCE_MINOR_VERSION";
	public final static String AUDIT_OBJECT_TYPE = "OBJECT_TYPE";

	/**
	 * Action-object columns mirror the audit-object ones and add the action group and action name,
	 * which only action conditions filter on.
	 */
	public final static String ACTION_OBJECT_TABLE = "IAAUD_ACTION_OBJECT";
	public final static String ACTION_OBJECT_ID = "ID";
	public final static String ACTION_OBJECT_ACTION_GROUP_NAME = "ACTION_GROUP_NAME";
	public final static String ACTION_OBJECT_INSTANCE_ID = "OBJECT_INSTANCE_ID";
	public final static String ACTION_OBJECT_INSTANCE_NAME = "OBJECT_INSTANCE_NAME";
	public final static String ACTION_OBJECT_MAJOR_VERSION = "OBJECT_INSTANCE_MAJOR_VERSION";
	public final static String ACTION_OBJECT_MINOR_VERSION = "OBJECT_INSTANCE_MINOR_VERSION";
	public final static String ACTION_OBJECT_TYPE = "OBJECT_TYPE";
	public final static String ACTION_OBJECT_ACTION_NAME = "ACTION_NAME";

	/**
	 * Audit-record columns; QueryBuilderDB filters user, full and host names in both condition
	 * lists.
	 */
	public final static String AUDIT_RECORD_TABLE = "IAAUD_AUDIT_RECORD";
	public final static String AUDIT_RECORD_ID = "ID";
	public final static String AUDIT_RECORD_OBJECT_ID = "AUDIT_OBJECT_ID";
	public final static String AUDIT_RECORD_OBJECT_MAP_ID_ = "OBJECT_MAP_ID";
	public final static String AUDIT_RECORD_OBJECT_MAP_MAJOR_VERSION = "OMP_MAJOR_VERSION";
	public final static String AUDIT_RECORD_OBJECT_MAP_MINOR_VERSION = "OMP_MINOR_VERSION";
	public final static String AUDIT_RECORD_ACTION_MAP_ID = "ACTION_MAP_ID";
	public final static String AUDIT_RECORD_ACTION_MAP_MAJOR_VERSION = "CMP_MAJOR_VERSION";
	public final static String AUDIT_RECORD_ACTION_MAP_MINOR_VERSION = "CMP_MINOR_VERSION";
	public final static String AUDIT_RECORD_USER_NAME = "USER_NAME";
	public final static String AUDIT_RECORD_FULL_NAME = "FULL_NAME";
	public final static String AUDIT_RECORD_HOST_NAME = "HOST_NAME";
	public final static String AUDIT_RECORD_TRANSACTION_ID = "TRANSACTION_ID";

	/**
	 * Record-detail columns; old and new value go only to attribute conditions, while reason and
	 * product text go to both lists.
	 */
	public final static String AUDIT_RECORD_DETAIL_TABLE = "IAAUD_AUDIT_RECORD_DETAIL";
	public final static String AUDIT_RECORD_DETAIL_ID = "ID";
	public final static String AUDIT_RECORD_DETAIL_RECORD_ID = "RECORD_ID";
	public final static String AUDIT_RECORD_DETAIL_REASON_TEXT = "REASON_TEXT";
	public final static String AUDIT_RECORD_DETAIL_MORE_REASON = "MORE_REASON";
	public final static String AUDIT_RECORD_DETAIL_OLD_VALUE = "OLD_VALUE";
	public final static String AUDIT_RECORD_DETAIL_NEW_VALUE = "NEW_VALUE";
	public final static String AUDIT_RECORD_DETAIL_PRODUCT_TEXT = "PRODUCT_TEXT";

	/**
	 * REASON_TEXT here has the same column name as the record-detail reason, so only the table
	 * prefix tells them apart.
	 */
	public final static String AUDIT_COMPLETE_REASON_TABLE = "IAAUD_COMPLT_AUDIT_REASON";
	public final static String AUDIT_COMPLETE_REASON_RECORD_DETAIL_ID = "RECORD_DETAIL_ID";
	public final static String AUDIT_COMPLETE_REASON_TEXT = "REASON_TEXT";

	public final static String AUDIT_ATTRIBUTE_PATH_TABLE = "IAAUD_ATTRIBUTE_PATH";
	public final static String AUDIT_ATTRIBUTE_PATH_ID = "ID";
	public final static String AUDIT_ATTRIBUTE_PATH_RECORD_DETAIL_ID = "RECORD_DETAIL_ID";
	public final static String AUDIT_ATTRIBUTE_PATH_NAME = "ATTR_NAME";
	public final static String AUDIT_ATTRIBUTE_PATH_INDEX = "ATTR_INDEX";
	public final static String AUDIT_ATTRIBUTE_PATH_COLLECTION_INDEX = "ATTR_COLLECTION_INDEX";
	public final static String AUDIT_ATTRIBUTE_PATH_COLLECTION_KEY = "ATTR_COLLECTION_KEY";
	public final static String AUDIT_ATTRIBUTE_PATH_OBJECT_STRID = "ATTR_OBJECT_STRID";
	public final static String AUDIT_ATTRIBUTE_PATH_OBJECT_NUMID = "ATTR_OBJECT_NUMID";
	public final static String AUDIT_ATTRIBUTE_PATH_OBJECT_MAJOR_VERSION = "ATTR_OBJECT_MAJOR_VERSION";
	public final static String AUDIT_ATTRIBUTE_PATH_OBJECT_MINOR_VERSION = "ATTR_OBJECT_MINOR_VERSION";

	/**
	 * Transaction columns; AUD_TXN_ID and CLIENT_DATE_CREATED are the ones compared by the
	 * transaction-ID and date-range conditions.
	 */
	public final static String AUDIT_TRANSACTION_TABLE = "IAAUD_TRANSACTION";
	public final static String AUDIT_TRANSACTION_ID = "AUD_TXN_ID";
	public final static String AUDIT_TRANSACTION_CLIENT_DATE_CREATED = "CLIENT_DATE_CREATED";
	public final static String AUDIT_TRANSACTION_CLIENT_TIMEZONE = "CLIENT_TIMEZONE";
	public final static String AUDIT_TRANSACTION_SERVER_DATE_RECORDED = "SERVER_DATE_RECORDED";
	public final static String AUDIT_TRANSACTION_SERVER_TIMEZONE = "SERVER_TIMEZONE";

  /**
   * In QueryBuilderDB each text condition is built with the match flags current at the call, so
   * setMatchWholeWord and setMatchCase must come before the add calls they should affect.
   */
  void addObjectTypeCondition( String objectType );

  void addObjectNameCondition( String objectName );

  void addOldValueCondition( String oldValue );

  void addNewValueCondition( String newValue );

  void addDetailsCondition( String details );

  void addActionGroupCondition( String actionMap );

  void addActionCondition( String action );

  void addFullNameCondition( String fullname );

  void addLoginNameCondition( String peopleName );

  void addVersionCondition( String version );

  void addReasonCondition( String reason );

  /**
   * Either bound may be null: two bounds give a BETWEEN range, one gives a strict greater- or
   * less-than test, and none adds nothing.
   */
  void addClientDateCreatedCondition( Date fromUtilDate, Date toUtilDate );

  /**
   * Replaces any earlier transaction ID condition instead of adding a second one.
   */
  void addTransactionIDCondition( ABID transactionID );
  
  void addHostCondition( String host );

  /**
   * The object's class decides whether audit-object or action-object columns are filtered.
   */
  void addSecureObjectInfoCondition( SecureObjectInfo soi );

  /**
   * Returns the collected fragments joined in insertion order, or an empty string when none were
   * added.
   */
  String getAttributeConditions( );

  String getActionConditions( );

  /**
   * These flags record that an add call happened and stay set until clearAllConditions.
   */
  boolean isNewValueConditionAdded( );

  boolean isOldValueConditionAdded( );

  boolean isActionNameConditionAdded( );

  boolean isActionGroupNameConditionAdded( );

  /**
   * Empties both condition lists and the four added-flags but leaves the match flags as they are.
   */
  void clearAllConditions( );

  void setMatchWholeWord( boolean matchWholeWord );

  void setMatchCase( boolean matchCase );
}

/*
 * Holds the SQL text, with JDBC-style ? placeholders, for writing and reading audit data across
 * six tables: audited objects, audit records, record details, attribute paths, transactions and
 * action objects. Each insert lists its columns, so its parameters must be bound in that listed
 * order. Many read queries join object or action-object rows to records, details and transactions.
 * Those queries only return records that have at least one detail row and a matching transaction.
 * Each statement is a package-visible static string with no behaviour of its own.
 */
package com.nortaro.core.audit.db;

public class AuditRecordDBStmts
{
  /**
   * Six parameters in column order. ID is this row's own key, which audit records refer to through
   * AUDIT_OBJECT_ID.
   */
  static String insertAuditObject = "INSERT INTO IAAUD_AUDIT_OBJECT (ID, OBJECT_INSTANCE_ID, " +
                             "OBJECT_INSTANCE_NAME, OBJECT_INSTANCE_MAJOR_VERSION, OBJECT_INSTANCE_MINOR_VERSION, OBJECT_TYPE) " +
                             "VALUES (?, ?, ?, ?, ?, ?)";

  /**
   * RECORD_ID links each action object to one IAAUD_AUDIT_RECORD row, and the action queries below
   * join on it. Nine parameters are bound in the listed order.
   */
  static String insertActionObject = "INSERT INTO IAAUD_ACTION_OBJECT (ID, RECORD_ID, ACTION_GROUP_NAME, " +
                             "OBJECT_INSTANCE_ID, OBJECT_INSTANCE_NAME, OBJECT_INSTANCE_MAJOR_VERSION, OBJECT_INSTANCE_MINOR_VERSION, OBJECT_TYPE, ACTION_NAME) " +
                             "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Attribute records fill OBJECT_MAP_ID and the OMP versions and leave out ACTION_MAP_ID.
   * selectAuditRecordsForAttributes tells them apart by requiring ACTION_MAP_ID to be NULL.
   */
  static String insertAuditRecordForAttribute = "INSERT INTO IAAUD_AUDIT_RECORD (ID, AUDIT_OBJECT_ID, OBJECT_MAP_ID, " +
                             "OMP_MAJOR_VERSION, OMP_MINOR_VERSION, USER_NAME, FULL_NAME, HOST_NAME, " +
                             "TRANSACTION_ID, DATA_GROUP_ID) " +
                             "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Mirror of the attribute insert: it fills ACTION_MAP_ID and the CMP versions and leaves out
   * OBJECT_MAP_ID, which selectAuditRecordsForActions requires to be NULL.
   */
  static String insertAuditRecordForAction = "INSERT INTO IAAUD_AUDIT_RECORD (ID, AUDIT_OBJECT_ID, ACTION_MAP_ID, " +
                             "CMP_MAJOR_VERSION, CMP_MINOR_VERSION, USER_NAME, FULL_NAME, HOST_NAME, " +
                             "TRANSACTION_ID, DATA_GROUP_ID) " +
                             "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * RECORD_ID points at the parent audit record. A record can have several detail rows, and each
   * of them comes back as its own row from the joined queries.
   */
  static String insertAuditRecordDetail = "INSERT INTO IAAUD_AUDIT_RECORD_DETAIL (ID, RECORD_ID, REASON_TEXT,  OLD_VALUE, NEW_VALUE, COMMENT_TEXT, PRODUCT_TEXT) " +
                                     "VALUES (?, ?, ?, ?, ?, ?, ?)";

  /**
   * ATTR_INDEX keeps each name's position in the path, so selectAttributePath can restore the
   * order with ORDER BY.
   */
  static String insertAttributePath = "INSERT INTO IAAUD_ATTRIBUTE_PATH (ID, RECORD_DETAIL_ID, ATTR_NAME,  ATTR_INDEX) " +
                                "VALUES (?, ?, ?, ?)";

  /**
   * AUD_TXN_ID is the key that audit records reference through TRANSACTION_ID. Client and server
   * times each have their own timezone column.
   */
  static String insertTransaction = "INSERT INTO IAAUD_transaction (AUD_TXN_ID, CLIENT_DATE_CREATED, CLIENT_TIMEZONE,  SERVER_DATE_RECORDED, SERVER_TIMEZONE ) " +
                                     "VALUES (?, ?, ?, ?, ?)";

  /**
   * Matches every version of an instance; the next statement narrows this to one exact version.
   */
  static String selectAuditObjectIDFromInstanceBOID = "Select ID from IAAUD_AUDIT_OBJECT  where OBJECT_INSTANCE_ID =?";

  /**
   * Three parameters, in order: instance ID, major version, minor version.
   */
  static String selectAuditObjectFromInstanceBOIDMajorMinorVersion = "Select ID from IAAUD_AUDIT_OBJECT  where OBJECT_INSTANCE_ID =?  and OBJECT_INSTANCE_MAJOR_VERSION =?  and OBJECT_INSTANCE_MINOR_VERSION =? ";

  static String selectActionObjectFromActionGroupName = "Select id from IAAUD_ACTION_OBJECT  where ACTION_GROUP_NAME = ?";

  /**
   * Returns the ID back only when that transaction row already exists.
   */
  static String selectTransactionID =  "Select AUD_TXN_ID from IAAUD_transaction where AUD_TXN_ID =?";

  /**
   * DISTINCT collapses the many record and detail rows of one transaction into a single ID.
   */
  static String selectAuditTransactions = "Select distinct IAAUD_transaction.AUD_TXN_ID  " +
   "from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
   "where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
   " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
   " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id" +
   " and IAAUD_transaction.AUD_TXN_ID IS NOT NULL";

  static String selectAuditTypes = "select distinct IAAUD_audit_object.OBJECT_TYPE " +
      "from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
      "where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
      " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
      " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id";

  /**
   * The single parameter is the OBJECT_TYPE. The query yields each instance ID of that type that
   * has at least one record with a detail and a transaction.
   */
  static String selectDistinctAuditObjectBOIDs = "select distinct IAAUD_audit_object.OBJECT_INSTANCE_ID " +
                                          "from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
                                          "where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
                                          " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
                                          " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id" +
                                          " and IAAUD_audit_object.OBJECT_TYPE =?";

  // select the latest instance name, using the highest major and minor version of the object
  static String selectAuditObjectInstanceName = "select object_instance_name " +
  "from IAAUD_audit_object " +
  "where IAAUD_audit_object.OBJECT_INSTance_id =? " +
  "and OBJECT_INSTance_major_version = " +
  "(select max(OBJECT_INSTance_major_version) from IAAUD_audit_object  where IAAUD_audit_object.OBJECT_INSTance_id =?) " +
  " and OBJECT_INSTance_minor_version = " +
  "(select max(m.OBJECT_INSTance_minor_version) from IAAUD_audit_object m  where m.OBJECT_INSTance_id =? " +
  " and m.OBJECT_INSTance_major_version = IAAUD_audit_object.OBJECT_INSTance_major_version)";

  /**
   * Counts joined detail rows, not audit records: a record with three details adds three to the
   * count.
   */
  static String selectAuditObjectRecordCount = "select count(*) " +
  " from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
  "  where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
  "  and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
  "  and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id " +
  "  and IAAUD_audit_object.OBJECT_INSTANCE_ID =?";

  /*********** Query for "Attribute" Audit Records **********/
  static String selectAuditRecordsForAttributes = "select IAAUD_transaction.AUD_TXN_ID, IAAUD_audit_record.data_group_id, " +
  " IAAUD_audit_record_detail.REASON_TEXT, IAAUD_transaction.CLIENT_DATE_CREATED, IAAUD_transaction.SERVER_DATE_RECORDED, " +
  " IAAUD_transaction.CLIENT_TIMEZONE, IAAUD_transaction.SERVER_TIMEZONE, " +
  " IAAUD_audit_record.USER_NAME, IAAUD_audit_record.FULL_NAME, " +
  " IAAUD_audit_record.HOST_NAME, IAAUD_audit_record.OBJECT_MAP_ID, IAAUD_audit_record.OMP_MAJOR_VERSION, IAAUD_audit_record.OMP_MINOR_VERSION, " +
  " IAAUD_audit_record_detail.OLD_VALUE, IAAUD_audit_record_detail.NEW_VALUE, IAAUD_audit_object.OBJECT_INSTANCE_ID, " +
  " IAAUD_audit_object.OBJECT_TYPE, IAAUD_audit_object.OBJECT_INSTANCE_NAME, IAAUD_audit_object.OBJECT_INSTANCE_MAJOR_VERSION, " +
  " IAAUD_audit_object.OBJECT_INSTANCE_MINOR_VERSION, IAAUD_audit_record_detail.id, IAAUD_audit_record.id, IAAUD_AUDIT_RECORD_DETAIL.COMMENT_TEXT, IAAUD_AUDIT_RECORD_DETAIL.PRODUCT_TEXT " +
  " from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
  " where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
  " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
  " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id" +
  " and IAAUD_audit_record.Action_MAP_ID is NULL" +
  " and IAAUD_audit_object.OBJECT_INSTANCE_ID = ?";

  /**
   * Returns one row per matching detail and applies no DISTINCT, so the same audit object can
   * appear several times.
   */
  static String selectAuditObjectsForRecord = "select IAAUD_audit_object.ID, " +
   "IAAUD_audit_object.OBJECT_INSTANCE_NAME, IAAUD_audit_object.OBJECT_INSTANCE_MAJOR_VERSION, " +
   "IAAUD_audit_object.OBJECT_INSTANCE_MINOR_VERSION, IAAUD_audit_object.OBJECT_TYPE " +
   " from IAAUD_audit_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
   "where IAAUD_audit_object.id = IAAUD_audit_record.AUDIT_OBJECT_ID " +
   " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
   " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id" +
   " and IAAUD_audit_object.OBJECT_INSTANCE_ID =?";

  /**
   * Result columns by position: 1 AUD_TXN_ID through 10 HOST_NAME match the attribute query. Then
   * come 11 ACTION_MAP_ID, 12 and 13 the CMP versions, 14 detail id, 15 record id, 16
   * COMMENT_TEXT, 17 PRODUCT_TEXT and 18 ACTION_NAME. Two columns are both named id, so reading
   * them by position avoids ambiguity. DISTINCT drops rows repeated by several action objects that
   * share one record and group name.
   */
  static String selectAuditRecordsForActions = "select distinct IAAUD_transaction.AUD_TXN_ID, IAAUD_audit_record.data_group_id, " +
   " IAAUD_audit_record_detail.REASON_TEXT, IAAUD_transaction.CLIENT_DATE_CREATED, IAAUD_transaction.SERVER_DATE_RECORDED, " +
   " IAAUD_transaction.CLIENT_TIMEZONE, IAAUD_transaction.SERVER_TIMEZONE, " +
   " IAAUD_audit_record.USER_NAME, IAAUD_audit_record.FULL_NAME, " +
   " IAAUD_audit_record.HOST_NAME, IAAUD_audit_record.ACTION_MAP_ID, IAAUD_audit_record.CMP_MAJOR_VERSION, " +
   " IAAUD_audit_record.CMP_MINOR_VERSION, IAAUD_audit_record_detail.id, IAAUD_audit_record.id, IAAUD_AUDIT_RECORD_DETAIL.COMMENT_TEXT, IAAUD_AUDIT_RECORD_DETAIL.PRODUCT_TEXT, IAAUD_ACTION_OBJECT.ACTION_NAME " +
   " from IAAUD_ACTION_OBJECT, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
   "where IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
   " and IAAUD_ACTION_OBJECT.record_id = IAAUD_audit_record.ID" +
   " and IAAUD_audit_record.OBJECT_MAP_ID is NULL" +
   " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id" +
   " and IAAUD_ACTION_OBJECT.ACTION_GROUP_NAME = ?";

  /**
   * The parameter is the ID stored in RECORD_DETAIL_ID; action paths store the action object's ID
   * there. Ordering by attr_index returns the names in the order they were indexed, e.g. index 0
   * before index 1.
   */
  static String selectAttributePath =
   "select IAAUD_attribute_path.attr_name  from IAAUD_attribute_path where IAAUD_attribute_path.record_detail_id = ? " +
   " ORDER BY IAAUD_attribute_path.attr_index";

  /**
   * Pairs ACTION_GROUP_NAME with count(*), so it is only valid SQL once selectActionObjectsGroupBy
   * is concatenated after it.
   */
  static String selectActionObjects = "select IAAUD_ACTION_object.ACTION_GROUP_NAME, count(*) " +
   " from IAAUD_ACTION_object, IAAUD_audit_record, IAAUD_audit_record_detail, IAAUD_transaction " +
   "where IAAUD_ACTION_object.record_id = IAAUD_audit_record.ID " +
   " and IAAUD_audit_record.id = IAAUD_audit_record_detail.RECORD_ID " +
   " and IAAUD_transaction.AUD_TXN_ID = IAAUD_audit_record.transaction_id";

  /**
   * The leading and trailing spaces let this clause be concatenated directly onto
   * selectActionObjects.
   */
  static String selectActionObjectsGroupBy = " group by IAAUD_ACTION_object.ACTION_GROUP_NAME ";

  /**
   * ID comes sixth here, after the type, unlike its first position in insertActionObject.
   */
  static String selectActionObjectInfos = "select OBJECT_INSTANCE_ID, OBJECT_INSTANCE_NAME, OBJECT_INSTANCE_MAJOR_VERSION, " +
   "OBJECT_INSTANCE_MINOR_VERSION, OBJECT_TYPE, ID " +
   " from IAAUD_ACTION_object " +
   " where IAAUD_ACTION_object.record_id = ? ";

  /**
   * Renames one audit object row, found by its own ID. Parameters are the new name, then the ID.
   */
  static String updateAuditObjectInstanceName =
      "UPDATE IAAUD_AUDIT_OBJECT SET OBJECT_INSTANCE_NAME = ? " +
      " WHERE ID = ? ";

}

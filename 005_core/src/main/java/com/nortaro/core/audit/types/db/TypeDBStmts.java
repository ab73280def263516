/*
 * SQL text for storing and loading audit type definitions: IATOP_LEVEL_TYPE holds one row per type
 * version, and IAFIELD_DEF holds that version's field tree. TypeDB binds parameters and reads
 * columns by position, so placeholder and column order here must match its setter and getter
 * indexes.
 */
package com.nortaro.core.audit.types.db;

public class TypeDBStmts
{
  /*
   *  Query statements
   */
  static String queryTopLevelTypeByID =
      "SELECT ID, MAJOR_VERSION, MINOR_VERSION, NAME, DATEUPDATED, STATUS, " +
      "DESCRIPTION FROM IATOP_LEVEL_TYPE WHERE ID = ? AND STATUS = ? ";

  /**
   * Unlike the ID lookup, this has no status filter, so any stored version can be loaded.
   */
  static String queryTopLevelTypeByIDAndVersion =
      "SELECT ID, MAJOR_VERSION, MINOR_VERSION, NAME, DATEUPDATED, STATUS, " +
      "DESCRIPTION FROM IATOP_LEVEL_TYPE WHERE ID = ? AND " +
      "MAJOR_VERSION = ? AND MINOR_VERSION = ? ";

  static String queryTopLevelTypeByName =
      "SELECT ID, MAJOR_VERSION, MINOR_VERSION, NAME, DATEUPDATED, STATUS, " +
      "DESCRIPTION FROM IATOP_LEVEL_TYPE WHERE NAME = ? AND STATUS = ? ";

  /**
   * The join and the field-type parameter (TypeDB passes the composite code 4) pick out the root
   * composite row of the version whose status matches.
   */
  static String queryFieldForType =
      "SELECT IAFIELD_DEF.ID, IAFIELD_DEF.NAME FROM IAFIELD_DEF, IATOP_LEVEL_TYPE WHERE " +
      "IAFIELD_DEF.TOP_LEVEL_TYPE_ID = IATOP_LEVEL_TYPE.ID AND " +
      "IAFIELD_DEF.TLT_MAJOR_VERSION = IATOP_LEVEL_TYPE.MAJOR_VERSION AND " +
      "IAFIELD_DEF.TLT_MINOR_VERSION = IATOP_LEVEL_TYPE.MINOR_VERSION AND " +
      "IAFIELD_DEF.TOP_LEVEL_TYPE_ID = ? AND " +
      "IAFIELD_DEF.FIELD_TYPE = ? AND " +
      "IATOP_LEVEL_TYPE.STATUS = ? ";

  static String queryFieldForTypeAndVersion =
      "SELECT ID, NAME FROM IAFIELD_DEF WHERE " +
      "TOP_LEVEL_TYPE_ID = ? AND " +
      "TLT_MAJOR_VERSION = ? AND " +
      "TLT_MINOR_VERSION = ? AND " +
      "FIELD_TYPE = ? ";

  /**
   * getFieldFromResultSet reads FIELD_TYPE at index 3, COL_CONTENT_FIELD_ID at 4, and
   * TOP_LEVEL_TYPE_ID at 5 as an object-ref target; NAME becomes the child's key in its parent.
   */
  static String queryChildFields =
      "SELECT ID, NAME, FIELD_TYPE, COL_CONTENT_FIELD_ID, TOP_LEVEL_TYPE_ID " +
      "FROM IAFIELD_DEF WHERE PARENT_FIELD_ID = ?";

  /**
   * Keeps the column list of queryChildFields so getFieldFromResultSet can read either result.
   */
  static String queryField =
      "SELECT ID, NAME, FIELD_TYPE, COL_CONTENT_FIELD_ID, TOP_LEVEL_TYPE_ID " +
      "FROM IAFIELD_DEF WHERE ID = ?";
            
  /*
   *  Insert Statements
   */
  static String insertTopLevelType =
      "INSERT INTO IATOP_LEVEL_TYPE (ID, MAJOR_VERSION, MINOR_VERSION, " +
      "NAME, DATEUPDATED, STATUS, DESCRIPTION) VALUES(?, ?, ?, ?, ?, ?, ?)";

  /**
   * Only the root row gets the type ID and version; it has no name or parent.
   */
  static String insertTopLevelCompositeField =
      "INSERT INTO IAFIELD_DEF (ID, TOP_LEVEL_TYPE_ID, " +
      "TLT_MAJOR_VERSION, TLT_MINOR_VERSION, FIELD_TYPE) " +
      "VALUES(?, ?, ?, ?, ?)";

  static String insertChildCompositeField =
      "INSERT INTO IAFIELD_DEF (ID, NAME, FIELD_TYPE, PARENT_FIELD_ID) " +
      "VALUES(?, ?, ?, ?)";

  static String insertSimpleField =
      "INSERT INTO IAFIELD_DEF (ID, NAME, FIELD_TYPE, PARENT_FIELD_ID) " +
      "VALUES(?, ?, ?, ?)";

  static String insertCollectionField =
      "INSERT INTO IAFIELD_DEF (ID, NAME, FIELD_TYPE, PARENT_FIELD_ID, " +
      "COL_CONTENT_FIELD_ID) VALUES(?, ?, ?, ?, ?)";

  /**
   * Here TOP_LEVEL_TYPE_ID holds the referenced type, not an owner; the version columns stay
   * unset, so the version join in queryFieldForType does not match these rows.
   */
  static String insertObjectRefField =
      "INSERT INTO IAFIELD_DEF (ID, NAME, FIELD_TYPE, PARENT_FIELD_ID, " +
      "TOP_LEVEL_TYPE_ID) VALUES(?, ?, ?, ?, ?)";


  /*
   *  Update statement
   */
  static String updateTopLevelType =
      "UPDATE IATOP_LEVEL_TYPE SET " +
      "STATUS = ?,  " +
      "DATEUPDATED = ? " +
      " WHERE ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ? ";
}

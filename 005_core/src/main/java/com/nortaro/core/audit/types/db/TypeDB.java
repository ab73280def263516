package com.nortaro.core.audit.types.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.impl.AuditBaseImpl;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.IndexedCollectionField;
import com.nortaro.core.audit.types.KeyedCollectionField;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.impl.AdministratableTopLevelType;
import com.nortaro.core.audit.types.impl.TopLevelTypeImpl;
import com.nortaro.core.audit.types.impl.TypePersistence;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.impl.SecTimestamp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Stores top-level audit types in IATOP_LEVEL_TYPE and their field-definition trees in
 * IAFIELD_DEF, one row per field, linked to the parent field by PARENT_FIELD_ID.
 */
public class TypeDB extends DBPersistence
    implements TypePersistence
{
  /**
   * Inserts a new top-level audit type, along with its collection of
   * field definitions, into the database, and returns the saved object.
   * 
   * @param typeDef the {@link TopLevelType} to be saved
   * @return the saved object
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  public TopLevelType insert(TopLevelType typeDef)
  {
    Connection con = null;
    PreparedStatement stmt = null;

    try
    {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(TypeDBStmts.insertTopLevelType);

      // The argument must be an AdministratableTopLevelType. Any other implementation fails here
      // with a ClassCastException, which the SQLException handler below does not catch.
      AdministratableTopLevelType adminTypeDef = (AdministratableTopLevelType)typeDef;
      // The timestamp is set on the caller's object before binding, so the returned object carries
      // the same DATEUPDATED value that was written.
      adminTypeDef.setLastModifiedDate(new SecTimestamp(new Date().getTime()));

      stmt.setString(1, typeDef.getID().toString());
      stmt.setInt(2, typeDef.getMajorVersion());
      stmt.setInt(3, typeDef.getMinorVersion());
      stmt.setString(4, typeDef.getName());
      // The cast requires the last-modified date to be a java.sql.Timestamp at run time.
      stmt.setTimestamp(5, (Timestamp)
                       adminTypeDef.getLastModifiedDate()); // DATEUPDATED
      stmt.setString(6, adminTypeDef.getStatus());
      stmt.setString(7, adminTypeDef.getDescription());
      stmt.execute();

      // The type row is executed first and the field rows follow on the same connection. If a
      // field insert fails, the type row has already been executed, and whether it persists
      // depends on the connection's commit mode.
      insertField(typeDef, con);
      return typeDef;
    }
    catch (SQLException se)
    {
      // Vendor error code 1 is reported as a duplicate and 1400 as a missing required value. These
      // two exceptions drop the SQLException. Any other code is wrapped with it as the cause.
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException("Failed to create type: " +
                                           typeDef.getName());
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to create type: " +
                                         typeDef.getName());
      }
      throw new AuditRuntimeException("Failed to create audit type: " +
                                      typeDef.getName(), se);
    }
    finally
    {
      // Runs on success and on every exception, so the statement is closed and the connection
      // handed back either way.
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Codes written to IAFIELD_DEF.FIELD_TYPE and mapped back in getFieldFromResultSet. They are
   * persisted, so existing values must not change.
   */
  static final int SIMPLE_FIELD   = 1;
  static final int INDEX_COLLECTION_FIELD = 2;
  static final int KEY_COLLECTION_FIELD = 3;
  static final int COMPOSITE_FIELD = 4;
  static final int OBJEC_REF_FIELD = 5;

  /**
   * Inserts field definitions, associated with the top-level audit type,
   * into the database.
   * 
   * @param typeDef the {@link TopLevelType} which associated with this field
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertField(TopLevelType typeDef, Connection con)
  {
    PreparedStatement stmt = null;
    // The type's root composite field. Its row is the only one that carries the type ID and
    // version.
    CompositeField field = typeDef.getTypeDefinition();

    try
    {
      // The root row has no NAME or PARENT_FIELD_ID. queryCompositeFieldForType finds it by
      // TOP_LEVEL_TYPE_ID, the version columns and FIELD_TYPE = COMPOSITE_FIELD.
      stmt = con.prepareStatement(TypeDBStmts.insertTopLevelCompositeField);
      stmt.setString(1, field.getID().toString());
      stmt.setString(2, typeDef.getID().toString());
      stmt.setInt(3, typeDef.getMajorVersion());
      stmt.setInt(4, typeDef.getMinorVersion());
      stmt.setInt(5, COMPOSITE_FIELD);
      stmt.execute();

      // The parent row is written before its children, depth first. Child rows carry only
      // PARENT_FIELD_ID, so they are reachable only through this root.
      insertChildFields(field, con);
    }
    catch (SQLException se)
    {
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException(
             "Failed to create composite field for type: " +
             typeDef.getName());
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException(
            "Failed to create composite field for type: " +
            typeDef.getName());
      }
      throw new AuditRuntimeException(
          "Failed to create composite field for type: " +
          typeDef.getName(), se);
    }
    finally
    {
      close(stmt);
    }
  }

  /**
   * Inserts child field definitions, associated with the composite field,
   * into the database.
   * 
   * @param parentField the {@link CompositeField} which is parent to these fields
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertChildFields(CompositeField parentField, Connection con)
  {
    // Children are inserted in the order getFieldNames returns them.
    String[] fieldNames = parentField.getFieldNames();

    for (int i=0,size=fieldNames.length; i<size; i++)
    {
      FieldDef childField = parentField.getField(fieldNames[i]);

      // A child that is none of these four kinds is skipped without error. CollectionField covers
      // both indexed and keyed collections.
      if (childField instanceof SimpleField)
      {
        // NAME stores the key the child has in its parent, so reading back with addField restores
        // the same mapping.
        insertField((SimpleField)childField, fieldNames[i],
                    parentField.getID(), con);
      }
      else if (childField instanceof CollectionField)
      {
        insertField((CollectionField)childField, fieldNames[i],
                    parentField.getID(), con);
      }
      else if (childField instanceof CompositeField)
      {
        insertField((CompositeField)childField, fieldNames[i],
                    parentField.getID(), con);
      }
      else if (childField instanceof ObjectRefField)
      {
        insertField((ObjectRefField)childField, fieldNames[i],
                    parentField.getID(), con);
      }
    }
  }

  /**
   * Inserts the specified composite field record into the database.
   *
   * @param field the composite field whose data is to be inserted.
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertField(CompositeField field, String fieldName,
                           ABID parentFieldID, Connection con)
  {
    PreparedStatement stmt = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.insertChildCompositeField);
      stmt.setString(1, field.getID().toString());
      stmt.setString(2, fieldName);
      stmt.setInt(3, COMPOSITE_FIELD);
      stmt.setString(4, parentFieldID.toString());
      stmt.execute();

      // Nested composites recurse, so the tree depth is bounded only by the definition.
      insertChildFields(field, con);
    }
    catch (SQLException se)
    {
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException("Failed to create composite field: " +
                                           fieldName);
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to create composite field: " +
                                         fieldName);
      }
      throw new AuditRuntimeException("Failed to create composite field: " +
                                      fieldName, se);
    }
    finally
    {
      close(stmt);
    }
  }

  /**
   * Inserts the specified simple field record into the database.
   *
   * @param field the simple field whose data is to be inserted.
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertField(SimpleField field, String fieldName,
                           ABID parentFieldID, Connection con)
  {
    PreparedStatement stmt = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.insertSimpleField);
      stmt.setString(1, field.getID().toString());
      stmt.setString(2, fieldName);
      stmt.setInt(3, SIMPLE_FIELD);
      stmt.setString(4, parentFieldID.toString());
      stmt.execute();
    }
    catch (SQLException se)
    {
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException("Failed to create simple field: " +
                                           fieldName);
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to create simple field: " +
                                         fieldName);
      }
      throw new AuditRuntimeException("Failed to create simple field: " +
                                      fieldName, se);
    }
    finally
    {
      close(stmt);
    }
  }

  /**
   * NAME written for a collection's simple content field, which has no key in a parent.
   */
  static final String ANYNOMOUS = "anynomous";

  /**
   * Inserts the specified collection field record into the database.
   *
   * @param field the collection field whose data is to be inserted.
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertField(CollectionField field, String fieldName,
                           ABID parentFieldID, Connection con)
  {
    PreparedStatement stmt = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.insertCollectionField);
      stmt.setString(1, field.getID().toString());
      stmt.setString(2, fieldName);

      // Every collection that is not an IndexedCollectionField is recorded as keyed.
      if (field instanceof IndexedCollectionField)
      {
        stmt.setInt(3, INDEX_COLLECTION_FIELD);
      }
      else
      {
        stmt.setInt(3, KEY_COLLECTION_FIELD);
      }

      stmt.setString(4, parentFieldID.toString());

      FieldDef contentType = field.getContentType();

      // COL_CONTENT_FIELD_ID is null when the collection has no content type. On read, such a
      // collection gets no content type.
      if (contentType == null)
      {
        stmt.setString(5, null);
      }
      else
      {
        ABID id = null;
        id = contentType.getID();
        stmt.setString(5, id.toString());
      }

      // The collection row is written before its content field, whose PARENT_FIELD_ID is this
      // collection's ID.
      stmt.execute();

      if (contentType instanceof SimpleField)
      {
        insertField((SimpleField)contentType, ANYNOMOUS, field.getID(), con);
      }
      else if (contentType instanceof CollectionField)
      {
        // Collections of collections are not supported
        System.out.println("not supported");
      }
      else if (contentType instanceof CompositeField)
      {
        // Composite and object-ref content fields take their NAME from the FieldAuditInfo
        // extension. That extension must be present and must be an AuditBaseImpl.
        AuditBaseImpl auditInfo = (AuditBaseImpl)
                              contentType.getExtension(FieldAuditInfo.class);
        insertField((CompositeField)contentType, auditInfo.getName(),
                    field.getID(), con);
      }
      else if (contentType instanceof ObjectRefField)
      {
        AuditBaseImpl auditInfo = (AuditBaseImpl)
                            contentType.getExtension(FieldAuditInfo.class);
        insertField((ObjectRefField)contentType, auditInfo.getName(),
                    field.getID(), con);
      }
    }
    catch (SQLException se)
    {
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException("Failed to create collection field: " +
                                           fieldName);
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to create collection field: " +
                                         fieldName);
      }
      throw new AuditRuntimeException("Failed to create collection field: " +
                                      fieldName, se);
    }
    finally
    {
      close(stmt);
    }
  }

  /**
   * Inserts the specified object reference field record into the database.
   *
   * @param field the object reference field whose data is to be inserted.
   * @param con connection to the database
   * @throw DuplicateObjectException if a similar object already exists in
   *        the database
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  private void insertField(ObjectRefField field, String fieldName,
                           ABID parentFieldID, Connection con)
  {
    PreparedStatement stmt = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.insertObjectRefField);
      stmt.setString(1, field.getID().toString());
      stmt.setString(2, fieldName);
      stmt.setInt(3, OBJEC_REF_FIELD);
      stmt.setString(4, parentFieldID.toString());

      // The referenced type's ID is stored in TOP_LEVEL_TYPE_ID; its version is not stored. A null
      // reference leaves the column null.
      TopLevelType refType = field.getReferencedType();
      if (refType == null)
      {
        stmt.setString(5, null);
      }
      else
      {
        stmt.setString(5, refType.getID().toString());
      }

      stmt.execute();
    }
    catch (SQLException se)
    {
      if (se.getErrorCode() == 1)
      {
        throw new DuplicateObjectException("Failed to create collection field: " +
                                           fieldName);
      }
      else if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to create collection field: " +
                                         fieldName);
      }
      throw new AuditRuntimeException("Failed to create collection field: " +
                                      fieldName, se);
    }
    finally
    {
      close(stmt);
    }
  }

  /**
   * Updates the status and last-modified date of the specified audit type.
   *
   * @param typeDef the {@link TopLevelType} to be updated
   * @return the updated object
   * @throw InvalidObjectException if a required field is not set
   * @throws AuditRuntimeException if some other unexpected error occurs
   */
  public TopLevelType update(TopLevelType typeDef)
  {
    Connection con = null;
    PreparedStatement stmt = null;

    try
    {
      con = mConnectionHandler.getConnection();
      // Only STATUS and DATEUPDATED are written. Name, description and field definitions are not
      // changed by an update.
      stmt = con.prepareStatement(TypeDBStmts.updateTopLevelType);

      AdministratableTopLevelType adminTypeDef = (AdministratableTopLevelType)typeDef;
      stmt.setString(1, adminTypeDef.getStatus());

      // The new timestamp is set on the caller's object before binding, as in insert.
      adminTypeDef.setLastModifiedDate(new SecTimestamp(new Date().getTime()));

      stmt.setTimestamp(2, (Timestamp)
                          adminTypeDef.getLastModifiedDate()); // DATEUPDATED
      // The row is matched by ID plus major and minor version. No row count is checked, so an
      // update that matches no row still returns typeDef.
      stmt.setString(3, adminTypeDef.getID().toString());
      stmt.setInt(4, adminTypeDef.getMajorVersion());
      stmt.setInt(5, adminTypeDef.getMinorVersion());
      stmt.execute();
    }
    catch (SQLException se)
    {
      // Only the missing-value code is mapped here. The key columns are not changed, so no
      // duplicate case is handled.
      if (se.getErrorCode() == 1400)
      {
        throw new InvalidObjectException("Failed to update type: " +
                                         typeDef.getName());
      }
      throw new AuditRuntimeException("Failed to update type: " +
                                      typeDef.getName(), se);
    }
    finally
    {
      close(stmt);
      returnConnection(con);
    }

    return typeDef;
  }

  /**
   * Returns the current version of the specified audit type
   *
   * @param typeName the name of the audit type
   * @return the {@link TopLevelType} for this name
   * @throws AuditRuntimeException if an error occurs
   */
  public TopLevelType query(String typeName)
  {
    PreparedStatement stmt = null;
    ResultSet res = null;
    Connection con = null;

    try
    {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(TypeDBStmts.queryTopLevelTypeByName);
      stmt.setString(1, typeName);
      // Only a row whose STATUS is CURRENT is found. If several match, the first row the database
      // returns is used.
      stmt.setString(2, "CURRENT");
      res = stmt.executeQuery();

      TopLevelType type = null;
  
      if (res.next())
      {
        type = populate(res);
      }

      // Returns null when the name has no CURRENT row. The field tree is loaded only for a found
      // type.
      if (type != null)
      {
        type.setTypeDefinition(queryCompositeFieldForType(type.getID(), con));
      }

      return type;
    }
    catch (SQLException e)
    {
      throw new AuditRuntimeException("Failed to get type by name: " +
                                      typeName, e);
    }
    finally
    {
      close(res);
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Returns the current version of the specified audit type
   *
   * @param typeID the id of the audit type
   * @return the {@link TopLevelType} for this id
   * @throws AuditRuntimeException if an error occurs
   */
  public TopLevelType query(ABID typeID)
  {
    Connection con = null;

    try
    {
      con = mConnectionHandler.getConnection();
      // Looks up the CURRENT row only. Returns null, without a field tree, when there is none.
      TopLevelType type = queryType(typeID, con);

      if (type != null)
      {
        type.setTypeDefinition(queryCompositeFieldForType(typeID, con));
      }

      return type;
    }
    catch (SQLException e)
    {
      throw new AuditRuntimeException("Failed to get type by id: " +
                                      typeID.toString(), e);
    }
    finally
    {
      returnConnection(con);
    }
  }

  /**
   * Returns the current version of the specified audit type, without its
   * field definitions
   *
   * @param typeID the id of the audit type
   * @param con connection to the database
   * @return the (@link TopLevelType) for this id
   * @throws SQLException if an error occurs
   */
  private TopLevelType queryType(ABID typeID, Connection con)
      throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.queryTopLevelTypeByID);
      stmt.setString(1, typeID.toString());
      stmt.setString(2, "CURRENT");
      res = stmt.executeQuery();

      TopLevelType type = null;

      if (res.next())
      {
        type = populate(res);
      }
      return type;
    }
    finally
    {
      close(res);
      close(stmt);
    }
  }

  /**
   * Returns the specified version of the specified audit type
   *
   * @param typeID id of the audit type
   * @param typeMajorVersion the major version of the type
   * @param typeMinorVersion the minor version of the type
   * @return the (@link TopLevelType) for this id
   * @throws AuditRuntimeException if an error occurs
   */
  public TopLevelType query(ABID typeID,
                            Integer typeMajorVersion, Integer typeMinorVersion)
  {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(TypeDBStmts.queryTopLevelTypeByIDAndVersion);
      stmt.setString(1, typeID.toString());
      // The versions are unboxed, so a null major or minor version throws NullPointerException.
      stmt.setInt(2, typeMajorVersion.intValue());
      stmt.setInt(3, typeMinorVersion.intValue());
      res = stmt.executeQuery();

      TopLevelType type = null;

      if (res.next())
      {
        type = populate(res);
      }

      if (type != null)
      {
        // Non-null versions make queryCompositeFieldForType use the version-specific statement, so
        // the fields match this exact version and not the CURRENT one.
        type.setTypeDefinition(queryCompositeFieldForType(typeID,
                                                          typeMajorVersion,
                                                          typeMinorVersion,
                                                          con));
      }

      return type;
    }
    catch (SQLException e)
    {
      throw new AuditRuntimeException("Failed to get type by id: " +
                                      typeID.toString(), e);
    }
    finally
    {
      close(res);
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Returns the specified version of the specified audit type
   *
   * @param typeID id of the audit type
   * @param typeMajorVersion the major version of the type
   * @param typeMinorVersion the minor version of the type
   * @param con connection to the database
   * @return the (@link TopLevelType) for this id
   * @throws AuditRuntimeException if an error occurs
   */
  public TopLevelType query(ABID typeID,
                            Integer typeMajorVersion, Integer typeMinorVersion,
                            Connection con)
  {
    // The connection belongs to the caller. It is neither obtained nor returned here; only the
    // statement and result set are closed.
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.queryTopLevelTypeByIDAndVersion);
      stmt.setString(1, typeID.toString());
      stmt.setInt(2, typeMajorVersion.intValue());
      stmt.setInt(3, typeMinorVersion.intValue());
      res = stmt.executeQuery();

      TopLevelType type = null;

      if (res.next())
      {
        type = populate(res);
      }

      if (type != null)
      {
        type.setTypeDefinition(queryCompositeFieldForType(typeID,
                                                          typeMajorVersion,
                                                          typeMinorVersion,
                                                          con));
      }

      return type;
    }
    catch (SQLException e)
    {
      throw new AuditRuntimeException("Failed to get type by id: " +
                                      typeID.toString(), e);
    }
    finally
    {
      close(res);
      close(stmt);
    }
  }

  /**
   * Returns the composite field defined as the collection of field definitions
   * for the specified type ID.
   *
   * @param typeID id of the audit type whose definition is to be returned
   * @param con connection to the database
   * @return the CompositeField for this audit type
   * @throws AuditRuntimeException if an error occurs
   */
  private CompositeField queryCompositeFieldForType(ABID typeID,
                                                    Connection con)
                                                    throws SQLException
  {
    return queryCompositeFieldForType(typeID, null, null, con);
  }

  /**
   * Returns the composite field defined as the collection of field definitions
   * for the specified type ID.
   *
   * @param typeID id of the audit type whose definition is to be returned
   * @param majVer Major version of the type whose definition is to be returned
   * @param minVer Minor version of the type whose definition is to be returned
   * @param con connection to the database
   * @return the CompositeField for this audit type
   * @throws AuditRuntimeException if an error occurs
   */
  private CompositeField queryCompositeFieldForType(ABID typeID,
                                                    Integer majVer,
                                                    Integer minVer,
                                                    Connection con)
                                                    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      // With both versions null, the root field is found through the CURRENT type row. Otherwise
      // both versions must be non-null, because they are unboxed.
      if (majVer == null && minVer == null)
      {
        stmt = con.prepareStatement(TypeDBStmts.queryFieldForType);
        stmt.setString(1, typeID.toString());
        stmt.setInt(2, COMPOSITE_FIELD);
        stmt.setString(3, "CURRENT");
      }
      else
      {
        stmt = con.prepareStatement(TypeDBStmts.queryFieldForTypeAndVersion);
        stmt.setString(1, typeID.toString());
        stmt.setInt(2, majVer.intValue());
        stmt.setInt(3, minVer.intValue());
        stmt.setInt(4, COMPOSITE_FIELD);
      }

      res = stmt.executeQuery();

      CompositeField cf = null;

      // If several root rows match, the last one read is kept.
      while (res.next())
      {
        cf = new CompositeField();

        try
        {
          cf.setID(ABID.create(res.getString(1)));
        }
        catch (ABIDFormatException ex)
        {
          throw new AuditRuntimeException("Invalid format of composite field id for type: " + typeID, ex);
        }
      }

      if (cf != null)
      {
        populateChildFields(cf, con);
      }

      return cf;
    }
    finally
    {
      close(res);
      close(stmt);
    }
  }

  /**
   * Loads the child fields of the specified composite field and adds them
   * to it.
   *
   * @param field parent field
   * @param con connection to the database
   * @throws SQLException if an error occurs
   */
  private void populateChildFields(CompositeField field, Connection con)
      throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.queryChildFields);
      // The child rows are matched on this field's ID in PARENT_FIELD_ID.
      stmt.setString(1, field.getID().toString());
      res = stmt.executeQuery();

      FieldDef childField = null;

      while (res.next())
      {
        try
        {
          // Building a child can run further queries on the same connection while this result set
          // is still open.
          childField = getFieldFromResultSet(res, con);
        }
        catch (ABIDFormatException ex)
        {
          throw new AuditRuntimeException("Invalid format of field id for parent field ID: " + field.getID().toString(), ex);
        }
        // The NAME column becomes the child's key in the parent.
        field.addField(res.getString(2), childField);
      }
    }
    finally
    {
      close(res);
      close(stmt);
    }
  }

  /**
   * Returns the field with the specified ID, or null if there is none.
   *
   * @param fieldID id of the field
   * @param con connection to the database
   * @return populated field
   * @throws SQLException if an error occurs
   */
  private FieldDef queryField(ABID fieldID, Connection con)
      throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet res = null;

    try
    {
      stmt = con.prepareStatement(TypeDBStmts.queryField);
      stmt.setString(1, fieldID.toString());
      res = stmt.executeQuery();

      // Stays null when no row has this ID. If several rows match, the last one wins.
      FieldDef field = null;

      while (res.next())
      {
        try
        {
          field = getFieldFromResultSet(res, con);
        }
        catch (ABIDFormatException ex)
        {
          throw new AuditRuntimeException("Invalid format of field id: " + fieldID.toString(), ex);
        }
      }

      return field;
    }
    finally
    {
      close(res);
      close(stmt);
    }
  }

  /**
   * Builds the field described by the current row, loading its child
   * fields, content type or referenced type as needed.
   */
  private FieldDef getFieldFromResultSet(ResultSet res, Connection con)
      throws SQLException, ABIDFormatException
  {
    FieldDef field = null;

    // Column positions follow the SELECT lists of queryChildFields and queryField: 1 ID, 2 NAME, 3
    // FIELD_TYPE, 4 COL_CONTENT_FIELD_ID, 5 TOP_LEVEL_TYPE_ID.
    int fieldType = res.getInt(3);
    switch (fieldType)
    {
      case SIMPLE_FIELD:
        field = new SimpleField();
        break;

      case INDEX_COLLECTION_FIELD:
        field = new IndexedCollectionField();
        break;

      case KEY_COLLECTION_FIELD:
        field = new KeyedCollectionField();
        break;

      case COMPOSITE_FIELD:
        field = new CompositeField();
        break;

      case OBJEC_REF_FIELD:
        field = new ObjectRefField();
          break;

      // An unknown FIELD_TYPE code stops the whole load instead of skipping the row.
      default:
        throw new AuditRuntimeException("Invalid Field Type in database: " +
                                        fieldType);
      }

      // An ABIDFormatException from the row's own ID propagates to the caller, which wraps it with
      // the parent or field ID.
      field.setID(ABID.create(res.getString(1)));

      if (field instanceof CompositeField)
      {
        populateChildFields((CompositeField)field, con);
      }
      else if (field instanceof CollectionField)
      {
        ABID contentFieldID = null;
        try
        {
          // A null content ID leaves the collection without a content type. Its content field is
          // read by ID, not through PARENT_FIELD_ID.
          if (res.getString(4) != null)
          {
            contentFieldID = ABID.create(res.getString(4));
          }
        }
        catch (ABIDFormatException ex)
        {
          throw new AuditRuntimeException("Invalid format of content field id for collection field ID: " + field.getID().toString(), ex);
        }

        if (contentFieldID != null)
        {
          ((CollectionField)field).setContentType(queryField(contentFieldID, con));
        }
      }
      else if (field instanceof ObjectRefField)
      {
        ABID refTypeID = null;
        try
        {
          // For object-ref rows, column 5 holds the referenced type's ID and not an owning type.
          if (res.getString(5) != null)
          {
            refTypeID = ABID.create(res.getString(5));
          }
        }
        catch (ABIDFormatException ex)
        {
          throw new AuditRuntimeException("Invalid format of ref type id for object ref field: " + field.getID().toString(), ex);
        }

        if (refTypeID != null)
        {
          ((ObjectRefField)field).setReferencedType(queryType(refTypeID, con));
        }
      }

    return field;
  }

  /**
   * Populate an instance of a {@link TopLevelType} with data in the
   * {@link ResultSet}
   *
   * @param rs result set to get the data from
   * @return populated type
   */
  private TopLevelType populate(ResultSet rs)
  {
    // Column order matches the SELECT lists of the three top-level type queries: ID,
    // MAJOR_VERSION, MINOR_VERSION, NAME, DATEUPDATED, STATUS, DESCRIPTION.
    AdministratableTopLevelType adminTypeDef = new TopLevelTypeImpl();

    try
    {
      adminTypeDef.setID(ABID.create(rs.getString(1)));
      adminTypeDef.setMajorVersion(new Integer(rs.getInt(2)));
      adminTypeDef.setMinorVersion(new Integer(rs.getInt(3)));
      adminTypeDef.setName(rs.getString(4));
      adminTypeDef.setLastModifiedDate(rs.getTimestamp(5));
      adminTypeDef.setStatus(rs.getString(6));
      adminTypeDef.setDescription(rs.getString(7));
    }
    catch (SQLException e)
    {
      throw new AuditRuntimeException("Failed to populate type", e);
    }
    catch (ABIDFormatException e)
    {
      throw new AuditRuntimeException("Failed to populate type (id format error): ", e);
    }

    return (TopLevelType)adminTypeDef;
  }
}

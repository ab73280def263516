/*
 * Turns audit action records into file-ready row objects and back. createFileActionObject appends
 * one action-object row to a shared in-memory list for each secured object of a record, and
 * follows each row with its attribute-path rows. writeActionLine writes one row as a single
 * comma-separated key=value line tagged with its table name. parseLine rebuilds a row from the
 * key/value map of such a line.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileActionObject;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class AuditFileFormatForAction implements IAuditFileConstants
  {
  /**
   * Every element from getActionObjectInfos is cast to SecureObjectInfo, so any other element type
   * throws ClassCastException. All rows share the record ID, group name and action name, and each
   * gets a fresh unique ID.
   */
  static void createFileActionObject
    ( ABID newAuditRecordID, AuditRecordAction record, Collection<Object>  inMemoryList )
    {
    ABID actionObjectID = null;

    for ( Object obj : record.getActionObjectInfos())
      {
      SecureObjectInfo secureObj = (SecureObjectInfo) obj;
      FileActionObject fao = new FileActionObject ();
      fao.setId( ABID.getOneUniqueID() );
      fao.setRecordId( newAuditRecordID );
      fao.setActionGroupName( record.getActionGroupName() );
      fao.setInstanceId( secureObj.getID() );
      fao.setInstanceName( secureObj.getName());
      fao.setInstanceMajorVersion( secureObj.getMajorVersion() );
      fao.setInstanceMinorVersion( secureObj.getMinorVersion() );
      fao.setType( secureObj.getType() );
      fao.setActionName( record.getActionName()  );
      inMemoryList.add( fao );

      // The path rows use the action object's new ID as their RECORD_DETAIL_ID. They are added to
      // the list right after the object they describe.
      AuditFileFormatForAttributePath.createFileAttributePath
        ( fao.getId(), ((SecureObjectInfo) obj).getAttributePath(), inMemoryList);
      }
    }
    
    /**
     * Writes a line such as
     * TABLE=IAAUD_ACTION_OBJECT,ID=...,RECORD_ID=...,ACTION_GROUP_NAME=...,ACTION_NAME=... ending
     * in a newline. Any null field is written as the text null.
     */
    public static void writeActionLine ( FileWriter file, FileActionObject actionObject )
    throws IOException
    {
    String output = "TABLE=IAAUD_ACTION_OBJECT,";
    output += "ID=" + (actionObject.getId() == null ? "null" : actionObject.getId().toString()) + ",";
    output += "RECORD_ID=" + (actionObject.getRecordId() == null ? "null" : actionObject.getRecordId().toString()) + ",";
    output += "ACTION_GROUP_NAME=" + (actionObject.getActionGroupName() == null ? "null" : actionObject.getActionGroupName()) + ",";
    output += "OBJECT_INSTANCE_ID=" + (actionObject.getInstanceId() == null ? "null" : actionObject.getInstanceId().toString()) + ",";
    output += "OBJECT_INSTANCE_NAME=" + (actionObject.getInstanceName() == null ? "null" : actionObject.getInstanceName()) + ",";
    output += "OBJECT_INSTANCE_MAJOR_VERSION=" + (actionObject.getInstanceMajorVersion() == null ? "null" : actionObject.getInstanceMajorVersion().toString()) + ",";
    output += "OBJECT_INSTANCE_MINOR_VERSION=" + (actionObject.getInstanceMinorVersion() == null ? "null" : actionObject.getInstanceMinorVersion().toString()) + ",";
    output += "OBJECT_TYPE=" + (actionObject.getType() == null ? "null" : actionObject.getType()) + ",";
    output += "ACTION_NAME=" + (actionObject.getActionName() == null ? "null" : actionObject.getActionName()) ;
    output += "\n";
    file.append ( output );
    }

  /**
   * Creates a FileActionObject from the key/value map of a parsed line.
   */
  static FileActionObject parseLine(Map<String, String> lineMap ) throws ABIDFormatException
    {
    FileActionObject fileActionObject = new FileActionObject();

    // The keys read here must match the names that writeActionLine emits.
    fileActionObject.setId(ABID.create(lineMap.get("ID")));
    fileActionObject.setRecordId(ABID.create(lineMap.get("RECORD_ID")));
    fileActionObject.setActionGroupName(lineMap.get("ACTION_GROUP_NAME"));
    fileActionObject.setInstanceId(ABID.create(lineMap.get("OBJECT_INSTANCE_ID")));
    fileActionObject.setInstanceName(lineMap.get("OBJECT_INSTANCE_NAME"));
    // new Integer throws NumberFormatException for a missing key or any non-numeric text,
    // including the text null that writeActionLine emits for a null version.
    fileActionObject.setInstanceMajorVersion(new Integer( lineMap.get("OBJECT_INSTANCE_MAJOR_VERSION")));
    fileActionObject.setInstanceMinorVersion(new Integer(lineMap.get("OBJECT_INSTANCE_MINOR_VERSION")));
    fileActionObject.setType(lineMap.get("OBJECT_TYPE"));
    fileActionObject.setActionName(lineMap.get("ACTION_NAME"));
    return fileActionObject;
    }
  }

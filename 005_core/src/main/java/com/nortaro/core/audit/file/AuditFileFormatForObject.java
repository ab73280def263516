/*
 * Builds audited-object rows for attribute audit records in a shared in-memory list. When a row
 * for the same instance and version is already present, that row is reused. Rows are written as
 * comma-separated key=value lines tagged IAAUD_AUDIT_OBJECT and parsed back from a key/value map.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileAuditObject;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class AuditFileFormatForObject
{

  /**
   * Returns the ID the record should link to. That is the matching row's ID if one exists, in
   * which case newAuditObjectID is ignored; otherwise it is newAuditObjectID on a freshly appended
   * row.
   */
  static ABID createFileAuditObject(ABID newAuditObjectID, AuditRecordAttribute auditRecord, Collection<Object>  inMemoryList )
  {
    FileAuditObject auditObject = updateAuditObject
       (auditRecord.getInstanceID(),
        auditRecord.getInstanceMajorVersion(),
        auditRecord.getInstanceMinorVersion(),
        auditRecord,
        inMemoryList);

    // No row exists yet for this instance and version, so a new one is added to the list.
    if (auditObject == null)
    {
      auditObject = new FileAuditObject();

      // IAAUD_AUDIT_OBJECT (ID, OBJECT_INSTANCE_ID,
      //                  OBJECT_INSTANCE_NAME, OBJECT_INSTANCE_MAJOR_VERSION, OBJECT_INSTANCE_MINOR_VERSION, OBJECT_TYPE)
      auditObject.setID( newAuditObjectID );
      auditObject.setInstanceID(auditRecord.getInstanceID());
      auditObject.setInstanceName(auditRecord.getInstanceName());
      auditObject.setInstanceMajorVersion(auditRecord.getInstanceMajorVersion());
      auditObject.setInstanceMinorVersion(auditRecord.getInstanceMinorVersion());
      auditObject.setType(auditRecord.getInstanceType());
      inMemoryList.add(auditObject);
    }
    return auditObject.getId();
  }

  static void writeObjectLine ( FileWriter file, FileAuditObject auditObject )
    throws IOException
    {
    // A null field is written as the text null, and the line ends with OBJECT_TYPE and a newline.
    String output = "TABLE=IAAUD_AUDIT_OBJECT,";
    output += "ID=" + (auditObject.getId() == null ? "null" : auditObject.getId().toString()) + ",";
    output += "OBJECT_INSTANCE_ID=" + (auditObject.getInstanceID() == null ? "null" : auditObject.getInstanceID().toString()) + ",";
    output += "OBJECT_INSTANCE_NAME=" + (auditObject.getInstanceName() == null ? "null" : auditObject.getInstanceName()) + ",";
    output += "OBJECT_INSTANCE_MAJOR_VERSION=" + (auditObject.getInstanceMajorVersion() == null ? "null" : auditObject.getInstanceMajorVersion().toString()) + ",";
    output += "OBJECT_INSTANCE_MINOR_VERSION=" + (auditObject.getInstanceMinorVersion() == null ? "null" : auditObject.getInstanceMinorVersion().toString()) + ",";
    output += "OBJECT_TYPE=" + (auditObject.getType() == null ? "null" : auditObject.getType()) ;
    output += "\n";
    file.append ( output );
    }

  /**
   * Scans the whole list, so every matching row takes the record's current instance name and the
   * last match is returned. Returns null when the list is null or holds no match. The ID and both
   * versions must be non-null once a FileAuditObject is met, since equals is called on them.
   */
  private static FileAuditObject updateAuditObject
        (ABID abid,
         Integer majorVersion,
         Integer minorVersion,
         AuditRecordAttribute auditRecord,
         Collection<Object> inMemoryList)
    {
    FileAuditObject auditObject = null;

    if (inMemoryList != null)
      {
      for (Object object : inMemoryList)
        {
        if (object instanceof FileAuditObject)
          {
          FileAuditObject fao = (FileAuditObject) object;
          if (abid.equals(fao.getInstanceID()) && majorVersion.equals(fao.getInstanceMajorVersion()) && minorVersion.equals(fao.getInstanceMinorVersion()))
            {
            // Refreshing the name here means a later write shows the newest name supplied for that
            // instance and version.
            fao.setInstanceName(auditRecord.getInstanceName());
            auditObject = fao;
            }
          }
        }
      }
    return auditObject;
    }

  static FileAuditObject parseLine(Map<String, String> lineMap )
      throws ABIDFormatException
    {
    FileAuditObject fileAuditObject = new FileAuditObject();

    fileAuditObject.setID(ABID.create(lineMap.get("ID")));
    fileAuditObject.setInstanceID(ABID.create(lineMap.get("OBJECT_INSTANCE_ID")));
    fileAuditObject.setInstanceName(lineMap.get("OBJECT_INSTANCE_NAME"));
    // new Integer throws NumberFormatException for a missing key or non-numeric text, including
    // the text null that writeObjectLine emits for a null version.
    fileAuditObject.setInstanceMajorVersion(new Integer( lineMap.get("OBJECT_INSTANCE_MAJOR_VERSION")));
    fileAuditObject.setInstanceMinorVersion(new Integer(lineMap.get("OBJECT_INSTANCE_MINOR_VERSION")));
    fileAuditObject.setType(lineMap.get("OBJECT_TYPE"));

    return fileAuditObject;
    }
  }

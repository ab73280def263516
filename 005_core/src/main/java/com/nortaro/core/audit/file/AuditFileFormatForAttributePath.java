/*
 * Splits an attribute path into indexed row objects for the shared in-memory audit list. It also
 * writes each row as one key=value line and parses such a line back from its key/value map.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileAttributePath;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

class AuditFileFormatForAttributePath implements IAuditFileConstants
  {
  /**
   * Adds one row per path element, with ATTR_INDEX 0, 1, 2 and so on in array order. For the path
   * {a, b}, a gets index 0 and b gets index 1. An empty array adds nothing, and each element is
   * stored by its toString.
   */
  static void createFileAttributePath
    ( ABID auditRecordDetailID, Object[] attributePaths, Collection<Object>  inMemoryList )
    {
    int index = 0;
    for (Object attr : attributePaths ) {
      FileAttributePath attributePath = new FileAttributePath();
      attributePath.setId( ABID.getOneUniqueID() );
      attributePath.setRecordDetailID( auditRecordDetailID  );
      attributePath.setAttrName( attr.toString() );
      attributePath.setAttrIndex(  index ) ;
      inMemoryList.add( attributePath );

      index++;
    }

    }

  static void writeAttributePathLine ( FileWriter file, FileAttributePath attributePath )
    throws IOException
    {
    // Example output:
    // TABLE=IAAUD_ATTRIBUTE_PATH,ID=...,RECORD_DETAIL_ID=...,ATTR_NAME=b,ATTR_INDEX=1 followed by
    // a newline.
    String output = "TABLE=IAAUD_ATTRIBUTE_PATH,";

    output += "ID=" + (attributePath.getId() == null ? "null" : attributePath.getId().toString()) + ",";
    output += "RECORD_DETAIL_ID=" + (attributePath.getRecordDetailID() == null ? "null" : attributePath.getRecordDetailID().toString()) + ",";
    output += "ATTR_NAME=" + (attributePath.getAttrName() == null ? "null" : attributePath.getAttrName()) + ",";
    output += "ATTR_INDEX=" + ( attributePath.getAttrIndex() );
    output += "\n";

    file.append ( output );
    }

/**
 * Creates a FileAttributePath from the key/value map of a parsed line.
 */
static FileAttributePath parseLine(Map<String, String> lineMap )
      throws ABIDFormatException
    {
    FileAttributePath fileAttributePath = new FileAttributePath();

    fileAttributePath.setId(ABID.create(lineMap.get("ID")));
    fileAttributePath.setRecordDetailID((ABID.create(lineMap.get("RECORD_DETAIL_ID"))));
    fileAttributePath.setAttrName(lineMap.get("ATTR_NAME"));
    // ATTR_INDEX must hold a decimal number; a missing key or anything else throws
    // NumberFormatException.
    fileAttributePath.setAttrIndex(new Integer(lineMap.get("ATTR_INDEX")));
    return fileAttributePath;
    }
}

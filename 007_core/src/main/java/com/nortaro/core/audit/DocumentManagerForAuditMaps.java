package com.nortaro.core.audit;

import com.nortaro.core.util.IDocumentManager;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Allows for writing and reading an arrayList of AuditMaps to a file
 */
public class DocumentManagerForAuditMaps implements IDocumentManager {

  /**
   * write AuditMaps to an xml file
   * @param thisDocument ArrayList
   * @param aFile File
   * @throws FileNotFoundException
   */
  public void saveThisDocumentToXmlFile( ArrayList thisDocument, File aFile ) throws FileNotFoundException {

    XMLEncoder e = new XMLEncoder( new BufferedOutputStream (new FileOutputStream( aFile ) ) );

    // trim the names of all maps before writing to file
    try {
    for (int ii = 0; ii < thisDocument.size(); ii++) {
      if (thisDocument.get(ii) instanceof AuditMap) {
        AuditMap m = (AuditMap)thisDocument.get( ii );
        m.setName( m.getName().trim() );
        e.writeObject(m);
      }
    }
    } finally {
      e.close();
    }
  }

  /**
   * read AuditMaps from an xml file
   * @param anFIS InputStream
   * @return ArrayList
   */
  public ArrayList openAndReadThisFile( InputStream anFIS ) {

      Object anAuditMap;
      ArrayList theAuditMaps = new ArrayList();

      XMLDecoder d = new XMLDecoder( anFIS );
      while(true) {
        try {
          anAuditMap = d.readObject();
          if (anAuditMap instanceof AuditMap) {
            //trim any white space off the name before adding to array
            ((AuditMap)anAuditMap).setName( (((AuditMap)anAuditMap).getName()).trim() );
            theAuditMaps.add( anAuditMap );
          }
        }
        catch (ArrayIndexOutOfBoundsException e) {
          // thrown by the decoder once all objects are read
          d.close();
          break;
        }
      }
      return theAuditMaps;
  }
}

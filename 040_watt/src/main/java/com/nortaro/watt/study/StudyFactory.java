package com.nortaro.watt.study;

import com.nortaro.sds.platform.domain.DefaultDomainManager;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainFactory;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.persistence.StudyFileStore;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;

public class StudyFactory implements IDomainFactory
{
  private final static Logger LOGGER = Logger.getLogger(StudyFactory.class);

  public static final DomainType DOMAIN_TYPE = new DomainType();

  /**
   * Sets the ID once at class load, so every caller of getDomainType sees "study-type" from the
   * first call.
   */
  static
  {
    DOMAIN_TYPE.setID("study-type");
  }

  /**
   * Returns the domain type that this factory handles.
   * 
   * @return the domain type that this factory handles.
   */
  public DomainType getDomainType()
  {
    return DOMAIN_TYPE;
  }

  /**
   * Returns a new, uninitialized domain object for this factory.
   * 
   * @return a new, uninitialized domain object for this factory.
   */
  public Object newDomainObject()
  {
    return new WattStudy();
  }

  private static final String FILE = "file";
  /**
   * Length of "file:", the scheme name plus its colon.
   */
  private static final int FILE_PROTOCOL_COUNT = 5;
  
  /**
   * Creates a domain object from the contents of the specified URL. This must open a new instance of the domain
   * object, i.e. this method must not use any kind of caching.
   * 
   * @param resourceUrl the URL with the contents; the URL is assumed to be non-null
   * @return the domain object, or null if the object cannot be created
   */
  public Object createDomainObject(URL resourceUrl)
  {
    IStudy result = null;

    String path;
    // The protocol is compared case-insensitively, so "FILE:" URLs take this branch as well.
    if (resourceUrl.getProtocol().toLowerCase().equals(FILE))
    {
      // Drops the "file:" prefix from the URL text, e.g. "file:/data/run1.edm" becomes
      // "/data/run1.edm".
      path = resourceUrl.toString().substring(FILE_PROTOCOL_COUNT);
    } 
    else
      path = DefaultDomainManager.getFileNameFromUrl(resourceUrl);

    File f = new File(path);
    // Lower-cased so the extension check below also accepts names like "RUN1.EDM".
    String studyName = f.getName().toLowerCase();
    LOGGER.info("StudyFactory createDomainObject opening" + studyName);

    // Files without the .edm extension are not loaded, and null is returned.
    if(studyName.endsWith("." + FILE_EXTENSION)){
      StudyFileStore sfs = new StudyFileStore();
      PersistenceIdentifier pi = new PersistenceIdentifier(f);
      LOGGER.info("StudyFileStore load edm file");
      result = sfs.load(pi);
       pi = null;
    } 
    return result;
  }

  /**
   * Returns true if the factory can create a domain object for the specified URL.
   * 
   * @param resourceUrl the URL that might contain the contents to create a domain object
   * @return true if the factory can create a domain object for the specified URL, else false
   */
  public boolean supportsURL(URL resourceUrl)
  {
    // A null URL is never supported.
    if (resourceUrl == null) return false;
    
    String filePath;
    if (!resourceUrl.getProtocol().toLowerCase().equals(FILE))
      filePath = resourceUrl.toString().substring(FILE_PROTOCOL_COUNT);
    else
      filePath = DefaultDomainManager.getFileNameFromUrl(resourceUrl);

    int suffixOffset = filePath.lastIndexOf('.') + 1;
    String fileName = filePath.substring(suffixOffset).toLowerCase();
    
    
    if (resourceUrl == null)
      return false;
    // Only file URLs are supported; every other protocol returns false.
    if (!resourceUrl.getProtocol().toLowerCase().equals(FILE))
      return false;

      String studyFilePath = DefaultDomainManager.getFileNameFromUrl(resourceUrl);
      // This check is case-sensitive, unlike the one in createDomainObject, so "RUN1.EDM" is
      // rejected here.
      return studyFilePath.endsWith("." + FILE_EXTENSION);
      
  }
 
  public static final String FILE_EXTENSION = "edm";
}

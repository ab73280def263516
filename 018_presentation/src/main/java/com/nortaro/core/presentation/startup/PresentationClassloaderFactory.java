package com.nortaro.core.presentation.startup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*
  * fsep is the file separator in Jar-based non-Windows environment   
    '/' is the default separator of zip files (and so, of jar files) on all OSs
    '/' shall be used in all zip/jar-based environments   
  * bsep is the file separator in Windows environment
    '\' is the default separator on all Windows systems   
  * The ab-presentation.xml file will be saved inside the jar file under META-INF.
  * For a zip / jar file on a linux/UNIX system, use F_STARTUP_FILE as the file name.
  * For a zip / jar file on a Windows system, use B_STARTUP_FILE as the file name.
*/

class PresentationClassloaderFactory
{
  private String m_configFileName;
  private Element m_root;
  
  private static final String m_fsep = "/";
  private static final String m_bsep = "\\";
  private static final String F_STARTUP_FILE = "META-INF" + m_fsep + "ab-presentation.xml";
  private static final String B_STARTUP_FILE = "META-INF" + m_bsep + "ab-presentation.xml";
  
  protected PresentationClassloaderFactory() throws Exception
  {
    // set default configuration file name
    m_configFileName = "ab-presentation.xml";
    read();
  }

  protected PresentationClassloaderFactory( String configFileName ) throws Exception
  {
    m_configFileName = configFileName;
    read();
  }

  /**
   * Parses the configuration into m_root. A name ending in ".jar" is read as an archive holding
   * the XML; any other name is read as a plain XML file.
   */
  void read() throws ParserConfigurationException, SAXException, 
                                IOException, Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating( true );
    // keep the DTD for validation, but do not resolve external entities
    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    DocumentBuilder builder = factory.newDocumentBuilder();
    
    // The lowercased copy is used only for the suffix test, so "APP.JAR" also counts as a jar. The
    // original name is still used to open the file.
    String lower = m_configFileName.toLowerCase();
    InputStream fileName = null;
    URLClassLoader loader = null;
    try
    {
    // if the input xml file is specified to be a jar file
    if( lower.endsWith( ".jar" ) )      
    {
      File file = new File( m_configFileName );
      if( !file.exists() )      
        throw new FileNotFoundException( "Cannot find '" + m_configFileName + "'" ) ;
      
      // A class loader over this one jar lets its entries be looked up by name through
      // getResource.
      URL urls[] = { file.toURL() };
      loader = URLClassLoader.newInstance(urls);
      
      // the entry name must contain the entire path+name of the intended file;
      // otherwise the returned URL is null.

      URL url = loader.getResource( F_STARTUP_FILE );
      if( url == null )
      {
        // search failed 
        // => try the windows style  
        url = loader.getResource( B_STARTUP_FILE );
        if( url == null )
          // the xml configuration file is not in the zip-based file (say jar file) at all!
          throw new FileNotFoundException( "Cannot find '" + m_configFileName + 
                                           "(" + F_STARTUP_FILE + ") or (" +
                                           B_STARTUP_FILE + ")'" );
          
      }
      
      fileName = url.openStream();
    }    
    else
    {
      File file = new File( m_configFileName );
      URL url = file.toURL();
      if( url == null )
        throw new FileNotFoundException( "Cannot find '" + m_configFileName + "'" ) ;

      fileName = url.openStream();
    }  
      
    // normalize merges adjacent text nodes, so each element's text can be read as a single node.
    Document doc = builder.parse( fileName );
    m_root = doc.getDocumentElement();
    m_root.normalize();
    }
    finally
    {
      if( fileName != null )
        fileName.close();
      if( loader != null )
        loader.close();
    }
  }

}// end-of-class-def

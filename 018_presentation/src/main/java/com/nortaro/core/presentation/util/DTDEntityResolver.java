package com.nortaro.core.presentation.util;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An implementation of Sax's EntityResolver interface
 */
public class DTDEntityResolver implements EntityResolver {
   
    private static final String FILE_URL_PREFIX = "file:///";

    
    /**
     * Resolves an entity based on the public and system ids.
     * Merely strips the parameters and returns a SAX input source if
     * available, else returns null.
     * @param publicId An optional public identifier equal to the "name" attribute of the
     *   public identifier declaration; may be null
     * @param systemId An system identifier equal to the "name" attribute of the
     *   system identifier declaration
     * @return A SAX input source representing an entity that the parser may handle, or
     *  null the parser to treat it as a system identifier, and open the URI as
    *   usual  
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    { 
        // if no system id, just punt and return null
        InputSource is = null;
        if (systemId != null) { 
            // if system id specified, cut off leader and fetch the resource as stream and
            // construct a SAX input source if located
            String userDir = System.getProperty("user.dir");
            // The part after the working directory and one separator is looked up on the class
            // path (file:///C:/dir/x.dtd and file:///dir/x.dtd both give x.dtd).
            int at = systemId.indexOf(userDir.replace('\\', '/'));
            int startPos = (at < 0 ? FILE_URL_PREFIX.length() : at) + userDir.length() + 1;
            String pathToDTD = null;
            // A systemId too short to hold the prefix skips the lookup, so null is returned.
            if (startPos <= systemId.length()) {
                pathToDTD = systemId.substring(startPos);
            }

            InputStream dtd = null;
            // The rest of the id is looked up as a class path resource through this class's
            // loader.
            if (pathToDTD != null) {
                // use the class loader to try to get it
                dtd = getClass().getClassLoader().getResourceAsStream(pathToDTD);
            }

            if (dtd != null) {
                is = new InputSource(dtd);
            }
        }
            
        // Null tells the SAX parser to open the systemId itself.
        return is;
    }
}

package com.nortaro.sds.platform.portal.connection;

import com.nortaro.sds.platform.portal.connection.xml.PortalConnector;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * Service class that Get the information from the portal-connector
 */
public class ConnectionXMLUtil extends BaseXmlUtil {

    private static Logger LOGGER = Logger.getLogger(ConnectionXMLUtil.class);
    /**
     * This is the package holding ObjectFactory and the portal-connector bound classes.
     */
    private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.connection.xml";
    private static ConnectionXMLUtil soleInstance;

    public static final String CONNECTION_URL = "connection-url";
    public static final String LOGIN_URL = "login-url";
    public static final String REGISTRATION_URL = "registration-url";
    public static final String ASSAY_DETAILS_URL = "assayDetails-url";

    private ConnectionXMLUtil() {
        init();
    }

    protected void init() {
        super.init();
    }

    /**
     * The single instance is created on the first call and reused afterwards.
     */
    public static ConnectionXMLUtil getInstance() {
        if (soleInstance == null) {
            soleInstance = new ConnectionXMLUtil();
        }
        return soleInstance;
    }

    protected String getContextPath() {
        return CONTEXT_PATH;
    }

    protected ClassLoader getClassLoader() {
        return ConnectionXMLUtil.class.getClassLoader();
    }

    /**
     * Converts a string (which is expected to be xml content) into a PortalConnector object.
     *
     * @param  response  the string containing the xml content
     * @return           a map contains all urls from the portal-connection request
     */
    public Map<String, String> getUrlsFromString(String response) {
        Map<String, String> urls = new HashMap<String, String>();
        try {
            Unmarshaller um = jc.createUnmarshaller();
            // the response comes from the network, so external entities are not resolved
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Object o = um.unmarshal(xif.createXMLStreamReader(new StringReader(
                    response)));
            // A root element other than portal-connector gives a ClassCastException here, which is
            // not caught, rather than a null result.
            PortalConnector portalConnector = (PortalConnector) o;
            urls = fromXML(portalConnector);
             return urls;
        } catch (JAXBException jaxbe) {
            LOGGER.debug("Error when reading from input String: ", jaxbe);
            // A parse failure returns null, not an empty map, so callers must check for null.
            return null;
        } catch (XMLStreamException xmle) {
            LOGGER.debug("Error when reading from input String: ", xmle);
            return null;
        }
    }

    /**
     * Gets information from portal-connector request
     *
     * @param  portalConnector the xml object containing the structure of the information
     * @return           a map contains all urls from the portal-connection request
     */
    private Map<String, String> fromXML (PortalConnector portalConnector) {
        // Only three keys are filled: connection, registration and assayDetails. The unmarshaller
        // is not given a schema, so an absent element leaves its getter null, and the chained
        // getUrl call throws NullPointerException.
        Map<String, String> urls = new HashMap<String, String>();
        urls.put(CONNECTION_URL, portalConnector.getConnection()
                .getUrl());
        urls.put(REGISTRATION_URL, portalConnector.getRegistration()
                .getUrl());
        urls.put(ASSAY_DETAILS_URL, portalConnector.getAssayDetails()
                .getUrl());
        return urls;
    }

}

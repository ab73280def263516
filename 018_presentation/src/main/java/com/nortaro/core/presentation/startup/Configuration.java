package com.nortaro.core.presentation.startup;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.util.DTDEntityResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class <code>com.nortaro.core.presentation.startup.Configuration</code> holds the overall configuration information for the Presentation
 * Framework. By using this class, it will populate all the applications for it from a configuration file passed in.
 * 
 * 
 */
public class Configuration {

    /**
     * Constructor for the class <code>com.nortaro.core.presentation.startup.Configuration</code>.
     * 
     * @param args
     *            application args
     */
    protected Configuration(String[] args) {
        // args must hold at least one element or this throws ArrayIndexOutOfBoundsException. The
        // whole array, including the file name, is kept and handed to every ApplicationDefinition.
        this();
        m_configFileName = args[0];
        m_cmdLineArguments = args;
    }

    /**
     * Constructor for the class <code>com.nortaro.core.presentation.startup.Configuration</code>.
     */
    protected Configuration() {
    }

    /**
     * Class <code>com.nortaro.core.presentation.startup.Configuration</code>. Reads the XML configuration file.
     * 
     * @return ConfigurationErrorHandler
     * @exception ParserConfigurationException
     *                exception
     * @exception SAXException
     *                exception
     * @exception IOException
     *                exception
     */
    public ConfigurationErrorHandler read() throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With validation on, validity problems go to the error handler instead of being thrown,
        // and the DTD must be resolvable.
        factory.setValidating(true);

        DocumentBuilder builder = factory.newDocumentBuilder();

        // Set up error handler
        ConfigurationErrorHandler errorHandler = new ConfigurationErrorHandler();
        builder.setErrorHandler(errorHandler);

        ClassLoader loader = this.getClass().getClassLoader();
        // The classpath is tried first; a file system path is used only as a fallback outside Web
        // Start.
        InputStream input = loader.getResourceAsStream(m_configFileName);

        // Not in classpath, so try attempting to get file from the given path
        if (input == null) {
            // m_isWebStartRT is true when the system property ab.home is absent, and then only the
            // classpath is searched.
            if (m_isWebStartRT) {
                throw new MissingResourceException("Cannot find the resource '" + m_configFileName + "' in the classpath", m_configFileName,
                        m_configFileName);
            } else {
                File file = new File(m_configFileName);
                URL url = file.toURL();

                if (url == null) {
                    throw new FileNotFoundException("Cannot find '" + m_configFileName + "'");
                }

                input = url.openStream();
            }
        }

        /*
         * Resolve DTD references through DTDEntityResolver.
         */
        try {
            // The resolver has to be set before parse so DTD references in the document go through
            // it.
            builder.setEntityResolver(new DTDEntityResolver());

            m_root = builder.parse(input).getDocumentElement();
        } catch (SAXException e) {
            CommonGuiUtils.displayException(e.getMessage(), e);
            // A fatal parse error is recorded in the handler and also thrown from parse; it is
            // shown here and rethrown, so configuration stops.
            throw e; // so we don't continue trying to configure
        } finally {
            input.close();
        }

        // Normalizing merges adjacent text nodes, so getFirstChild() in the getters returns the
        // whole value.
        m_root.normalize();

        // Catch error here if there are any and display them
        if (errorHandler.hasErrors()) {
            // With errors in the main file, no application list is loaded, and getApplicationCount
            // stays 0.
            return errorHandler;
        }

        // Start loading the app list
        NodeList appListFileElement = m_root.getElementsByTagName("applist-file");

        int countOfApplistEntries = appListFileElement.getLength();

        for (int i = 0; i < countOfApplistEntries; i++) {
            // Every applist-file entry is loaded in document order, and each must contain text. An
            // entry not found on the classpath throws FileNotFoundException and aborts the read.
            String appListXmlFile = appListFileElement.item(i).getFirstChild().getNodeValue().trim();

            Element apps = getContentsOfApplistEntry(appListXmlFile, errorHandler);

            if (apps != null) {
                // Load applications
                NodeList applist = apps.getElementsByTagName("Application");

                // Only a message is printed; every record is still added below.
                if ((!this.isMultiApplicationTemplate()) && (applist.getLength() > 1)) {
                    System.out.println("Detected multiple application records in single application template - disregarding duplicates");
                }

                for (int j = 0; j < applist.getLength(); j++) {
                    Element app = (Element) applist.item(j);

                    // Save the values if there
                    ApplicationDefinition ad = new ApplicationDefinition(app, appListXmlFile, m_cmdLineArguments);
                    m_applications.add(ad);
                }
            }
        }

        // App list errors land in the same handler after the check above, but their definitions
        // are already added; callers must check hasErrors on the returned handler.
        return errorHandler;
    }

    /**
     * Returns the single application template class name, or null if none is configured.
     * 
     * @return single application template class name.
     */
    public String getSingleApplicationTemplateClass() {
        // read() must have parsed the root first; until then m_root is null and this and the other
        // root getters throw.
        NodeList nodeList = m_root.getElementsByTagName("single-app-template-class");

        if (nodeList.getLength() == 0) {
            return null;
        }

        String templateClass = nodeList.item(0).getFirstChild().getNodeValue();

        return templateClass.trim();
    }

    /**
     * Get the information if logout is allowed or not.
     * 
     * @return allow logout.
     */
    public boolean isLogoutAllowed() {
        boolean result = false;

        NodeList nodeList = m_root.getElementsByTagName("allow-logout");

        if (nodeList.getLength() > 0) {
            String value = nodeList.item(0).getFirstChild().getNodeValue().trim();

            // Accepts "yes" or "true", in any case; any other value, or no element, means false.
            if ((value.compareToIgnoreCase("yes") == 0) || (value.compareToIgnoreCase("true") == 0)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Call to determine if this is the MultiApplication Template, else we have an application running in a Single Applicaton Template.
     * 
     * @return if multi-app template
     */
    public boolean isMultiApplicationTemplate() {
        // Only the presence of the element matters; its content is ignored.
        NodeList nodeList = m_root.getElementsByTagName("multi-app-template");

        if (nodeList.getLength() == 0) {
            return false;
        }

        return true;
    }

    /**
     * @return application list size
     */
    public int getApplicationCount() {
        return m_applications.size();
    }

    /**
     * Return the definition of the application to be loaded.
     * 
     * @param item
     *            application list index
     * @return application definition
     */
    public ApplicationDefinition getApplicationDefinition(int item) {
        // The index is 0-based in load order; an index outside 0..getApplicationCount()-1 throws
        // IndexOutOfBoundsException.
        ApplicationDefinition ad = (ApplicationDefinition) m_applications.get(item);

        return ad;
    }

    /**
     * Read in a apllist.xml file.
     * 
     * @param appListXmlFile
     *            application list XML file name
     * @param errorHandler
     *            ConfigurationErrorHandler
     * @return Element - application list XML file's root element
     * @exception IOException
     *                exception
     * @exception ParserConfigurationException
     *                exception
     * @exception SAXException
     *                exception
     */
    private Element getContentsOfApplistEntry(String appListXmlFile, ConfigurationErrorHandler errorHandler) throws IOException,
            ParserConfigurationException, SAXException {
        ClassLoader loader = this.getClass().getClassLoader();
        // App lists are looked up only on the classpath, never on the file system, unlike the main
        // configuration file.
        URL url = loader.getResource(appListXmlFile);

        if (url == null) {
            throw new FileNotFoundException("Could not find '" + appListXmlFile + "' in classpath.");
        }

        InputStream input = url.openStream();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();

        // Sharing the caller's handler collects messages from the main file and every app list in
        // one place.
        builder.setErrorHandler(errorHandler);

        /*
         * Resolve DTD references through DTDEntityResolver.
         */
        builder.setEntityResolver(new DTDEntityResolver());
        Element element;
        try {
            element = builder.parse(input).getDocumentElement();
        } finally {
            input.close();
        }
        element.normalize();

        return element;
    }

    /** is this webstart */
    static boolean m_isWebStartRT = (System.getProperty("ab.home") == null);

    /** config filename */
    private String m_configFileName = "ab-presentation.xml";
    /** root element */
    private Element m_root;
    /** application definitions */
    private ArrayList m_applications = new ArrayList();
    /** command line arguments */
    private String[] m_cmdLineArguments;
}

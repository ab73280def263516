package com.nortaro.core.presentation.startup;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Class is used by the Configuration class to hold and report reasons for failure to initialize the Presentation Framework from an XML definition.
 * The use of this class allows a failure to be identified and reported, but it does not attempt to do any recovery.
 * 
 * @see com.nortaro.core.presentation.startup.Configuration
 * 
 */
public final class ConfigurationErrorHandler implements ErrorHandler {

    /**
     * Constructor for the class <code>com.nortaro.core.presentation.startup.ConfigurationErrorHandler</code>.
     */
    protected ConfigurationErrorHandler() {
    }

    /**
     * Indicator for if the configuration process has encountered any errors during processing of the configuration file.
     * 
     * @return if errors
     */
    protected boolean hasErrors() {
        // Warnings never count as errors; a fatal error always does.
        if ((m_error.size() > 0) || (m_fatalError.size() > 0)) {
            return true;
        }

        return false;
    }

    /**
     * Indicator for if the configuration process has encountered any warnings during processing of the configuration file.
     * 
     * @return if warnings
     */
    protected boolean hasWarnings() {
        if (m_warning.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Indicator for if the configuration process has encountered any fatal errors during processing of the configuration file.
     * 
     * @return if fatal ones
     */
    protected boolean hasFatalErrors() {
        if (m_fatalError.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Save the exception description into a list.
     * 
     * @see org.xml.sax.ErrorHandler#error( org.xml.sax.SAXParseException)
     * @param exception
     *            SAXParseException
     * @exception SAXException
     *                exception
     */
    public void error(SAXParseException exception) throws SAXException {
        // Recording rather than throwing lets the parser go on and gather every validity error in
        // one pass.
        saveMessage(m_error, exception);
    }

    /**
     * Save the exception description into a list.
     * 
     * @see org.xml.sax.ErrorHandler#warning( org.xml.sax.SAXParseException)
     * @param exception
     *            SAXParseException
     * @exception SAXException
     *                exception
     */
    public void warning(SAXParseException exception) throws SAXException {
        saveMessage(m_warning, exception);
    }

    /**
     * Save the exception description into a list.
     * 
     * @see org.xml.sax.ErrorHandler#fatalError( org.xml.sax.SAXParseException)
     * @param exception
     *            SAXParseException
     * @exception SAXException
     *                exception
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        // Under the SAX contract the document is unusable after a fatal error, so parse may still
        // end with an exception after this returns.
        saveMessage(m_fatalError, exception);
    }

    /**
     * Save the exception description into a list.
     * 
     * @param list
     *            of exception descriptions
     * @param exception
     *            SAXParseException
     */
    private void saveMessage(java.util.List list, SAXParseException exception) {
        // Append the line number to the error message
        StringBuffer buffer = new StringBuffer(exception.getSystemId() + ": ");

        // Example entry: "file:/x/applist.xml: Line 12 Col 5 <message>". An unknown line shows as
        // -1, while a column of 0 or less is left out.
        buffer.append("Line " + exception.getLineNumber() + " ");

        if (exception.getColumnNumber() > 0) {
            buffer.append("Col " + exception.getColumnNumber() + " ");
        }

        buffer.append(exception.getMessage());

        list.add(buffer.toString());
    }

    /**
     * Returns buffer of exception descriptions.
     * 
     * @return buffer of exception descriptions
     */
    public String toString() {
        // Each call also prints the report to standard output, including implicit calls through
        // string concatenation. Only fatal entries get the "-- " prefix.
        StringBuffer buffer = new StringBuffer("The XML parser has generated the following messages: \n");

        buffer.append("- " + m_fatalError.size() + " fatal errors\n");

        for (int i = 0; i < m_fatalError.size(); i++) {
            buffer.append("-- " + (String) m_fatalError.get(i) + "\n");
        }

        buffer.append("- " + m_error.size() + " errors\n");

        for (int i = 0; i < m_error.size(); i++) {
            buffer.append((String) m_error.get(i) + "\n");
        }

        buffer.append("- " + m_warning.size() + " warnings\n");

        for (int i = 0; i < m_warning.size(); i++) {
            buffer.append((String) m_warning.get(i) + "\n");
        }

        // Print it out to the screen
        System.out.print(buffer);

        return buffer.toString();
    }

    /**
     * Exception description by way of a list.
     */
    public List m_error = new ArrayList();
    /**
     * Exception description by way of a list.
     */
    public List m_warning = new ArrayList();
    /**
     * Exception description by way of a list.
     */
    public List m_fatalError = new ArrayList();
}

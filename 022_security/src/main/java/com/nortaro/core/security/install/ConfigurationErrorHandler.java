package com.nortaro.core.security.install;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *
 *   Class: ConfigurationErrorHandler
 *
 *   Description: The parser of the XML file invokes the methods of this class
 *   if it finds any issues (such as errors or warnings) while parsing the XML
 *   document.
 *
 */

class ConfigurationErrorHandler implements ErrorHandler {

    protected ConfigurationErrorHandler() {
    } // constructor

    /***************************************************************************
     *   Method: error
     *
     *   Description: This is a callback entrypoint that is invoked by the parser to 
     *   signal an error. It simply invokes its internal method to save the error
     *   in its "error" collection and prints the message on standard output.
     **************************************************************************/
    public void error(SAXParseException e) throws SAXException {
        // None of the callbacks rethrows, so errors and warnings only get recorded and the parse
        // keeps going; only the parser itself decides to stop after a fatal error.
        saveMessage(m_error, e);
    } // error

    /***************************************************************************
     *   Method: warning
     *
     *   Description: This is a callback entrypoint that is invoked by the parser to 
     *   signal a warning. It simply saves the warning in its "warning" collection.
     **************************************************************************/
    public void warning(SAXParseException e) throws SAXException {
        saveMessage(m_warning, e);
    } // warning

    /***************************************************************************
     *   Method: fatalError
     *
     *   Description: This is a callback entrypoint that is invoked by the parser to 
     *   signal a fatal error. It simply saves the error in its "fatalError"
     *   collection.
     **************************************************************************/
    public void fatalError(SAXParseException e) throws SAXException {
        saveMessage(m_fatalError, e);
    } // fatalError

    /***************************************************************************
     *   Method: saveMessage
     *
     *   Description: This method is invoked internally to format the parser
     *   exception and save it in the supplied collection.
     **************************************************************************/
    private void saveMessage(List<String> c, SAXParseException e) {
        // Produces e.g. "config.xml: Line 12 Col 5 <message>"; the system id prints as "null" when
        // the input had none.
        StringBuffer mesg = new StringBuffer(e.getSystemId() + ": ");
        mesg.append("Line " + e.getLineNumber() + " ");
        // Column is left out when the parser reports it as unknown (zero or negative); the line
        // number is always written.
        if (e.getColumnNumber() > 0) {
            mesg.append("Col " + e.getColumnNumber() + " ");
        }
        mesg.append(e.getMessage());
        // Dump the entry on standard output.
        System.out.println(mesg.toString());
        // And save the error message.
        c.add(mesg.toString());
    } // saveMessage

    /**
     * Calling this also prints the whole report to standard output, so every call prints it again.
     * Fatal errors come first, then errors, then warnings.
     */
    public String toString() {
        StringBuffer mesg = new StringBuffer("The XML parser has generated the following messages: \n");
        mesg.append("- " + m_fatalError.size() + " fatal errors\n");
        for (int i = 0; i < m_fatalError.size(); i++)
            mesg.append("-- " + m_fatalError.get(i) + "\n");
        mesg.append("- " + m_error.size() + " errors\n");
        for (int i = 0; i < m_error.size(); i++)
            mesg.append(m_error.get(i) + "\n");
        mesg.append("- " + m_warning.size() + " warnings\n");
        for (int i = 0; i < m_warning.size(); i++)
            mesg.append(m_warning.get(i) + "\n");
        System.out.print(mesg);
        return mesg.toString();
    } // toString

    /**
     * Never null after construction; the instance initializer creates all three lists.
     */
    public List<String> m_error;
    public List<String> m_warning;
    public List<String> m_fatalError;

    { // Instance intializer
        m_error = new ArrayList<>();
        m_warning = new ArrayList<>();
        m_fatalError = new ArrayList<>();
    } // Instance intializer
}

package com.nortaro.core.util.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * The XMLInterpreter provides a client interface that insulates the client from an
 * exposure to the parsing layer.  Parsers are intended to be reusable.
 * 
 * <p>
 * Parsers are designed to complete a single parsing task: interpreting XML into client objects.
 * 
 */
public class XMLInterpreter extends DefaultHandler
{

    /**
     * FileReader decodes with the platform default charset, not with the encoding named in the XML
     * declaration.
     */
    public void interpret(File file, InterpreterContext context) throws
			InterpreterException 
    {        
        Reader reader = null;
        try {
            reader = new FileReader(file);
            interpret( new InputSource(reader), context);
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if ((message == null) || (message.length() == 0)) {
                message = e.getClass().getName();
            }
            throw new XMLFileNotFoundException(message, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more can be done here
                }
            }
        }
    }
    
    /**
     * Interprets the XML content of the given {@link java.io.InputStream}.
     *
     * @param is InputStream containing the content to be parsed.
     * @param context The context receiving the interpreter events.
     */
    public void interpret(InputStream is, InterpreterContext context) throws InterpreterException
    {
        interpret(new InputSource(is), context);
    }
    
    /**
     * Interprets the XML content of the given {@link java.io.Reader}.
     *
     * @param reader Reader containing the content to be parsed.
     * @param context The context receiving the interpreter events.
     */
    public void interpret(Reader reader, InterpreterContext context) throws InterpreterException
    {
        interpret(new InputSource(reader), context);
    }

    /**
     * Interprets the given string as XML content.
     *
     * @param xml String containing the XML to be parsed.
     * @param context The context receiving the interpreter events.
     */
    public void interpret(String xml, InterpreterContext context) throws InterpreterException
    {
        interpret(new InputSource(new StringReader(xml)), context);
    }
    
    /**
     * Interprets the XML content described by the given {@link org.xml.sax.InputSource}.
     *
     * @param inputSource The source of the content to be parsed.
     * @param tpc The context receiving the interpreter events.
     */
    public void interpret(InputSource inputSource, InterpreterContext tpc) throws InterpreterException
    {
    	// The context is held in a field and the buffer stack is shared, so one instance must run
    	// only one interpret at a time.
    	setcontext(tpc);
        try {
            // Create a JAXP SAXParserFactory and configure it
            SAXParserFactory spf = SAXParserFactory.newInstance();

            // Set namespaceAware to true to get a parser that corresponds to
            // the default SAX2 namespace feature setting.
            spf.setNamespaceAware(true);

            // Do not resolve external entities.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // Validation part 1: set whether SAX parser should validate
            spf.setValidating(mValidating);
            
            // Create a JAXP SAXParser
            SAXParser saxParser = spf.newSAXParser();

            // Validation part 2a: set the schema language if necessary
            if (mValidating) {
                // With validation on, documents are checked against W3C XML Schema rather than a
                // DTD.
                saxParser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            }

            // Validation part 2b: Set the schema source, if any.
            if (mValidating && mSchemaLocation != null) {
                 // Without validation the location is not used: a schema source needs the schema
                 // language, which is set only when validating.
                 saxParser.setProperty(JAXP_SCHEMA_SOURCE, new File(mSchemaLocation));
            }
            

            // Get the encapsulated SAX XMLReader
            XMLReader parser = saxParser.getXMLReader();

            // Receive the content events in this object.
            parser.setContentHandler(this);

            // Set the error handler.
            parser.setErrorHandler(this);

            // Parse the XML doc from a URI or byteStream or charStream specified
            // in the InputSource -- the unified SAX API.
            parser.parse(inputSource);

        } catch (SAXNotRecognizedException x) {
            throw new InterpreterException("Error: JAXP SAXParser property not recognized: " +
                        JAXP_SCHEMA_LANGUAGE, x);
        } catch (SAXParseException spe) {
            // With systemId "file:/data/doc.xml" this reads "** Parsing errordoc.xml: line 3:
            // column 7".
            String message = "** Parsing error"
                    + getLocationString(spe);
            Exception x = spe;
            if (spe.getException() != null)
                x = spe.getException();
            throw new InterpreterException(message, x);
        } catch (SAXException sxe) {
            // For a handler exception built with a cause, the cause is reported, not the
            // SAXException wrapper.
            Exception x = sxe.getException();
            if (x == null) {
                x = sxe;
            }
            String message = x.getMessage();
            if ((message == null) || (message.length() == 0)) {
                message = x.getClass().getName();
            }
            throw new InterpreterException(message, x);
        } catch (IOException ioe) {
            throw new InterpreterException("I/O Exception", ioe);
		} catch (Throwable t) { 
		    // A RuntimeException wrapping StopParsingException ends parsing silently.
		    Throwable x = t;
		    // Only a RuntimeException whose direct cause is a StopParsingException ends parsing
		    // quietly, and interpret then returns normally. Any other Throwable, including Errors,
		    // becomes an InterpreterException.
		    if ((t instanceof RuntimeException) && ((RuntimeException) x).getCause() instanceof StopParsingException) 
				x=null;

		    if (x != null) {
				String message = x.getMessage();
				if ((message == null) || (message.length() == 0)) {
					message = x.getClass().getName();
				}
				throw new InterpreterException(message, x);
		    }
		}
    }
    
    /**
     * Once set, validation stays on for every later interpret call on this instance.
     */
    public void setValidating()
    {
        mValidating = true;
    }
    
    public void setSchemaLocation(String location)
    {
        mSchemaLocation = location;
    }

	/**
	 * The Locator is not used.
	 */
	public void setDocumentLocator(Locator l) {
	}

	/**
	 * Called once per parse, so the same context can be reused for the next document.
	 */
	public void startDocument() throws SAXException {
	    // notify the context that a document is starting, helps the context reuse itself.
		mContext.startDocument();	
	}

	public void endDocument() throws SAXException {
	    // notify the context that the document has ended, so it can clean itself up.
	    mContext.endDocument();
	}

	public void startElement(String namespaceURI, String lName, String qName,	Attributes attrs) throws SAXException {
		// A blank name skips the handler but still pushes a buffer, so buffers stay paired with
		// endElement's pop.
		if (!qName.trim().equals("")) { // skip elements with an empty name
			// push the new handler onto the target handler stack.
			ElementHandler handler = mContext.pushTargetHandler(qName);
			
			// endElement pops once for every non-blank start. The context must therefore count
			// this push even when it returns null, or later pops hand back the wrong handler.
			if (handler != null) { // set the attributes for this tag
			    handler.startElement(mContext);

			    for (int j = 0; j < attrs.getLength(); j++) {
				    handler.setAttribute(mContext, attrs.getQName(j), attrs.getType(j), attrs.getValue(j));
			    }
			}
		}
		pushBuffer();
	}

	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		if (!qName.trim().equals("")) { // skip elements with an empty name
			ElementHandler handler = mContext.popTargetHandler();

			if (handler != null) { // set the characters for this tag
				// Data holds only text directly inside this element, because child text goes to
				// the child's buffer. For <a>x<b>y</b>z</a>, b gets "y" and a gets "xz". An
				// element with no text gets "".
				handler.setData(mContext, topBuffer().toString());
			
			    handler.endElement(mContext);
			}
		}
		// Popped only after setData has read the buffer.
		popBuffer();
	}
	
	/**
	 * The parser may split one run of text into several calls; appending joins them.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
	    // Keep buffer around until the element ends.
	    topBuffer().append(new String(buf, offset, len));
	}

	/**
	 * Parsers report ignorable whitespace only when a DTD declares element content. Otherwise
	 * whitespace arrives through characters and ends up in the data.
	 */
	public void ignorableWhitespace(char[] buf, int offset, int len) throws SAXException {
		return;
	}

	public void processingInstruction(String target, String data) throws SAXException {
		return;
	}

	/**
	 * interpret turns this into an InterpreterException that carries the location string.
	 */
	public void error(SAXParseException e) throws SAXParseException {
		// Rethrow so that parsing stops on errors.
		throw e;
	}

	/**
	 * Warnings give location information too.
	 */
	public void warning(SAXParseException err) throws SAXParseException {
		// Warnings build up across every interpret call on this instance; nothing here clears
		// mWarnings.
		mWarnings.append("[Warning] " + getLocationString(err) + 
				 ": " + err.getMessage() + "\n");
	}

	/** Returns a string of the location. */
	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();
	
		String systemId = ex.getSystemId();
		if (systemId != null) {
			// Keeps only the part after the last '/'; "file:/data/in/doc.xml" becomes "doc.xml".
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			str.append(systemId);
		}
		str.append(": line ");
		str.append(ex.getLineNumber());
		str.append(": column ");
		str.append(ex.getColumnNumber());

		return str.toString();
	}  
	
	// Stack of character buffers, one per open element.
	private void pushBuffer() {
	    mBufferStack.add(new StringBuffer());
	}
	
	private StringBuffer topBuffer() throws SAXException {
	    // The stack is empty only if element events arrive without a matching start.
	    if (mBufferStack.size() == 0)
	        throw new SAXException("Attempt to access top of empty buffer stack.");
	    return (StringBuffer) mBufferStack.get(mBufferStack.size() - 1);
	}
	
	private StringBuffer popBuffer() throws SAXException {
	    if (mBufferStack.size() == 0)
	        throw new SAXException("Attempt to pop from empty buffer stack.");
	    return (StringBuffer) mBufferStack.remove(mBufferStack.size() - 1);
	}
	
	private void setcontext(InterpreterContext context)
	{
	    mContext = context;
	}

	/** JAXP property names and values. */
    static final String JAXP_SCHEMA_LANGUAGE =
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    
    static final String JAXP_SCHEMA_SOURCE =
        "http://java.sun.com/xml/jaxp/properties/schemaSource";

    /**
     * This stack is not cleared between calls. Buffers left by a parse that ended early stay
     * beneath the next document's buffers.
     */
    private ArrayList mBufferStack = new ArrayList(1);
	StringBuffer mWarnings = new StringBuffer();

	private InterpreterContext mContext;
    private boolean mValidating = false;
    private String mSchemaLocation;
}

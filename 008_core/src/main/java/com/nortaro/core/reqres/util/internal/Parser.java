package com.nortaro.core.reqres.util.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class is used to parse XML streams and return DOM trees.
 * Only one byte array or InputStream can be parsed at a time.
 */
public final class Parser {

	/**
	 * Constructs a new validating Parser that ignores element content whitespace
	 */
	public Parser() 
	{
		// Ignoring element content whitespace only takes effect in validating mode, because the
		// DTD is what marks whitespace as ignorable.
		this (true, true);
	}
	
	
	/**
	 * Constructs a new Parser with the given settings
	 * @param pValidating Whether to validate the document
	 * @param pIgnoreWhite Whether to ignore white space
	 */
	private Parser(boolean pValidating, boolean pIgnoreWhite) 
	{
		// Initialize the DocumentBuilderFactory with default parameters.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(pValidating);
		factory.setIgnoringElementContentWhitespace(pIgnoreWhite);

		//	Create a DocumentBuilder
		try {
			// Do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Do not resolve external parameter entities
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Do not load an external DTD unless validation requires it
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			// Any setFeature call above throws ParserConfigurationException if the factory
			// implementation lacks that feature. That exception is rethrown as ParserRTException.
			mBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException exc) {
			throw new ParserRTException ("Could not create XML parser", exc);
		}

		//	Create an error handler
		mErrorHandler = new ParserErrorHandler();
		
		//	Set up the validation code
		mBuilder.setErrorHandler(mErrorHandler);
	}


	/**
	 * Parses the given xml, and returns the root Element of the document. 
	 * @param pXML The xml to parse
	 * @return The document root Element
	 * @exception ParserException Thrown if the input body cannot be parsed
	 */
	public synchronized Element parse(byte[] pXML) throws ParserException {
		// Both parse methods are synchronized because the one builder and the one error handler
		// hold per-parse state. Without this, one thread could clear another thread's errors. The
		// lock is reentrant, so calling the stream form from here is fine.
		return parse(new ByteArrayInputStream(pXML));
	}
	
	
	/**
	 * Parses the given xml, and returns the root Element of the document. 
	 * @param pXML The xml to parse
	 * @return The document root Element
	 * @exception ParserException Thrown if the input body cannot be parsed
	 */
	public synchronized Element parse(InputStream pXML) throws ParserException {
		//	Parse the xml
		Document doc = null;
		// Clears messages from the previous parse so they cannot fail this one.
		mErrorHandler.clearErrors();
		try {
			// Validation errors sent to the handler do not stop the parse; they are checked just
			// below.
			doc = mBuilder.parse(pXML);
		} catch (SAXException exc) {
			throw new ParserException("Unable to parse xml", exc);
		} catch (IOException exc) {
			throw new ParserException("Unable to parse xml", exc);
		}

		//	Look for validation problems
		if (mErrorHandler.errorsFound()) {
			String errorMessage = "";
			String[] errors = mErrorHandler.getAllErrors();
			for (int i=0; i<errors.length; i++) errorMessage += errors[i] + "\n";
			
			throw new ParserException("Unable to parse xml:\n" + errorMessage);
		}

		Element element = doc.getDocumentElement();
		// Merges adjacent text nodes under the root, so a text value is not split across several
		// nodes.
		element.normalize();
		return element;
    }

    
	/**
	 * The DocumentBuilder
	 */
	private DocumentBuilder mBuilder;

	/**
	 * The ErrorHandler
	 */
	private ParserErrorHandler mErrorHandler;
}
/* end of file */

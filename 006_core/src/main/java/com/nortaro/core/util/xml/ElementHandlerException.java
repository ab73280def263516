package com.nortaro.core.util.xml;

import org.xml.sax.SAXException;

/**
 * An element handler exception is an exception type thrown by the element handler that is
 * a subclass of SAXException, so that it can be thrown from SAX2 event callbacks.
 * 
 *
 */
public class ElementHandlerException extends SAXException
{
    /**
     * Because this is a SAXException, handlers can throw it from SAX callbacks.
     * XMLInterpreter.interpret then reports the wrapped exception e as the cause instead of this
     * one.
     */
    public ElementHandlerException(Exception e)
    {
        super(e);
    }

    public ElementHandlerException(String message)
    {
        super(message);
    }
    
    public ElementHandlerException(String message, Exception e)
    {
        super(message,e);
    }
}

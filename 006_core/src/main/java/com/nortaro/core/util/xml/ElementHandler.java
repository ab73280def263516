package com.nortaro.core.util.xml;

/**
 * Interface for XML Interpreter Element Handlers.
 * 
 * <p>
 * Element Handlers do the work of translating the XML data it is designed to
 * support into objects or memory structures in the client.
 * 
 */
public interface ElementHandler
{
    /**
     * This method is called by the {@link XMLInterpreter}
     * object when a start tag matches the handler registered for it.
     * <code>startElement</code> is called before <code>setAttribute</code>
     * is called for the attributes of the tag.
     */
    void startElement(InterpreterContext tpc)
        throws ElementHandlerException;

    /**
     * This method is called by the {@link XMLInterpreter}
     * object for each start tag attribute matching the handler registered for the
     * opening tag.
     * 
     * <p>
     * This method is called once for each attribute of a tag.
     */
    void setAttribute(InterpreterContext tpc, String localName,
            String type, String value) throws ElementHandlerException;

    /**
     * This method is called by the {@link XMLInterpreter}
     * object when the end tag is reached, before <code>endElement</code>.
     * 
     * <p>
     * It is called once per element with all character data collected
     * for that element.
     * 
     */
    void setData(InterpreterContext tpc, String data)
            throws ElementHandlerException;

    /**
     * This method is called by the {@link XMLInterpreter}
     * after the closing tag is processed for the associated handler.
     */
    void endElement(InterpreterContext tpc) 
            throws ElementHandlerException;

    /**
     * Associates an element handler by name to this element handler.
     */
    public void addLocalElementHandler(String name, ElementHandler e);

    /**
     * Retrieves the element handler by name associated to this element handler.
     */
    public ElementHandler getLocalElementHandler(String name);
}

package com.nortaro.core.util.xml;

import java.util.HashMap;

/**
 * The class {@link DefaultElementHandler} is an implementation of the
 * {@link ElementHandler} interface that you can extend to implement your
 * interpreter objects. If you don't define setAttribute, setData, startElement
 * or end element, the default implementation of them will do nothing.
 * 
 * <p>
 * This class also keeps a map of local element handlers, which allows you
 * to use pooled handlers with separate local handlers.
 *
 */
public class DefaultElementHandler implements ElementHandler
{
    /**
     * The default implementation of startElement does nothing.
     * 
     */
    public void startElement(InterpreterContext context)
        throws ElementHandlerException
    {
    }

    /**
     * The default implementation of setAttribute does nothing.
     */
    public void setAttribute(InterpreterContext context, String localName,
            String type, String value) throws ElementHandlerException
    {
    }

    /**
     * The default implementation of setData does nothing.
     */
    public void setData(InterpreterContext context, String data)
        throws ElementHandlerException
    {
    }

    /**
     * The default implementation of endElement does nothing.
     */
    public void endElement(InterpreterContext context)
        throws ElementHandlerException
    {
    }

    /**
     * Adds the handler to the handler's local element map under the specified
     * name.
     */
    public void addLocalElementHandler(String name, ElementHandler e)
    {
        // Adding under a name that is already present replaces the earlier handler. The map
        // belongs to this instance and has no synchronization, so handlers shared across threads
        // need outside locking here.
        _localHandlers.put(name, e);
    }

    /**
     * Gets the element handler from the local element map for the handler with
     * the specified name.
     */
    public ElementHandler getLocalElementHandler(String name)
    {
        // Returns null when nothing was added under name, so callers must handle a missing local
        // handler themselves.
        return (ElementHandler) _localHandlers.get(name);
    }

    /**
     * The hashmap of element name / handler pairs used by
     * addLocalElementHandler and getLocalElementHandler.
     */
    private HashMap _localHandlers = new HashMap();
}

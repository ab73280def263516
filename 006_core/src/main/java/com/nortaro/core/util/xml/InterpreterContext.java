package com.nortaro.core.util.xml;

/**
 * The InterpreterContext interface is used by {@link ElementHandler} objects in order to communicate
 * state changes to the XML interpreter.
 * 
 * <p>
 * The interpreter context interface is needed by element handlers when they want to indicate that
 * a new handler needs to be pushed onto the stack due to an event, or when they want it to be popped
 * off the stack.
 * 
 *
 */
public interface InterpreterContext
{
    /**
     * This call notifies the context that a handler for the named element should be pushed onto
     * the target handler stack, and returns that handler, or null if there is none.
     */
    ElementHandler pushTargetHandler(String name);

    /**
     * This call gets the current target handler object.
     */
    ElementHandler getTargetHandler();

    /**
     * This call pops the current handler off the target handler stack and returns it.
     */
    ElementHandler popTargetHandler();
    
    /**
     * This is for interpreters that use states and state stacks.
     */
    void startElement(ElementHandler handler) throws IllegalStateTransitionException;

    /**
     * This is for interpreters that use states and state stacks.
     */
    void endElement(ElementHandler handler) throws IllegalStateTransitionException;
    
    /**
     * Pushes an object onto the target object stack.
     */
    void pushTargetObject(Object targetObject);
    
    /**
     * Gets the target object at the top of the target object stack.
     */
    Object getTargetObject();
    
    /**
     * Removes and returns the target object at the top of the target object stack.
     */
    Object popTargetObject();
    
    /**
     * Called when a document starts, allowing the context to be reused for several documents.
     */
    void startDocument();
    
    /**
     * Called when a document ends, allowing the context to clean up.
     */
    void endDocument();
    
}

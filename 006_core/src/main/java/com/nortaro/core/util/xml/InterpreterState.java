package com.nortaro.core.util.xml;

/**
 * This is the base class for classes that want to define abstract states and state transitions.
 * <p>
 * startElement and endElement return the next state.  In the default implementation, the current
 * state always returns itself.
 * 
 *
 */
public abstract class InterpreterState
{
    /**
     * Return a different state to change state. The default keeps the current state for every
     * element.
     */
    public InterpreterState startElement(ElementHandler handler) throws IllegalStateTransitionException
    {
        return this;
    }
    
    public InterpreterState endElement(ElementHandler handler) throws IllegalStateTransitionException
    {
        return this;
    }
}

package com.nortaro.core.util.xml;

/**
 * An illegal state transition is usually thrown by an ElementHandler (implicitly, via an
 * InterpreterContext or InterpreterState) to indicate that an unexpected XML tag was encountered by the
 * ElementHandler (possibly a misspelled tag).
 *
 */
public class IllegalStateTransitionException extends ElementHandlerException
{
    /**
     * Carries no inner exception, so XMLInterpreter.interpret reports this exception itself, with
     * its message.
     */
    public IllegalStateTransitionException(String message)
    {
        super(message);
    }

}

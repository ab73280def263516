package com.nortaro.core.util.xml;

/**
 * An interpreter exception is an exception type thrown by the interpreter that wraps various 
 * Exception types for easy handling by client systems.  Exceptions raised while parsing, including
 * an ElementHandlerException thrown by an ElementHandler, are wrapped in an InterpreterException
 * by XMLInterpreter.interpret().
 * 
 *
 */
public class InterpreterException extends Exception
{

    public InterpreterException(String message)
    {
        super(message);
    }

    /**
     * The cause may be any Throwable, so interpret can wrap errors and runtime exceptions raised
     * while parsing.
     */
    public InterpreterException(String message, Throwable e)
    {
        super(message, e);
    }


}

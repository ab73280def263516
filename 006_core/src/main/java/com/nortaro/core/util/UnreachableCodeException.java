/*
 * Unchecked exception whose four constructors pass the message, the cause or both straight to
 * RuntimeException; it adds no state of its own.
 */
package com.nortaro.core.util;

public class UnreachableCodeException
    extends RuntimeException
{
    public UnreachableCodeException()
    {
        super();
    }


    public UnreachableCodeException(String p_message)
    {
        super(p_message);
    }


    public UnreachableCodeException(Exception p_exception)
    {
        super(p_exception);
    }


    public UnreachableCodeException(String p_message, Exception p_exception)
    {
        super(p_message, p_exception);
    }


}

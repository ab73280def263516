package com.nortaro.core.security;

/**
 * NoSuchObjectException is an unchecked exception
 * representing that an object was not found
 * in persistent store.
 */
public class NoSuchObjectException extends SecurityRuntimeException
{
    /**
     * Unchecked. The query methods document it without declaring it.
     */
    public NoSuchObjectException()
    {

    }

    public NoSuchObjectException(String msg)
    {
        super(msg);
    }

    public NoSuchObjectException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }

}

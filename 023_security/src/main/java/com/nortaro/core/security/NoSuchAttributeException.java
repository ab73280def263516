package com.nortaro.core.security;

/**
 * NoSuchAttributeException is an unchecked exception
 * representing an attribute value was not found
 * in persistent store.
 */
public class NoSuchAttributeException extends SecurityRuntimeException
{
    public NoSuchAttributeException()
    {

    }

    public NoSuchAttributeException(String msg)
    {
        super(msg);
    }

    /**
     * Accepts only an Exception as the cause, unlike the Throwable taken by sibling exceptions.
     */
    public NoSuchAttributeException(String msg, Exception rootCause)
    {
        super(msg, rootCause);
    }
}

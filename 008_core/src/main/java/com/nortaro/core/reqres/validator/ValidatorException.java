package com.nortaro.core.reqres.validator;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Thrown when a validator cannot be created or configured, or when a service fails validation.
 */
public final class ValidatorException extends RequestResponseException
{
    private static final long serialVersionUID = -2503861878434665631L;

    /**
     * Creates a new instance of <code>ValidatorException</code> with detail message.
     * @param msg the detailed message.
     */
    public ValidatorException(String msg)
    {
        super(msg);
    }
    
    /**
     * Creates a new instance of <code>ValidatorException</code> with detail message
     * and cause.
     * @param msg the detailed message.
     * @param cause the reason for this exception
     */
    public ValidatorException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}

package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Raised when a service cannot be configured, mapped or called.
 */
public class ServiceException extends RequestResponseException
{
    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Raised when a service map or other request/response configuration cannot be read, found or
 * updated.
 */
public class ConfigurationException extends RequestResponseException
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

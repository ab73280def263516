/*
 * Configuration error exception that carries a message and an optional cause, both passed
 * unchanged to RequestResponseRTException; the class is final.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.rre.RequestResponseRTException;

public final class ConfigurationRTException extends RequestResponseRTException
{
    private static final long serialVersionUID = -4858262924097903422L;

    public ConfigurationRTException(String message)
    {
        super(message);
    }

    public ConfigurationRTException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

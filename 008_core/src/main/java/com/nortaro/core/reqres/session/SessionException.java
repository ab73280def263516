/*
 * Exception type for session failures; getContainedException is another name for getCause.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.reqres.rre.RequestResponseException;

public class SessionException extends RequestResponseException
{
    public SessionException(String message)
    {
        super(message);
    }

    public SessionException(String message, Throwable exception)
    {
        super(message, exception);
    }

    public Throwable getContainedException()
    {
        return getCause();
    }

}

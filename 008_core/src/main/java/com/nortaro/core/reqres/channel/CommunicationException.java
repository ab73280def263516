package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * General exception to indicate problems communicating over a
 * <code>Channel</code>. A <code>CommunicationException</code> may indicate
 * problems in either sending a message, or waiting for a message.
 */
public class CommunicationException extends RequestResponseException
{
    /**
     * Kept fixed so serialized instances stay readable after the class changes. Changing it makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -2991582709251874430L;

    /**
     * Constructs a <code>CommunicationException</code> object
     * with a given message text.
     *
     * @param message  The message text to use for the exception
     */
    public CommunicationException(String message)
    {
        super(message);
    }

    /**
     * Constructs a <code>CommunicationException</code> object
     * with the nested exception and a given message text.
     *
     * @param message  The message text to use for the exception
     * @param e        The nested exception
     */
    public CommunicationException(String message, Throwable e)
    {
        // The nested exception is passed on to RequestResponseException as the cause.
        super(message, e);
    }
}

package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.rre.RequestResponseRTException;

/**
 * General exception to indicate problems communicating with a
 * <code>Channel</code>. A <code>CommunicationRTException</code> may indicate
 * problems in either sending a message or waiting for a message.
 */
public final class CommunicationRTException extends RequestResponseRTException
{
    /**
     * Kept fixed so serialized instances stay readable after the class changes. Changing it makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8715795279723617218L;

    /**
     * Constructs a <code>CommunicationRTException</code> object
     * with a given message text.
     *
     * @param message  The message text to use for the exception
     */
    public CommunicationRTException(String message)
    {
        super(message);
    }

    /**
     * Constructs a <code>CommunicationRTException</code> object with
     * the nested exception and a given message text.
     *
     * @param message  The message text to use for the exception
     * @param e        The nested exception
     */
    public CommunicationRTException(String message, Throwable e)
    {
        // The nested exception is passed on to RequestResponseRTException as the cause.
        super(message, e);
    }
}

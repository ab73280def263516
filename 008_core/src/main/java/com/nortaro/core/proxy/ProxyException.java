package com.nortaro.core.proxy;

import com.nortaro.core.reqres.rre.RequestResponseRTException;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * This is the base runtime exception class. It is thrown when there is
 * a generic proxy processing failure.
 * <p>
 * ProxyExceptions accumulate messages from various failure points in the
 * proxy processing, by means of the {@link #addCombinedMessage} method.
 *
 */
public class ProxyException extends RequestResponseRTException 
{
    protected static final String LOG_NAME 
        = ProxyException.class.getName();
    
    /**
     * The flag indicating whether to log the exception.
     */
    protected boolean mLog;
    
    /**
     * Constructs a new ProxyException with the given message.
     *
     * @param pMessage The message for the exception method getMessage()
     */
    public ProxyException(String pMessage)
    {
        // The one-argument constructors log at creation; subclasses call the flagged forms with
        // false and do their own logging.
        this(pMessage, true);
    }

    /**
     * Constructs a new ProxyException with the given message and
     * embedded throwable.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     */
    public ProxyException(String pMessage, Throwable pEx)
    {
        this(pMessage, pEx, true);
    }

    /**
     * Constructs a new ProxyException with the given message and
     * log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pLog The flag for whether to log the exception
     */
    public ProxyException(String pMessage, boolean pLog)
    {
        // pass the constructor on without logging
        super(pMessage);
        // The flag is kept so that later addCombinedMessage calls log only when this exception
        // logged at creation.
        mLog = pLog;
        if (pLog)
        {
            Logger.severe(LOG_NAME, "ProxyException", getMessage(), this);
        }
    }

    /**
     * Constructs a new ProxyException with the given message,
     * embedded throwable and log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     * @param pLog The flag for whether to log the exception.
     */
    public ProxyException(String pMessage, Throwable pEx, boolean pLog)
    {
        // pass the constructor on without logging
        super(pMessage, pEx);
        mLog = pLog;
        if (pLog)
        {
            Logger.severe(LOG_NAME, "ProxyException", getMessage(), this);
        }
    }
    
    
    // Messages to add to the message from the exception
    protected StringBuffer mCombinedMessages = null;
    
    /**
     * Adds the message to the list of exception messages. Typically, this 
     * string is added by code that catches an exception and wants to 
     * indicate, by its location, something about the failure.
     * 
     * @param pMessage The message to combine
     */
    public void addCombinedMessage(String pMessage)
    {
        // Null or empty messages are ignored, so combine with such a message returns the exception
        // unchanged.
        if ( pMessage == null || pMessage.length() == 0 )
        {
            return;
        }
        if ( mLog )
        {
            Logger.severe
                (LOG_NAME, "addCombinedMessage", "Adding message to exception: "+pMessage);
        }
        // Newer messages are prepended, each followed by a newline and six spaces. For example,
        // adding "B" then "A" to an exception whose message is "M" makes getMessage return "A\n
        // B\n      M".
        mCombinedMessages 
            = (mCombinedMessages == null) 
              ? new StringBuffer(pMessage+"\n      ")
              : mCombinedMessages.insert(0, pMessage+"\n      ");
    }
    
    /**
     * Returns the message to be displayed for this exception, which consists
     * of the superclass's message, if any, prepended with the combined
     * messages, if any, each separated by a newline.
     * @return String
     */
    public String getMessage()
    {
        // If combined messages exist and the base message is null, string concatenation makes the
        // result end with the text "null".
        return (mCombinedMessages == null)
               ? super.getMessage()
               : mCombinedMessages.toString() + super.getMessage();
    }
}

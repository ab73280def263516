package com.nortaro.core.proxy;

import com.nortaro.core.reqres.util.internal.Logger;

/**
 * This is the default runtime proxy exception class. It is thrown when there is
 * a generic proxy processing failure.
 * <p>
 * ProxyCreationExceptions accumulate messages from various failure points in the
 * proxy processing, by means of the {@link #addCombinedMessage} method.
 *
 */
public class ProxyCreationException extends ProxyException 
{
    protected static final String LOG_NAME 
        = ProxyCreationException.class.getName();
    
    /**
     * This method is preferred over the constructor when catching other throwables
     * to rethrow as a proxy creation exception.
     * If the throwable is already a ProxyCreationException, then it is just
     * returned after the message is added to the list of combined messages.
     * If the message is null or empty, then the throwable is nonetheless returned.
     * Otherwise, a new ProxyCreationException is constructed with the message
     * and the specified throwable and returned.
     *
     * @param pMessage The message if a new proxy creation exception is constructed
     * @param pThrowable The throwable to check
     * @return ProxyCreationException Either a new exception or the specified
     * throwable, augmented with the message
     */
    public static ProxyCreationException combine(String pMessage, Throwable pThrowable)
    {
        // An existing ProxyCreationException, or any subclass of it, is reused with the message
        // prepended and is not logged again. Any other throwable, null included, is wrapped in a
        // new, logged exception.
        if ( pThrowable instanceof ProxyCreationException )
        {
            ((ProxyCreationException)pThrowable).addCombinedMessage(pMessage);
            return (ProxyCreationException) pThrowable;
        }
        return new ProxyCreationException(pMessage, pThrowable);
    }
    
    /**
     * Constructs a new ProxyCreationException with the given message.
     *
     * @param pMessage The message for the exception method getMessage()
     */
    public ProxyCreationException(String pMessage)
    {
        // The one-argument constructors log by default; pass false to the two-argument forms to
        // stay silent.
        this(pMessage, true);
    }

    /**
     * Constructs a new ProxyCreationException with the given message and
     * embedded throwable.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     */
    public ProxyCreationException(String pMessage, Throwable pEx)
    {
        this(pMessage, pEx, true);
    }

    /**
     * Constructs a new ProxyCreationException with the given message and
     * log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pLog The flag for whether to log the exception
     */
    public ProxyCreationException(String pMessage, boolean pLog)
    {
        // pass the constructor on without logging
        super(pMessage, false);
        // The superclass stored false here. Overwrite it with the caller's flag so
        // addCombinedMessage logs only when this exception was created with logging on.
        mLog = pLog;
        if (pLog)
        {
            // This is logged once, under this class's name, because the super call was told not to
            // log.
            Logger.severe(LOG_NAME, "ProxyCreationException", getMessage(), this);
        }
    }

    /**
     * Constructs a new ProxyCreationException with the given message,
     * embedded throwable and log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     * @param pLog The flag for whether to log the exception.
     */
    public ProxyCreationException(String pMessage, Throwable pEx, boolean pLog)
    {
        // pass the constructor on without logging
        super(pMessage, pEx, false);
        mLog = pLog;
        if (pLog)
        {
            Logger.severe(LOG_NAME, "ProxyCreationException", getMessage(), this);
        }
    }
}

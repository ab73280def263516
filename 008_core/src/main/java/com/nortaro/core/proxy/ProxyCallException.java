package com.nortaro.core.proxy;

import com.nortaro.core.reqres.util.internal.Logger;

/**
 * This is the default runtime proxy exception class. It is thrown when there is
 * a proxy processing failure that is related to the invocation of a service 
 * provider.
 * <p>
 * ProxyCallExceptions accumulate messages from various failure points in the
 * proxy processing, by means of the {@link #addCombinedMessage} method.
 *
 */
public final class ProxyCallException extends ProxyException 
{
    /**
     * This hides the ProxyException LOG_NAME, so records logged by this class carry this class
     * name.
     */
    protected static final String LOG_NAME 
        = ProxyCallException.class.getName();
    
    /**
     * This method is preferred over the constructor when catching other throwables
     * to rethrow as a proxy call exception.
     * If the throwable is already a ProxyCallException, then it is just
     * returned after the message is added to the list of combined messages.
     * If the message is null or empty, then the throwable is nonetheless returned.
     * Otherwise, a new ProxyCallException is constructed with the message
     * and the specified throwable and returned.
     *
     * @param pMessage The message if a new proxy call exception is constructed
     * @param pThrowable The throwable to check
     * @return ProxyCallException Either a new exception or the specified
     * throwable, augmented with the message
     */
    public static ProxyCallException combine(String pMessage, Throwable pThrowable)
    {
        // An existing ProxyCallException is reused with the message prepended, and is not logged
        // again on creation. Any other throwable, null included, is wrapped in a new, logged
        // exception.
        if ( pThrowable instanceof ProxyCallException )
        {
            ((ProxyCallException)pThrowable).addCombinedMessage(pMessage);
            return (ProxyCallException) pThrowable;
        }
        return new ProxyCallException(pMessage, pThrowable);
    }
    
    /**
     * Constructs a new ProxyCallException with the given message.
     *
     * @param pMessage The message for the exception method getMessage()
     */
    public ProxyCallException(String pMessage)
    {
        // The one-argument constructors log by default; pass false to the two-argument forms to
        // stay silent.
        this(pMessage, true);
    }

    /**
     * Constructs a new ProxyCallException with the given message and
     * embedded throwable.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     */
    public ProxyCallException(String pMessage, Throwable pEx)
    {
        this(pMessage, pEx, true);
    }

    /**
     * Constructs a new ProxyCallException with the given message and
     * log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pLog The flag for whether to log the exception
     */
    public ProxyCallException(String pMessage, boolean pLog)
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
            Logger.severe(LOG_NAME, "ProxyCallException", getMessage(), this);
        }
    }

    /**
     * Constructs a new ProxyCallException with the given message,
     * embedded throwable and log flag.
     *
     * @param pMessage The message for the exception method getMessage()
     * @param pEx The embedded exception
     * @param pLog The flag for whether to log the exception.
     */
    public ProxyCallException(String pMessage, Throwable pEx, boolean pLog)
    {
        // pass the constructor on without logging
        super(pMessage, pEx, false);
        mLog = pLog;
        if (pLog)
        {
            Logger.severe(LOG_NAME, "ProxyCallException", getMessage(), this);
        }
    }
}

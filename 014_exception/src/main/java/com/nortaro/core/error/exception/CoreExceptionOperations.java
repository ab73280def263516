package com.nortaro.core.error.exception;

import com.nortaro.core.translation.LocalizableMessage;

import java.util.Date;

/**
 * Operations shared by CoreException and CoreRuntimeException. Most of them
 * are provided by <code>Throwable</code>; the rest are implemented by the
 * exception classes themselves.
 */
public interface CoreExceptionOperations
    extends java.io.Serializable
{
    /**
     * 
     * See 
     * {@link java.lang.Throwable#getMessage() } ().
     * 
     */
     String getMessage();
    /**
     * 
     * See
     * {@link java.lang.Throwable#getLocalizedMessage() } ().
     * 
     */
    String getLocalizedMessage();
    
    /**
     * Returns a LocalizableMessage, if one was supplied to the constructor.
     *
     * @return LocalizableMessage or null.
     */
    LocalizableMessage getLocalizableMessage();
    
    /**
     * Returns the name of the host where the exception was created.
     *
     * @return host name.
     */
    String getHostName();

    /**
     * Returns the approximate time when the exception was created.
     *
     * @return time stamp.
     */
    Date getTimeStamp();

    /**
     * 
     * See
     * {@link java.lang.Throwable#initCause(java.lang.Throwable) } (Throwable cause).
     * 
     */
    Throwable initCause(Throwable pCause);
    /**
     * 
     * See
     * {@link java.lang.Throwable#getCause() } ().
     * 
     */
    Throwable getCause();
    /**
     * Returns the stack trace as a <code>String</code>.
     *
     * @return stack trace.
     */
    String getStackTraceString();
    /**
     * 
     * See
     * {@link java.lang.Throwable#printStackTrace() } ().
     * 
     */
    void printStackTrace();
    /**
     * 
     * See
     * {@link java.lang.Throwable#printStackTrace(java.io.PrintStream) } PrintStream
     * 
     */
    void printStackTrace(java.io.PrintStream pStream);
    
    /**
     * 
     * See 
     * {@link java.lang.Throwable#printStackTrace(java.io.PrintWriter) } PrintWriter
     *
     */
    void printStackTrace(java.io.PrintWriter pWriter);
             
}

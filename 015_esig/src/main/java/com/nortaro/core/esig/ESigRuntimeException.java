package com.nortaro.core.esig;

/**
 * Runtime Exception class indicating an ESig-level problem.
 *
 */
public class ESigRuntimeException extends RuntimeException
{
    /**
     * Creates a new ESigRuntimeException object.
     */
    public ESigRuntimeException()
    {
        // Unchecked counterpart of ESigException, for failures callers are not forced to handle.
        super();
    }


    /**
     * Creates a new ESigRuntimeException object.
     *
     * @param msg the msg
     */
    public ESigRuntimeException(String msg)
    {
        super(msg);
    }


    /**
     * Creates a new ESigRuntimeException object.
     *
     * @param msg the msg
     * @param cause the cause
     */
    public ESigRuntimeException(String msg, Throwable cause)
    {
        // The cause is kept so the underlying failure appears in the stack trace.
        super(msg, cause);
    }
}

package com.nortaro.core.esig;

/**
 * Exception class indicating an ESig-level problem.
 *
 */
public class ESigException extends Exception
{
    /**
     * Creates a new ESigException object.
     */
    public ESigException()
    {
        // Checked, unlike ESigRuntimeException, so callers must catch or declare it.
        super();
    }


    /**
     * Creates a new ESigException object.
     *
     * @param msg the msg
     */
    public ESigException(String msg)
    {
        super(msg);
    }


    /**
     * Creates a new ESigException object.
     *
     * @param msg the msg
     * @param cause the cause
     */
    public ESigException(String msg, Throwable cause)
    {
        // Keeps the cause so the original failure stays in the stack trace.
        super(msg, cause);
    }
}

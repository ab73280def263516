package com.nortaro.core.util;

/**
 * Package private exception that is thrown when an assertion fails.
 *
 */
class AssertionFailedException extends RuntimeException
{
    /**
     * Constructor.  Just call super.
     */
    public AssertionFailedException()
    {
    }

    /**
     * Call super with the given message.
     * @param p_message String The detailed message.
     */
    public AssertionFailedException(String p_message)
    {
        super(p_message);
    }

    /**
     * Constructs a new exception with the given Exception root cause.
     * @param p_exception Exception The given root cause.
     */
    public AssertionFailedException(Exception p_exception)
    {
        super(p_exception);
    }

    /**
     * Constructor
     * @param p_message   String    The detailed message.
     * @param p_exception Exception The given root cause.
     */
    public AssertionFailedException(String p_message, Exception p_exception)
    {
        super(p_message, p_exception);
    }
}

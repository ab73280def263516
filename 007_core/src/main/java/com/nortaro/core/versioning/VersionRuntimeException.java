package com.nortaro.core.versioning;

/**
 * Unchecked, so it needs no throws clauses; the two-argument form keeps the underlying cause in
 * the stack trace.
 */
public class VersionRuntimeException extends RuntimeException
{
    /**
     * Constructs a default VersionRuntimeException object.
     */
    public VersionRuntimeException()
    {
        super();
    }

    /**
     * Constructs a VersionRuntimeException object with the specified message
     * string.
     *
     * @param mesg the detailed message.
     */
    public VersionRuntimeException(String mesg)
    {
        super(mesg);
    }

    /**
     * Constructs a VersionRuntimeException object with the specified message string
     * and causing exception.
     *
     * @param mesg  the detailed message.
     * @param cause the causing exception.
     */
    public VersionRuntimeException(String mesg, Throwable cause)
    {
        super(mesg,cause);
    }
}

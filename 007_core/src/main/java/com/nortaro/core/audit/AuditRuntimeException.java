package com.nortaro.core.audit;

/**
 * Unchecked error of the audit framework; the two-argument form keeps the underlying cause.
 */
public class AuditRuntimeException extends RuntimeException
{
    public AuditRuntimeException()
    {
        super();
    }

    public AuditRuntimeException(String mesg)
    {
        super(mesg);
    }

    public AuditRuntimeException(String mesg, Throwable cause)
    {
        super(mesg, cause);
    }
}

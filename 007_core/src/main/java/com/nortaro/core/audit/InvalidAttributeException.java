package com.nortaro.core.audit;

/**
 * An attribute path names a member that its parent field does not have.
 */
public class InvalidAttributeException extends AuditRuntimeException
{
    public InvalidAttributeException(String mesg)
    {
        super(mesg);
    }
}

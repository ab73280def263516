package com.nortaro.core.audit.apps.map.config.table;

/**
 * AuditGuiRuntimeException is an extension for RuntimeException, to differentiate exceptions specific
 * to Audit GUI code.
 */
public class AuditGuiRuntimeException extends RuntimeException
{

    /**
     * Unchecked, and unlike AuditGuiException it does not log on creation.
     */
    public AuditGuiRuntimeException()
    {
        super();
    }

    public AuditGuiRuntimeException( final String msg )
    {
        super( msg );
    }

    public AuditGuiRuntimeException( final String msg, final Throwable cause )
    {
        super( msg, cause );
    }
    
}

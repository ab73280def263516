package com.nortaro.core.audit.apps.map.config.table;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <P>AuditGuiException is an exception that is thrown for situations within the Audit GUI
 * that could be recovered from gracefully. Every instance logs itself at WARNING level
 * when it is created.</P>
 */
public class AuditGuiException extends Exception
{

    /**
     * <p>Throws the cause itself if it already is an AuditGuiException, otherwise
     * a new AuditGuiException wrapping the cause with the given message.</p>
     *
     * @param  message
     * @param  cause
     * @throws  AuditGuiException
     */
    public static void throwIt( final String message, final Throwable cause ) throws AuditGuiException
    {
        // An existing AuditGuiException is rethrown unchanged and the message argument is ignored.
        // Otherwise a new wrapper is created, which logs itself.
        final AuditGuiException bus_ex = cause instanceof AuditGuiException ? (AuditGuiException) cause
                : new AuditGuiException( message, cause );
        // This method never returns normally.
        throw bus_ex;
    }


    //-- Constructor(s) --//


    /**
     * <p>Creates and logs an AuditGuiException without a message.</p>
     */
    public AuditGuiException()
    {
        // getMessage() is null here. Passing this exception as the thrown argument puts its stack
        // trace in the log record.
        Logger.getLogger( "com.apldio.audit" ).log( Level.WARNING, getMessage(), this ); 
    }

    /**
     * <p>Creates and logs an AuditGuiException with the specified message.</p>
     *
     * @param  message
     */
    public AuditGuiException( final String message )
    {
        super( message );
        Logger.getLogger( "com.apldio.audit" ).log( Level.WARNING, getMessage(), this );
    }

    /**
     * <p>Creates and logs an AuditGuiException with the given cause; the message is cause.toString().</p>
     *
     * @param  cause
     */
    public AuditGuiException( final Throwable cause )
    {
        // Throwable sets the message to cause.toString(), or to null when cause is null.
        super( cause );
        Logger.getLogger( "com.apldio.audit" ).log( Level.WARNING, getMessage(), this );
    }

    /**
     * <p>Creates and logs an AuditGuiException with the specified message and cause.</p>
     *
     * @param  message
     * @param  cause
     */
    public AuditGuiException( final String message, final Throwable cause )
    {
        super( message, cause );
        Logger.getLogger( "com.apldio.audit" ).log( Level.WARNING, getMessage(), this );
    }

    /**
     * <p>Creates and logs an AuditGuiException with the specified message and sets the messageBoxOnly flag.</p>
     *
     * @param  message
     * @param  messageBoxOnly
     */
    public AuditGuiException( final String message, final boolean messageBoxOnly )
    {
        // Logging happens inside the delegated constructor, before the flag is set.
        this( message );
        this.mMessageBoxOnly = messageBoxOnly;
    }
    
    /**
     * <p>Creates and logs an AuditGuiException with the given cause and sets the messageBoxOnly flag.</p>
     *
     * @param  cause
     * @param  messageBoxOnly
     */
    public AuditGuiException( final Throwable cause, final boolean messageBoxOnly )
    {
        this( cause );
        this.mMessageBoxOnly = messageBoxOnly;
    }

    /**
     * <p>Creates and logs an AuditGuiException with the specified message and cause
     * and sets the messageBoxOnly flag.</p>
     *
     * @param  message
     * @param  cause
     * @param  messageBoxOnly
     */
    public AuditGuiException( final String message, final Throwable cause, final boolean messageBoxOnly )
    {
        this( message, cause );
        this.mMessageBoxOnly = messageBoxOnly;
    }

    // -- Constructors -- //


    //-- Fields --//


    protected boolean mMessageBoxOnly = false;


    //-- Properties --//


    /**
     * <p>messageBoxOnly tells whether only the message should be shown to the user.</p>
     * 
     * @return  boolean (messageBoxOnly)
     */
    public boolean getMessageBoxOnly()
    {
        return this.mMessageBoxOnly;
    }
    public void setMessageBoxOnly( final boolean b )
    {
        mMessageBoxOnly = b;
    }

    // -- Properties -- //

}

package com.nortaro.sds.platform.framework.exceptionhandling.model;

/**
 * ApplBase Interface. 
 * All exceptions that want to be processed
 * using the ApplBase framework must implement this interface.
 */
public interface PatchBaseExceptionIntf {

    /**
     * Sets the error details for this exception.
     * @param errorDetails The details related to this exception.
     */
    public void setErrorDetails( ErrorDetails errorDetails );

    /**
     * Retrieves the error details associated with this exception.
     * @return The error details associated with this exception.
     */
    public ErrorDetails getErrorDetails();
    
    /**
     * Object already supplies toString, so this forces no implementation; both shown
     * implementations override it to append the error message.
     */
    public String toString();
}

package com.nortaro.sds.platform.framework.exceptionhandling.model;

/**
 * Wraps an exception in an object which contains the details needed by the 
 * exception framework. The object contains the error code and base 
 * exception and the exception framework takes care of sending these exception
 * details to all the listeners for this PatchBaseException.
 *  
 */
public class PatchBaseException
        extends Exception
        implements PatchBaseExceptionIntf {

    /**
     * Null until setErrorDetails is called; every method below checks for null before reading it.
     */
    private ErrorDetails errorDetails;

    /**
     * Set details of this exception.
     * Details will contain:
     *  errorCode, 
     *  errorMessage, 
     *  baseException (if it exists) and 
     *  otherExceptionInfo
     * @param errorDetails
     */
    public void setErrorDetails( ErrorDetails errorDetails ) {
        this.errorDetails = errorDetails;
    }

    /**
     * Returns exception details.
     * @return exception details.
     */
    public ErrorDetails getErrorDetails() {
        return this.errorDetails;
    }

    /**
     * Return a textual representation of this exception.
     * 
     * @return a textual representation of this exception.
     */
    public String toString() {
        // Starts from Throwable.toString and appends ":", the Class (printed as "class ..."), ":"
        // and the error message, only if details and message exist.
        StringBuffer exceptionString = new StringBuffer( super.toString() );

        if ( ( this.errorDetails != null )
                && ( this.errorDetails.getErrorMessage() != null ) ) {
            exceptionString.append( ":" );
            exceptionString.append( this.getClass() );
            exceptionString.append( ":" );
            exceptionString.append( this.errorDetails.getErrorMessage() );
        }

        return exceptionString.toString();
    }

    /**
     * Print out the stack trace for this throwable.
     * See java.lang.Throwable for an explanation of this method.
     */
    public void printStackTrace() {
        // print the base exception stack trace
        super.printStackTrace();

        // if the wrapped exception exists, print its stack trace
        if ( ( this.errorDetails != null )
                && ( this.errorDetails.getBaseException() != null ) ) {

            System.err.println( "Nested Exception: " );
            this.errorDetails.getBaseException().printStackTrace();
        }
    }

    /**
     * Print out the stack trace for this throwable.
     * See java.lang.Throwable for an explanation of this method.
     */
    public void printStackTrace(
            java.io.PrintStream ps ) {
        // print the base exception stack trace
        super.printStackTrace( ps );

        // if the wrapped exception exists, print its stack trace
        if ( ( this.errorDetails != null )
                && ( this.errorDetails.getBaseException() != null ) ) {

            ps.println( "Nested Exception: " );
            this.errorDetails.getBaseException().printStackTrace( ps );
        }
    }

    /**
     * Print out the stack trace for this throwable.
     * See java.lang.Throwable for an explanation of this method.
     */
    public void printStackTrace(
            java.io.PrintWriter pw ) {
        // print the base exception stack trace
        super.printStackTrace( pw );

        // if the wrapped exception exists, print its stack trace
        if ( ( this.errorDetails != null )
                && ( this.errorDetails.getBaseException() != null ) ) {
            pw.println( "Nested Exception: " );
            this.errorDetails.getBaseException().printStackTrace( pw );
        }
    }
}

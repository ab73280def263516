package com.nortaro.sds.platform.framework.exceptionhandling.model;

/**
 * This class holds the information related to an exception and its 
 * exception handler
 *  
 */
public class ExceptionHandlerInfo {

    /**
     * Plain class names; nothing here checks that the classes exist.
     */
    private String exceptionHandlerClassName;
    private String exceptionClassName;

    /**
     * Sets the name of the exception handler class which deals with the
     * exception class.
     * 
     */
    public void setExceptionHandlerClassName(
            String exceptionHandlerClassName ) {
        this.exceptionHandlerClassName = exceptionHandlerClassName;
    }

    /**
     * Sets the name of the exception class, the actual exception.
     * 
     */
    public void setExceptionClassName( String exceptionClassName ) {
        this.exceptionClassName = exceptionClassName;
    }

    /**
     * Retrieve the name of the exception handler class associated with the
     * exception. 
     * 
     */
    public
            String getExceptionHandlerClassName() {
        return exceptionHandlerClassName;
    }

    /**
     * Retrieve the name of the exception class to deal with. 
     * 
     */
    public String getExceptionClassName() {
        return exceptionClassName;
    }

    /**
     * Determines whether this obj is equal to ExceptionHandlerInfo.
     * 
     * @param obj  The object used for comparison.
     */
    public boolean equals( Object obj ) {
        // Equal only when both names are non-null in the other object and match this object's
        // names.
        boolean returnValue = false;
        if ( !( obj instanceof ExceptionHandlerInfo ) ) {
            return false;
        }

        ExceptionHandlerInfo exceptionHandlerInfo = ( ExceptionHandlerInfo ) obj;
        if ( exceptionHandlerInfo != null
                && exceptionHandlerInfo.getExceptionHandlerClassName() != null
                && exceptionHandlerInfo.getExceptionHandlerClassName().equals(
                        exceptionHandlerClassName )
                && exceptionHandlerInfo.getExceptionClassName() != null
                && exceptionHandlerInfo.getExceptionClassName().equals(
                        exceptionClassName ) ) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Returns a hash code consistent with equals.
     * 
     */
    public int hashCode() {
        int result = 17;
        result = 31 * result + ( exceptionHandlerClassName == null ? 0
                : exceptionHandlerClassName.hashCode() );
        result = 31 * result + ( exceptionClassName == null ? 0
                : exceptionClassName.hashCode() );
        return result;
    }
}

package com.nortaro.sds.platform.framework.exceptionhandling.model;

import java.io.Serializable;

/**
 * Holds the details which describe the exception: the error code, error
 * message and the base exception. An object to hold more exception details
 * can also be embedded.
 *  
 */
public class ErrorDetails implements Serializable {

    /**
     * Serializable, but serialization succeeds only if the stored baseException and
     * otherExceptionDetails are themselves serializable.
     */
    private String errorCode;
    private String errorMessage;
    /**
     * Printed after "Nested Exception:" by the printStackTrace overrides of both base exception
     * classes.
     */
    private Throwable baseException;
    /**
     * Untyped on purpose; MailNotificationHandler acts only when this holds a MailDetails and
     * ignores any other value.
     */
    private Object otherExceptionDetails;


    /**
     * Sets the error code.
     * 
     * @param errorCode the error code.
     */
    public void setErrorCode( String errorCode ) {
        this.errorCode = errorCode;
    }

    /**
     * Sets the error message.
     * 
     * @param errorMessage the error message.
     */
    public void setErrorMessage( String errorMessage ) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets the base exception.
     * 
     * @param baseException the base exception.
     */
    public void setBaseException( Throwable baseException ) {
        this.baseException = baseException;
    }

    /**
     * Stores other details related to this exception.
     * 
     * @param obj other details related to this exception.
     */
    public void setOtherExceptionDetails( Object obj ) {
        this.otherExceptionDetails = obj;
    }

    /**
     * Returns the error code describing the exception.
     * 
     * @return the error code describing the exception.
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the error message associated with the exception.
     * 
     * @return the error message associated with the exception.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Returns the base exception of this exception. 
     * 
     * @return the base exception.
     */
    public Throwable getBaseException() {
        return this.baseException;
    }

    /**
     * Returns other details related to this exception.
     * 
     * @return other info.
     */
    public Object getOtherExceptionDetails() {
        return this.otherExceptionDetails;
    }
}

package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.rre.RequestResponseException;

import java.io.Serializable;

/**
 * When an exception occurs while processing a request, the 
 * exception is wrapped in this class.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = -109329582096205603L;

    private RequestResponseException mException;
    
    /**
     * Constructor.
     */
    protected Status(RequestResponseException exception) {
        mException = exception;
    }

    
    
    /**
     * Get the exception.
     */
    public RequestResponseException getException() {
        return mException;
    }
    
} /* End of Status class */

package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

/**
 * Methods that are common to both asynchronous and synchronous results.
 */
public abstract class Result implements Serializable {

    private static final long serialVersionUID = -1955874429979233132L;

    private Status mStatus;

    private ABID mId;
    
    
    Result() {
        
    }

    /**
     * Constructor.
     */
    protected Result(ABID identifier) {
        mId = identifier;
    }
    
    

    /**
     * Get the identifier stamped on this result.
     */
    public ABID getIdentifier() {
        return mId;
    }

    /**
     * Set the identifier.
     */
    void setIdentifier(ABID id) {
        mId = id;
    }
    
    
    
    
    /**
     * Set the error status of this result. If an error occurred while processing 
     * the request, the error status will contain details of the error.
     * 
     * @param status
     *        status
     */
    public void setErrorStatus(Status status) {
        mStatus = status;
    }

    /**
     * Retrieve the error status of this result.
     * 
     * @return If an exception occurred, the status of the exception; null out
     *         otherwise
     * 
     */
    public Status getErrorStatus() {
        return mStatus;
    }

    
    
    
    /**
     * Convenience method. If the service call was successful, this method 
     * returns true; otherwise, it returns false.
     */
    public boolean succeeded() {
        return mStatus == null;
    }
    
    
    
    
    /**
     * Determine if this Result and the passed identifier are equal or not.
     *
     * @return true if they are, false if they aren't
     */
    public boolean isIdentifierEqual(ABID identifier) {
        return getIdentifier().equals(identifier);
    }
    
    
} /* End of Result class */

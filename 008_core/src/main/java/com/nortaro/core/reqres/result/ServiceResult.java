package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.usercontext.UserSessionHolder;

/**
 * The result of a service.
 */
public final class ServiceResult extends Result implements ContentsResult {

    private static final long serialVersionUID = -2145113499278092349L;
    
    public ServiceResult() {
        super();
    }

    
    
    /**
     * Constructor.
     */
    public ServiceResult(ABID identifier) {
        super(identifier);
    }
    
    
    /**
     * Constructor.
     */
    public ServiceResult(ABID identifier, Object contents) {
        this(identifier);
        setContents(contents);
    }
    
    
    
    
    
    /**
     * Retrieve the error of this result.
     * 
     * @return If an exception occurred, the exception; null out otherwise
     * 
     */
    public RequestResponseException getError() {
        ErrorStatus status = (ErrorStatus)getErrorStatus();
        if (status == null) {
            return null;
        } else {
            return status.getException();
        }
    }
    
    

    
    protected Object mContents;

    /**
     * Get the session ID of the user this result is destined to.
     */
    protected ABID mSessionID = UserSessionHolder.instance().getUserSessionID();
    public ABID getSessionID() {
        return mSessionID;
    }
    
    
    /**
     * Set the contents of the result.
     */
    public void setContents(Object contents) {
        mContents = contents;
    }
    

    
    /**
     * If the result has contents, get them. The actual comprehension of them 
     * is up to you.
     */
    public Object getContents() {
        return mContents;
    }    

} /* End of ServiceResult class */

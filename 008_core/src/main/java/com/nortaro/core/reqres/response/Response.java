package com.nortaro.core.reqres.response;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.result.ContentsResult;
import com.nortaro.core.reqres.result.RelayerResult;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.Status;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Response implements Serializable {
    
    
    protected final static String LOG_NAME = Response.class.getName();
    
    private static final long serialVersionUID = -2542670966240299821L;
    
    
    // Identifier
    private final ABID mId;
    
    
    // Results
    private final HashMap mResults = new HashMap();
    
    
    
    
    
    /**
     * Constructor.
     */
    public Response(ABID identifier) {
        mId = identifier;
    }
    
    
    
    
    
    /**
     * Constructor.
     */
    public Response(ABID identifier, Result result) {
        this(identifier);
        addResult(result);
    }
    
    
    
    
    
    /**
     * Constructor.
     */
    public Response(ABID identifier, Collection results) {
        this(identifier);
        addResults(results);
    }
    
    
    
    
    
    /**
     * Get the identifier.
     */
    public ABID getIdentifier() {
        return mId;
    }
    
    
    
    
    
    /**
     * Add a Result to the response.
     */
    public void addResult(Result result) {
        Result existingResult = (Result)mResults.get(result.getIdentifier());
        if (existingResult == null || existingResult.succeeded()) mResults.put(result.getIdentifier(), result);
    }
    
    
    
    
    
    /**
     * Add Results to the response.
     */
    public void addResults(Collection results) {
        Iterator it = results.iterator();
        while (it.hasNext()) {
            try {
                addResult((Result)it.next());
            } catch(ClassCastException cce) {
                Logger.warning(LOG_NAME, "addResults", "Non-Result returned from service", cce);
            }
        }
    }
    
    
    
    
    
    /**
     * Get the Result with the given identifier.
     */
    public Result getResult(ABID resultIdentifier) {
        return (Result)mResults.get(resultIdentifier);
    }
    
    
    
    
    
    /**
     * Remove the Result with the given identifier from the Response.
     */
    public void removeResult(ABID resultIdentifier) {
        mResults.remove(resultIdentifier);
    }
    
    
    
    
    
    /**
     * Get the Result. This method can only be used if there is but 
     * one result in the Response.
     */
    public Result getResult() {
        if (mResults.size() != 1) throw new IllegalStateException("This method is only valid for responses to single-service requests");
        return (Result)mResults.values().iterator().next();
    }
    
    
    
    
    
    /**
     * Get the contents of the Result. This method can only be used if 
     * there is but one result in the Response.
     */
    public Object getResultContents() {
        try {
            ContentsResult cr = (ContentsResult)getResult();
            return cr.getContents();
        } catch(ClassCastException cce) {
            Logger.warning(LOG_NAME, "getResultContents", "Attempt to get contents from type of result without any");
            throw new IllegalStateException("Attempt to get contents from type of result without any");
        }
    }
    
    
    
    
    /**
     * Convenience method: returns the result status as a RequestResponseException if it failed, null otherwise.
     */
    public RequestResponseException getErrorStatusException() {
        Status status = getResult().getErrorStatus();
        return (status == null) ? null : status.getException();
    }
    
    
    
    
    
    /**
     * Get the Result collection.
     */
    public Collection getResults() {
        return mResults.values();
    }
    
    
    
    
    
    /**
     * Lets each result start listening for the return data of its 
     * particular service.
     */
    public void startListening(Channel channel) {
        Iterator it = mResults.values().iterator();
        while (it.hasNext()) {
            try {
                ((RelayerResult)it.next()).startListening(channel);
            } catch(ClassCastException cce) {
                // results without a relayer are skipped
            }
        }
    }
    
    
    
    
    
    /**
     * Does the Response contain any errors?
     * If yes, return true, else return false.
     */
    public boolean hasErrors() {
        Iterator it = mResults.values().iterator();
        while (it.hasNext()) {
            Result result = (Result)it.next();
            if (!result.succeeded()) return true;
        } 
        return false;
    }
    
    
    
    
    /**
     * Determine if this Response and the passed identifier are equal or not.
     *
     * @return true if they are, false if they aren't
     */
    public boolean isIdentifierEqual(ABID identifier) {
        return getIdentifier().equals(identifier);
    }
    
    
    
    
    private List mMisroutedServices;
    
    public void setMisroutedServices(List misroutedServices) {
        mMisroutedServices = misroutedServices;
    }
    
    public List getMisroutedServices() {
        return mMisroutedServices;
    }
    
    public boolean hasMisroutedServices() {
        return (mMisroutedServices != null);
    }
    
    
} /* End of Response class */

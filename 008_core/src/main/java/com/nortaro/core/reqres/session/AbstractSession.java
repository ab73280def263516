/*
 * Base for sessions that keeps the identifier, resource object, timeout and startup/shutdown
 * parameters in fields. Equality, hashing and toString are based on the identifier alone.
 * Subclasses supply startupResource and shutdownResource. Sessions fills the fields after creating
 * an instance and before calling startupResource.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;

public abstract class AbstractSession implements ISession
{
    public boolean equals(Object obj)
    {
        // Any ISession with an equal identifier counts as equal, whatever its class; this and
        // hashCode both need the identifier set first.
        if (obj == this) return true;

        if (!(obj instanceof ISession)) return false;

        ISession session = (ISession) obj;
        return
            session.getIdentifier().equals(
                getIdentifier());
    }

    public int hashCode()
    {
        return getIdentifier().hashCode();
    }

    public String toString()
    {
        return getClass().getName() +
            "(identifier=" + getIdentifier() + ")";
    }

    public void setIdentifier(ABID identifier)
    {
        // Rejecting null means that, once set, the identifier is safe for equals and hashCode to
        // dereference.
        if (identifier == null)
            throw new NullPointerException(
                "The identifier parameter in setIdentifier cannot be null");

        mIdentifier = identifier;
    }

    public ABID getIdentifier()
    {
        return mIdentifier;
    }

    public void setResource(Object resource)
    {
        mResource = resource;
    }

    public Object getResource()
    {
        return mResource;
    }

    public void setTimeout(long timeout)
    {
        // Zero is allowed and, in Sessions, means the session never times out; only negative
        // values are rejected.
        if (timeout < 0)
            throw new IllegalArgumentException(
                "The timeout parameter in setTimeout must be greater than zero;p\n" +
                        "use zero for no timeout period.");

        mTimeout = timeout;
    }

    public long getTimeout()
    {
        return mTimeout;
    }


    public void setStartupParams(NameValuePairs params)
    {
        mStartupParams = params;
    }

    public NameValuePairs getStartupParams()
    {
        return mStartupParams;
    }

    public void setShutdownParams(NameValuePairs params)
    {
        mShutdownParams = params;
    }

    public NameValuePairs getShutdownParams()
    {
        return mShutdownParams;
    }

    public abstract void startupResource() throws SessionException;
    public abstract boolean shutdownResource() throws SessionException;
    
    /**
     * Null until setIdentifier is called.
     */
    private ABID mIdentifier;
    private Object mResource;
    private long mTimeout;
    private NameValuePairs mStartupParams;
    private NameValuePairs mShutdownParams;
}

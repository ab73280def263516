/*
 * Contract for a session object that Sessions creates by class name: it carries an identifier, a
 * resource, a timeout and startup/shutdown parameters. It opens its resource through
 * startupResource and closes it through shutdownResource.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;

public interface ISession
{
    public void setIdentifier(ABID identifier);

    public ABID getIdentifier();

    public void setResource(Object resource);

    public Object getResource();

    public void setTimeout(long timeout);

    public long getTimeout();


    public void setStartupParams(NameValuePairs params);

    public NameValuePairs getStartupParams();

    public void setShutdownParams(NameValuePairs params);

    public NameValuePairs getShutdownParams();


    public void startupResource() throws SessionException;

    public boolean shutdownResource() throws SessionException;
}

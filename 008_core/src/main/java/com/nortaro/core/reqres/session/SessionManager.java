/*
 * Operations to open a session of a named class with a timeout and parameters, look it up by
 * identifier, and close it; Sessions implements them.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;

public interface SessionManager
{
    public ABID openSession(
        long timeout,
        String sessionClassName,
        NameValuePairs startupParams,
        NameValuePairs shutdownParams) throws SessionException;

    public ISession getSession(ABID identifier) throws SessionException;

    public void closeSession(ABID identifier) throws SessionException;
}

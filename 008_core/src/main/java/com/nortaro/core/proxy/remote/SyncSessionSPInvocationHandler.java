/*
 * Handles calls on a proxy by turning each method into a synchronous service named after the
 * method. That service is wrapped in a session service bound to the session identifier given at
 * construction. The call then blocks until the request returns its result or times out.
 */
package com.nortaro.core.proxy.remote;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.SessionService;
import com.nortaro.core.reqres.service.SyncService;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Method;
import java.util.Map;

class SyncSessionSPInvocationHandler extends ProxyInvocationHandler
{

    protected static final String LOG_NAME = SyncSessionSPInvocationHandler.class.getName();
    protected final ABID mSessionIdentifier;

    public SyncSessionSPInvocationHandler(Map pContext, ABID sessionIdentifier)
    {
        // No result listener is given to the base handler, because each result comes back directly
        // from the blocking request.
        super(pContext, null);
        mSessionIdentifier = sessionIdentifier;
    }

    protected Object handleProxyCall(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        Logger.finer(LOG_NAME, "handleProxyCall", "Executing the proxy call " + method.getName() +
                     "for service provider " + getSPN());

        waitUntilCacheSPLocatorIsReady();

        String scn = method.getName();

        // create the sync service, wrap it in a session service and execute it.
        SyncService syncSrv = new SyncService(scn, getSPN());
        loadArguments(method, args, syncSrv);
        SessionService sessionSrv = new SessionService(syncSrv, mSessionIdentifier);
        Request request = new Request(sessionSrv);
        request.setTimeout(getContext().getTimeoutForProxy());
        Response response = request.execute();
        // The result is looked up by the session service's identifier, not the inner sync
        // service's, because the request was built around the session service.
        return ((ServiceResult) response.getResult(sessionSrv.getIdentifier())).getContents();
    }
}

package com.nortaro.core.proxy.remote;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.service.SessionService;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * An Invocation Handler class that handles invocations sent to async session
 * service providers.
 *
 */
class AsyncSessionSPInvocationHandler
    extends AsyncProxyInvocationHandler
{
    protected final static String LOG_NAME = AsyncSessionSPInvocationHandler.class.
        getName();

    protected IResultListener mListener;
    protected ABID mSessionIdentifier;

    public AsyncSessionSPInvocationHandler(Map pContext,
                                           ABID sessionIdentifier,
                                           IResultListener listener)
    {
        super(pContext);
        mSessionIdentifier = sessionIdentifier;
        mListener = listener;
    }

    /**
     * Handles the proxy call to the service provider.
     *
     * @param proxy the proxy on which the method was invoked
     * @param method the method invoked
     * @param args the arguments sent into the proxy
     *
     * @return the result to be returned by the proxy onto the client
     *
     * @throws Throwable
     *
     */
    @Override
    protected Object handleProxyCall(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        Logger.finer(LOG_NAME,
                     "handleProxyCall",
                     "Executing the proxy call " + method.getName()
                     + "for service provider " + getSPN());
        // Waits for the cache SP locator before building anything, as the non-session async
        // handler does.
        waitUntilCacheSPLocatorIsReady();
        String scn = method.getName();
        // Arguments go into the inner AsyncService, which holds the listener. The SessionService
        // only wraps it with the session ID.
        AsyncService asyncSrv = new AsyncService(scn, getSPN(), mListener);
        loadArguments(method, args, asyncSrv);

        SessionService sessionSrv = new SessionService(asyncSrv,
            mSessionIdentifier);
        // The wrapping SessionService is what runs, not asyncSrv. Its return value is the zero,
        // false or null placeholder.
        return execute(sessionSrv, method);
    }
}

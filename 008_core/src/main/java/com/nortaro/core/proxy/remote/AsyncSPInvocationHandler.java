package com.nortaro.core.proxy.remote;

import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * An Invocation Handler class that handles invocations sent to async service
 * providers.
 *
 */
class AsyncSPInvocationHandler
    extends AsyncProxyInvocationHandler
{
    protected final static String LOG_NAME = AsyncSPInvocationHandler.class.getName();

    protected IResultListener mListener;

    public AsyncSPInvocationHandler(Map pContext, IResultListener listener)
    {
        super(pContext);
        mListener = listener;
    }

    /**
     * Handles the proxy call to the service provider.
     *
     * <br>
     * For async ones, we create AsyncService instead of SyncService.
     *
     * @param proxy the proxy on which the method was invoked
     * @param method the method invoked
     * @param args the arguments sent into the proxy
     *
     * @return the result to be returned by the proxy onto the client
     *
     * @throws Throwable
     */
    @Override
    protected Object handleProxyCall(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        Logger.finer(LOG_NAME, "handleProxyCall", "Executing the proxy call " + method.getName() + "for service provider " + getSPN());
        // Blocks until the cache SP locator reports ready, so a proxy made during startup does not
        // send a request too early.
        waitUntilCacheSPLocatorIsReady();
        // Only the method name is sent as the call name. Overloads with different parameter types
        // share it and are told apart only by the loaded arguments.
        String scn = method.getName();
        AsyncService as = new AsyncService(scn, getSPN(), mListener);

        loadArguments(method, args, as);

        // Returns a placeholder, never the remote result.
        return execute(as, method);
    }
}

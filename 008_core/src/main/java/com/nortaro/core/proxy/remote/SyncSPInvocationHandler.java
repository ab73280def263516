package com.nortaro.core.proxy.remote;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.SyncService;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Proxy handler that turns each proxied method call into one blocking SyncService request for the
 * service provider given by getSPN(), carrying the SP identity properties of the current service
 * call.
 */
class SyncSPInvocationHandler extends ProxyInvocationHandler
{

    protected static final String LOG_NAME = SyncSPInvocationHandler.class.getName();

    protected SyncSPInvocationHandler(Map pContext, IResultListener pListener)
    {
        super(pContext, pListener);
    }

    /**
     * Handles calls to SyncSPInvocationHandler proxies. The method name
     * will map onto the service class name. This is a blocking method; the
     * call will not return until its associated <code>ServiceResult</code>
     * is returned by the request engine; or until the method times out.
     */
    protected Object handleProxyCall(Object proxy, Method method, Object[] args)
        throws Throwable
    {
        Logger.finer(LOG_NAME, "handleProxyCall", "Executing the proxy call " + method.getName() +
                     "for service provider " + getSPN());

        // Waits for the cached SP locator before any service is built, so the request below is not
        // sent while the locator is still loading.
        waitUntilCacheSPLocatorIsReady();

        // The called method's name is used as the service class name, so proxy interface methods
        // must be named after service classes.
        String scn = method.getName();

        // create the sync service and execute it in its own request.
        SyncService ss = new SyncService(scn, getSPN(), getIDProps());
        loadArguments(method, args, ss);
        Request request = new Request(ss);
        request.setTimeout(getContext().getTimeoutForProxy());
        Response response = request.execute();
        // The result is looked up by the sync service's own identifier, and the cast expects a
        // ServiceResult to be stored under it.
        return ((ServiceResult) response.getResult(ss.getIdentifier())).getContents();
    }

    /**
     * Copies the SP identity properties of the current service call context into a new Properties.
     * Returns null when there is no context or it has no such map; an empty map gives an empty
     * Properties.
     */
    protected Properties getIDProps()
    {
        InvocationObject context = ServiceCallContextHolder.instance().getServiceCallContext();
        Map propsMap = (context != null) ? context.getSPIDProperties() : null;
        if ( propsMap == null )
        {
            return null;
        }

        Properties props = new Properties();
        Iterator itr = propsMap.entrySet().iterator();
        while ( itr.hasNext() )
        {
            Map.Entry entry = (Map.Entry) itr.next();
            // Hashtable.put copies keys and values as they are, even when they are not Strings.
            props.put(entry.getKey(), entry.getValue());
        }

        return props;
    }
}

package com.nortaro.core.proxy.remote;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The superclass of async reqres proxy invocation handlers. It executes the
 * Service built by the subclass and returns a default value to the caller,
 * since the actual result is delivered to the result listener.
 *
 */
abstract class AsyncProxyInvocationHandler
    extends ProxyInvocationHandler
{
    protected final static String LOG_NAME = AsyncProxyInvocationHandler.class.getName();

    public AsyncProxyInvocationHandler(Map pContext)
    {
        // The base gets a null listener. Each async subclass keeps its own listener and gives it
        // to the AsyncService it builds.
        super(pContext, null);
    }

    /**
     * Utility method that executes the service
     *
     * @return the object (if any) to be returned by the reqres call
     *
     */
    Object execute(Service svc, Method method)
        throws Exception
    {
        Logger.finer(LOG_NAME, "execute", "Executing service for service provider " + getSPN());
        Request request = new Request(svc);
        request.setTimeout(getContext().getTimeoutForProxy());
        // The remote result is never read here. It reaches the listener inside the service, so the
        // caller gets only the placeholder below.
        request.execute();

        /*
         * The result arrives through the listener, so primitive return types
         * get a zero / false placeholder value
         */
        Class cl = method.getReturnType();
        // A proxy whose handler returns null for a primitive return type throws
        // NullPointerException. So each primitive gets a zero or false value of its own wrapper
        // type.
        if (cl.isPrimitive())
        {
            if (cl == Byte.TYPE)
            {
                return new Byte( (byte) 0);
            } else if (cl == Character.TYPE)
            {
                return new Character( (char) 0);
            } else if (cl == Short.TYPE)
            {
                return new Short( (short) 0);
            } else if (cl == Integer.TYPE)
            {
                return new Integer( 0);
            } else if (cl == Long.TYPE)
            {
                return new Long( (long) 0);
            } else if (cl == Float.TYPE)
            {
                return new Float( (float) 0);
            } else if (cl == Double.TYPE)
            {
                return new Double( (double) 0);
            } else if (cl == Boolean.TYPE)
            {
                return new Boolean(false);
            } else
            {
                // Only void can reach here among the primitives, and the proxy ignores that value.
                return null;
            }
        }

        // Object return types always get null, whatever the remote call produces.
        return null;
    }

}

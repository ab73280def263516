package com.nortaro.core.proxy.rmi;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategyBase;
import com.nortaro.core.proxy.rmi.container.RMIServiceContainerSP;
import com.nortaro.core.reqres.result.IResultListener;

import java.lang.reflect.InvocationHandler;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.util.Map;

/**
 * Builds the RMI lookup URL from the proxy context and fetches the remote RMIServiceContainerSP.
 * One shared instance is used.
 */
public class RMICreateStrategy extends CreateStrategyBase
{

    protected static RMICreateStrategy sRMIInstance = null;

    /**
     * Created lazily under the class lock, so concurrent first callers all get the same instance.
     */
    public static synchronized RMICreateStrategy getRMIInstance()
    {
        if (sRMIInstance == null)
        {
            sRMIInstance = new RMICreateStrategy();
        }

        return sRMIInstance;
    }

    public Object createHandlerInstance(Map pContext)
    {
        try
        {
            // required values are rmi object name, host and port, or a reference URL.
            // The object name is the name to which the rmi proxy is bound by the
            // corresponding rmi service container on that remote host.
            String url = (String) pContext.get(RMIProxyCreator.REF_URL);

            if (url == null)
            {
                String objectName = (String) pContext.get(RMIProxyCreator.OBJECT_NAME);
                String hostName = (String) pContext.get(RMIProxyCreator.HOST_NAME);
                String portNo = (String) pContext.get(RMIProxyCreator.PORT_NO);

                url = formingURL(hostName, portNo, objectName);
            }
            else
            {
                url = url + "/servicefacade";
            }

            if (url == null)
            {
                throw new ProxyCreationException("Missing object refernce information " +
                                                 "like host, port and name");
            }

            // Installs a new RMISecurityManager as the JVM-wide security manager before the
            // lookup, unless a security manager is already installed.
            if (System.getSecurityManager() == null)
            {
                System.setSecurityManager(new RMISecurityManager());
            }
            RMIServiceContainerSP ref = (RMIServiceContainerSP) Naming.lookup(url);
            return ref;

        }
        catch (Throwable th)
        {
            // Every failure, including a failed lookup or a failed cast, reaches the caller as a
            // ProxyCreationException.
            throw ProxyCreationException.combine("Error creating RMI remote proxy", th);
        }
    }

    protected String formingURL(String host, String port, String object)
    {
        if (host == null || port == null || object == null)
        {
            return null;
        }
        return "rmi://" + host + ":" + port + "/" + object;
    }

    //
    //  This must be passed down the chain so the chain can call back to use this CreateStrategy to recreate
    //  an up-to-date proxy as necessary.
    //
    protected InvocationHandler createHandler(Object pInstance, Map pContext, IResultListener pListener,
                                              boolean pNeedsCreateStrategy)
    {
        RMIProxyInvocationHandler handler = new RMIProxyInvocationHandler(pInstance, pContext,
                                                                          pListener,
                                                                          (pNeedsCreateStrategy ? this : null));
        return handler;
    }
}

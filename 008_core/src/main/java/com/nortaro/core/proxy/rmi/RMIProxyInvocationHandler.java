/*
 * Invocation handler for RMI proxies that passes the remote reference, context, listener and
 * optional create strategy to the base handler. It then marks the four RMI location keys as used
 * only at creation.
 */
package com.nortaro.core.proxy.rmi;

import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyHandlerBase;
import com.nortaro.core.reqres.result.IResultListener;

import java.util.Map;

public class RMIProxyInvocationHandler extends ProxyHandlerBase
{

    public RMIProxyInvocationHandler(Object pProxy, Map pContext, IResultListener pListener,
                                     CreateStrategy pCreateStrategy)
    {
        super(pProxy, pContext, pListener, pCreateStrategy);
        // these keys are only used when the RMI proxy is created.
        mCreationOnlyKeys.add(RMIProxyCreator.HOST_NAME);
        mCreationOnlyKeys.add(RMIProxyCreator.PORT_NO);
        mCreationOnlyKeys.add(RMIProxyCreator.OBJECT_NAME);
        mCreationOnlyKeys.add(RMIProxyCreator.REF_URL);
    }
}

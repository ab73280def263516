/*
 * Contract for building service provider proxies from a context map, as plain synchronous proxies
 * or as asynchronous proxies that report to a result listener, and for supplying handler
 * instances.
 */
package com.nortaro.core.proxy.invoke;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.reqres.result.IResultListener;

import java.util.Map;

public interface CreateStrategy {
    Object createSyncProxy(Map pContext) throws ProxyCreationException;

    Object createAsyncProxy(Map pContext, IResultListener pListener) throws ProxyCreationException;

    void releaseSyncProxy(String pSPNAme) throws ProxyCreationException;

    Object createHandlerInstance(Map pContext) throws ProxyCreationException;
}

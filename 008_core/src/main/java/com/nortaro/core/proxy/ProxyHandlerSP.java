package com.nortaro.core.proxy;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;

/**
 * This interface provides the methods of the handler part of the proxy SP object.
 * But this should be viewed as the SP interface.
 *
 */
public interface ProxyHandlerSP 
{
    /**
     * Returns the name of the SP corresponding to the proxy.
     */
    public String getProxySPName();

    /**
     * Releases the SP proxy presently being handled.
     * 
     * @throws ProxyReleaseException
     * if there is a failure when releasing the proxy
     */
    public void releaseSPProxy();

    /**
     * Gets the status of the proxy.
     */
    public boolean isSPProxyReleased();

    /**
     * Returns the property object used to initialize the proxy.
     * @return InvocationObject The property object of the proxy
     */
    public InvocationObject getInvocationObject();
    
    /**
     * Replaces the invocation property object for the SP proxy.
     */
    public void setInvocationObject(InvocationObject pSPProperties);

    /**
     * Returns the async service call ID as the proxy understands it.
     * @return ABID The service call proxy ID
     */
    public ABID getAsyncServiceCallID();
}

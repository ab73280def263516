package com.nortaro.core.proxy;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;

/**
 * This is the interface for a pre-invoke hook for a proxy invocation.
 * The hook is invoked immediately before the server invocation.
 * It is not constrained to work with the arguments and result alone.
 * 
 */
public interface ProxyPreInvoke 
{
    /**
     * The pre-invocation operation on the SP method. If this
     * returns normally, then the SP method will be invoked.
     *
     * @throws ProxyCallException if a problem occurs before the SP
     * method is called.
     */
    public void preInvoke(Object pArgs, InvocationObject pInvoker)
    throws ProxyCallException;
}

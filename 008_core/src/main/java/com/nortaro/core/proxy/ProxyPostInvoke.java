package com.nortaro.core.proxy;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;

/**
 * 
This is the interface for a post-invoke hook for a proxy invocation.
The hook is invoked immediately after the server invocation, and 
immediately before the result is returned to the proxy client. To modify
the result, either obtain it from the SP context or return
a modified result. It may change the exception by throwing it out,
wrapping the exception, or getting it from the SP context.
Exceptions basically fall into three categories:
<ol>
<li>known exceptions that can easily be converted to result codes,</li>
<li>exceptions that are deliberately thrown by the service method as part of its
contract, or from a platform library, are not processed, and are just re-thrown,</li>
<li>exceptions that are thrown during processing that is beyond the control of
the service method, and therefore need to be converted to a proxy exception as
part of the proxy contract.</li>
</ol>
 */
public interface ProxyPostInvoke 
{
    /**
     * Interface fields are implicitly public, static and final. Every implementation and caller
     * shares this one key string, so changing its value changes it for all code that stores or
     * reads under it.
     */
    String SERVICE_CALL_EXCEPTION_KEY = "ab.proxy.service-call.exception";

    /**
     * Modifies the result of asynchronous or synchronous proxy invocation.
     * An exception should be thrown as a ProxyCallException if the post 
     * processing fails or changes the use of the result or exception (exhibiting
     * the latter to suppress information about the SP exception).
     *
     * @throws ProxyCallException if the post-invoke fails or changes the result or exception
     */
    public Object postInvoke(Object pResult, InvocationObject pInvoker, Object pContext)
    throws ProxyCallException;
}

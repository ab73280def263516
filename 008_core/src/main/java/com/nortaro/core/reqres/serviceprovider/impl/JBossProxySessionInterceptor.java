/*
 * Client-side proxy interceptor that copies the current session ID, authentication ID and
 * call-context object from their holders into the outgoing Invocation under fixed keys, then
 * passes the call on.
 */
package com.nortaro.core.reqres.serviceprovider.impl;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.usercontext.UserSessionHolder;

import org.jboss.invocation.Invocation;
import org.jboss.proxy.Interceptor;

public class JBossProxySessionInterceptor extends Interceptor
{
    public Object invoke(Invocation invocation) throws Throwable
    {
        // JBossPluginSessionInterceptor reads these same keys on the server; holder values are
        // copied as they are, null included.
        invocation.setValue(
            "ab.request-response.session.id",
            UserSessionHolder.instance().getUserSessionID());

        invocation.setValue(
            "ab.security.authentication.id",
            AuthenticationIDHolder.getAuthenticationID());

        invocation.setValue(
            InvocationObject.class.getName(),
            ServiceCallContextHolder.instance().getServiceCallContext());

        return getNext().invoke(invocation);
    }
}

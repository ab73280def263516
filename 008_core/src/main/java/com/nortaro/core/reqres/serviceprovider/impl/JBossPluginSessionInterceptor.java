/*
 * Server-side JBoss interceptor. Around each invocation it installs the session ID, authentication
 * ID and call-context object carried in the Invocation into the holders that downstream code
 * reads. Afterwards it puts back whatever those holders held before.
 */
package com.nortaro.core.reqres.serviceprovider.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.usercontext.UserSessionHolder;

import org.jboss.ejb.plugins.AbstractInterceptor;
import org.jboss.invocation.Invocation;

public class JBossPluginSessionInterceptor extends AbstractInterceptor
{  
    public Object invoke(Invocation mi) throws Exception
    {
        // The previous values start as null, so if one of the getters throws, the finally block
        // resets all three holders to null.
        ABID prevSessionID = null;
        ABID prevAuthID = null;
        InvocationObject prevInvo = null;

        try
        {
            prevSessionID = UserSessionHolder.instance().getUserSessionID();
            prevAuthID = AuthenticationIDHolder.getAuthenticationID();
            prevInvo = ServiceCallContextHolder.instance().getServiceCallContext();

            // The keys match those JBossProxySessionInterceptor writes on the calling side; the
            // values are cast without checks.
            UserSessionHolder.instance().setUserSessionID(
                (ABID) mi.getValue("ab.request-response.session.id"));

            AuthenticationIDHolder.setAuthenticationID(
                (ABID) mi.getValue("ab.security.authentication.id"));

            ServiceCallContextHolder.instance().setServiceCallContext(
                (InvocationObject) mi.getValue(InvocationObject.class.getName()));

            return getNext().invoke(mi);
        }
        finally
        {
            // Restoring in finally puts the earlier values back even when the next interceptor
            // throws, so an outer call sees its own IDs again.
            UserSessionHolder.instance().setUserSessionID(prevSessionID);
            AuthenticationIDHolder.setAuthenticationID(prevAuthID);
            ServiceCallContextHolder.instance().setServiceCallContext(prevInvo);
        }
    }
}

/*
 * Checks that SecurityInitializer.postInvoke throws ProxyCallException and closes the connection
 * when given a getConnection call whose resulting connection fails. A user session is opened first
 * and closed in finally, so no session is left behind for other tests.
 */
package com.nortaro.core.security.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;
import com.nortaro.core.security.User;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;

import org.junit.Test;

/**
 * The connection post-invoker with a logged-in user, on a connection where the security setup
 * statement fails.
 */
public class SecurityInitializerTest
{
    @Test
    public void failedSetupIsReportedAndTheConnectionClosed() throws Exception
    {
        UserSessionHolder.instance().openSession(Collections.singletonMap(User.class, new UserImpl()));
        // An array so the lambda can set the flag. The proxy connection records close and throws
        // SQLException for any other method.
        final boolean[] closed = {false};
        Connection cn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Connection.class}, (proxy, method, args) -> {
                if (method.getName().equals("close"))
                {
                    closed[0] = true;
                    return null;
                }
                throw new SQLException("table or view does not exist");
            });

        try
        {
            // Reaching fail means postInvoke returned normally instead of throwing on the failing
            // connection.
            new SecurityInitializer().postInvoke(null,
                new InvocationObjectDefault(null, "getConnection", null, null), cn);
            fail("the connection was returned as if security had been set up");
        }
        catch (ProxyCallException e)
        {
            assertTrue(closed[0]);
        }
        finally
        {
            UserSessionHolder.instance().closeSession();
        }
    }
}

package com.nortaro.core.security;

import com.nortaro.core.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: a ProxyFactory that hands out the service objects registered here by name, and
 * a recorder for services whose calls a test only needs to see.
 */
public class TestServices extends ProxyFactory
{
    private static final Map SERVICES = new HashMap();

    private TestServices()
    {
    }

    public static void register(String name, Object service)
    {
        if (!(ProxyFactory.instance() instanceof TestServices))
        {
            ProxyFactory.setInstance(new TestServices());
        }
        SERVICES.put(name, service);
    }

    /**
     * Registers a proxy of the interface that records each call as {method name, arguments} and
     * returns null.
     */
    public static List record(String name, Class type)
    {
        final List calls = new ArrayList();
        register(name, Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
            (proxy, method, args) -> { calls.add(new Object[] { method.getName(), args }); return null; }));
        return calls;
    }

    public synchronized Object getSyncSPProxy(String pSPName, Map pSPProps)
    {
        Object service = SERVICES.get(pSPName);
        if (service == null)
        {
            throw new IllegalStateException("No test service " + pSPName);
        }
        return service;
    }
}

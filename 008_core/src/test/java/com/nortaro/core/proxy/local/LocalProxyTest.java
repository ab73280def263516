/*
 * Points the proxy factory at a client configuration written to a temporary file, then gets
 * Counter proxies by provider name and checks what their calls reach. configure() sets the config
 * URL property and calls initialize() before the tests run. restore() clears the property and
 * initializes again after them. The three providers in CONFIG all name CounterImpl and differ only
 * in mode, so the tests tell instances apart by the counts increment() returns.
 */
package com.nortaro.core.proxy.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyCreatorFactory;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.proxy.invoke.ServiceContainerSPBase;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalProxyTest {

    /**
     * "Counter" sets no mode, "FreshCounter" uses new-instance, and "SharedCounter" uses singleton
     * with the instance-method parameter shared, which names CounterImpl's static accessor; the
     * DTD travels inline with the document.
     */
    private static final String CONFIG = "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE client-config [\n"
            + " <!ELEMENT client-config (service-provider*)>\n"
            + " <!ELEMENT service-provider (interface*, implementation*)>\n"
            + " <!ATTLIST service-provider name CDATA #REQUIRED interface CDATA #IMPLIED default CDATA #IMPLIED>\n"
            + " <!ELEMENT interface (#PCDATA)>\n"
            + " <!ELEMENT implementation (service-param*)>\n"
            + " <!ATTLIST implementation type CDATA #REQUIRED mode CDATA #IMPLIED>\n"
            + " <!ELEMENT service-param (#PCDATA)>\n"
            + " <!ATTLIST service-param name CDATA #REQUIRED>\n"
            + "]>\n"
            + "<client-config>\n"
            + " <service-provider name=\"Counter\" interface=\"com.nortaro.core.proxy.local.Counter\" default=\"Local\">\n"
            + "  <implementation type=\"Local\">\n"
            + "   <service-param name=\"class\">com.nortaro.core.proxy.local.CounterImpl</service-param>\n"
            + "  </implementation>\n"
            + " </service-provider>\n"
            + " <service-provider name=\"FreshCounter\" interface=\"com.nortaro.core.proxy.local.Counter\" default=\"Local\">\n"
            + "  <implementation type=\"Local\" mode=\"new-instance\">\n"
            + "   <service-param name=\"class\">com.nortaro.core.proxy.local.CounterImpl</service-param>\n"
            + "  </implementation>\n"
            + " </service-provider>\n"
            + " <service-provider name=\"SharedCounter\" interface=\"com.nortaro.core.proxy.local.Counter\" default=\"Local\">\n"
            + "  <implementation type=\"Local\" mode=\"singleton\">\n"
            + "   <service-param name=\"class\">com.nortaro.core.proxy.local.CounterImpl</service-param>\n"
            + "   <service-param name=\"instance-method\">shared</service-param>\n"
            + "  </implementation>\n"
            + " </service-provider>\n"
            + "</client-config>\n";

    @BeforeClass
    public static void configure() throws Exception {
        File config = File.createTempFile("clientconfig", ".xml");
        config.deleteOnExit();
        Files.write(config.toPath(), CONFIG.getBytes());
        System.setProperty(ProxyCreatorFactory.CONFIG_URL_PROPERTY, config.toURI().toString());
        ProxyCreatorFactory.initialize();
    }

    @AfterClass
    public static void restore() {
        // The property goes first, so the second initialize() runs without this class's config
        // URL.
        System.clearProperty(ProxyCreatorFactory.CONFIG_URL_PROPERTY);
        ProxyCreatorFactory.initialize();
    }

    @Test
    public void proxyCallsTheConfiguredImplementationClass() throws Exception {
        Counter counter = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");

        // One proxy keeps one instance: the count goes 1 then 2, and 1 + 2 + 3 gives 6. The
        // ArrayList wrapper hands over a list that clear() accepts, since the fixed-size list from
        // Arrays.asList throws UnsupportedOperationException on clear().
        assertEquals(1, counter.increment());
        assertEquals(2, counter.increment());
        assertEquals(6, counter.addAll(new ArrayList(Arrays.asList(1, 2, 3))));
    }

    @Test
    public void argumentsReachTheImplementationAsCopies() throws Exception {
        Counter counter = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");
        List values = new ArrayList(Arrays.asList(4, 5));

        // The sum is 4 + 5 = 9, and the caller's list still holds 4 and 5 although addAll cleared
        // the list it got, which holds only if the proxy passed a copy.
        assertEquals(9, counter.addAll(values));
        assertEquals(Arrays.asList(4, 5), values);
    }

    @Test
    public void modeDecidesWhichInstanceServesACall() throws Exception {
        // session (the default): one instance per proxy
        Counter a = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");
        Counter b = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");
        // Each getSyncSPProxy call gives a new proxy; a's increment leaves b's count at 0, so b
        // returns 1.
        assertNotSame(a, b);
        a.increment();
        assertEquals(1, b.increment());

        // new-instance: a fresh instance for every call
        Counter fresh = (Counter) ProxyFactory.instance().getSyncSPProxy("FreshCounter");
        // Both calls return 1 because each reaches a new CounterImpl whose count starts at 0.
        assertEquals(1, fresh.increment());
        assertEquals(1, fresh.increment());

        // singleton with an instance method: every proxy calls the shared instance
        Counter s1 = (Counter) ProxyFactory.instance().getSyncSPProxy("SharedCounter");
        Counter s2 = (Counter) ProxyFactory.instance().getSyncSPProxy("SharedCounter");
        // The shared instance is static and outlives single tests, so its count is read first:
        // with before at 3, s1 must return 4 and s2 then 5.
        int before = CounterImpl.shared().increment();
        assertEquals(before + 1, s1.increment());
        assertEquals(before + 2, s2.increment());
    }

    @Test
    public void implementationExceptionReachesTheCallerUnwrapped() {
        Counter counter = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");
        try {
            counter.fail("no stock");
            // fail() throws AssertionError, an Error, so the catch for Exception below does not
            // swallow it.
            fail("the implementation's exception must reach the caller");
        } catch (Exception e) {
            // Comparing classes rather than using instanceof rejects any subclass or wrapper of
            // the thrown exception.
            assertEquals(Exception.class, e.getClass());
            assertEquals("no stock", e.getMessage());
        }
    }

    @Test
    public void callersAuthenticationIDIsNotLeftOnTheThread() throws Throwable {
        Counter counter = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");
        // Calls increment through the service container instead of the proxy, with an
        // authentication ID in the invocation's internal values; after the call returns 1, no ID
        // may remain on the calling thread.
        InvocationObjectDefault invo = new InvocationObjectDefault("Counter", "increment", new Object[0], new HashMap());
        invo.putInternal("ab.security.authentication.id", ABID.getOneUniqueID());

        assertEquals(1, ServiceContainerSPBase.invokeServiceCall(counter, invo));
        assertNull(AuthenticationIDHolder.getAuthenticationID());
    }

    @Test
    public void proxyEqualsItself() throws Exception {
        Counter counter = (Counter) ProxyFactory.instance().getSyncSPProxy("Counter");

        assertTrue(counter.equals(counter));
        assertTrue(new ArrayList(Arrays.asList(counter)).contains(counter));
    }
}

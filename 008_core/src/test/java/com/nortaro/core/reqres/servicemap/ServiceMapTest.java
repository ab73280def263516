/*
 * Loads the Orders service map, an XML document with its DTD inline, into a fresh ServiceMap
 * before each test and checks what the map answers. Calls route to a provider class and method.
 * Queue names come from the provider and the call's group. Executor settings come from the
 * provider unless a call overrides them. Unknown calls or providers, and maps that break the DTD,
 * raise ConfigurationException.
 */
package com.nortaro.core.reqres.servicemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ServiceMapTest {

    /**
     * Inside service-provider-elements, validator, translator and executor-strategy are required
     * in that order, the strategy configuration is optional, and name-value-pairs is a run of
     * name, value, string triples.
     */
    private static final String DTD = "<!DOCTYPE service-provider [\n"
            + " <!ELEMENT service-provider (service-provider-elements, service-call-group+)>\n"
            + " <!ATTLIST service-provider spn CDATA #REQUIRED>\n"
            + " <!ELEMENT service-provider-elements (validator, translator, executor-strategy,"
            + " executor-strategy-configuration?)>\n"
            + " <!ELEMENT service-call-group (service-call+)>\n"
            + " <!ATTLIST service-call-group scgn CDATA #REQUIRED>\n"
            + " <!ELEMENT service-call (method-name, service-provider-class, override-executor-strategy?)>\n"
            + " <!ATTLIST service-call scn CDATA #REQUIRED>\n"
            + " <!ELEMENT method-name (#PCDATA)> <!ELEMENT service-provider-class (#PCDATA)>\n"
            + " <!ELEMENT validator (#PCDATA)> <!ELEMENT translator (#PCDATA)>\n"
            + " <!ELEMENT executor-strategy (#PCDATA)> <!ELEMENT override-executor-strategy (#PCDATA)>\n"
            + " <!ELEMENT executor-strategy-configuration (name-value-pairs)>\n"
            + " <!ELEMENT name-value-pairs (name, value, string)*>\n"
            + " <!ELEMENT name (#PCDATA)> <!ELEMENT value (#PCDATA)> <!ELEMENT string EMPTY>\n"
            + "]>\n";

    /**
     * Two groups: query holds find, whose text carries spaces around its values, and bulk holds
     * importAll, which overrides the executor strategy with e.Singleton.
     */
    private static final String ORDERS = "<?xml version=\"1.0\"?>\n" + DTD
            + "<service-provider spn=\"Orders\">\n"
            + " <service-provider-elements>\n"
            + "  <validator>v.V</validator> <translator>t.T</translator>\n"
            + "  <executor-strategy>e.NewInstance</executor-strategy>\n"
            + "  <executor-strategy-configuration><name-value-pairs>"
            + "<name>pool</name><value>4</value><string/></name-value-pairs></executor-strategy-configuration>\n"
            + " </service-provider-elements>\n"
            + " <service-call-group scgn=\"query\">\n"
            + "  <service-call scn=\"find\"><method-name> findOrder </method-name>"
            + "<service-provider-class> shop.OrderFinder </service-provider-class></service-call>\n"
            + " </service-call-group>\n"
            + " <service-call-group scgn=\"bulk\">\n"
            + "  <service-call scn=\"importAll\"><method-name>importOrders</method-name>"
            + "<service-provider-class>shop.OrderImporter</service-provider-class>"
            + "<override-executor-strategy>e.Singleton</override-executor-strategy></service-call>\n"
            + " </service-call-group>\n"
            + "</service-provider>\n";

    private ServiceMap map;

    @Before
    public void load() throws Exception {
        // A new map for each test, so no test sees another's updates.
        map = new ServiceMap();
        map.update("Orders", ORDERS.getBytes());
    }

    @Test
    public void routesEachCallToItsProviderMethodAndQueues() throws Exception {
        assertTrue(map.isLoaded("Orders"));
        assertEquals("shop.OrderFinder", map.getMappedSPNameFor("Orders", "find"));
        // The XML has " findOrder " and " shop.OrderFinder ", so the map must trim the text it
        // reads.
        assertEquals("findOrder", map.getMappedNameFor("Orders", "find"));
        assertEquals("shop.OrderImporter", map.getMappedSPNameFor("Orders", "importAll"));
        assertEquals("importOrders", map.getMappedNameFor("Orders", "importAll"));

        // Queue names join provider, a dash, the call's group and a suffix: find sits in query and
        // gives Orders-queryTSQ, and importAll sits in bulk and gives Orders-bulkFSQ; by-group and
        // by-call names agree.
        assertEquals("Orders-queryTSQ", map.getQueueToServerNameByCall("Orders", "find"));
        assertEquals("Orders-bulkFSQ", map.getQueueFromServerNameByCall("Orders", "importAll"));
        assertEquals(ServiceMap.getQueueToServerNameByGroup("Orders", "bulk"),
                map.getQueueToServerNameByCall("Orders", "importAll"));
    }

    @Test
    public void callOverrideWinsOverProviderSetting() throws Exception {
        // find has no override and gets the provider's e.NewInstance; importAll's override wins,
        // yet its validator still comes from the provider.
        assertEquals("e.NewInstance", map.getExecutorStrategyFor("Orders", "find"));
        assertEquals("e.Singleton", map.getExecutorStrategyFor("Orders", "importAll"));
        assertEquals("v.V", map.getValidatorClassNameFor("Orders", "importAll"));

        NameValuePairs config = map.getExecutorStrategyConfigurationFor("Orders", "find");
        // The pool pair reads back as "4"; no validator configuration is declared, so that lookup
        // yields null.
        assertEquals("4", config.get("pool"));
        assertNull(map.getValidatorConfigurationFor("Orders", "find"));
    }

    @Test
    public void unknownCallsAndProvidersAreConfigurationErrors() throws Exception {
        assertFalse(map.hasServiceCall("Orders", "cancel"));
        // An unmapped call raises ConfigurationException rather than returning null, while
        // hasServiceCall answers false for it without throwing.
        try {
            map.getMappedSPNameFor("Orders", "cancel");
            fail("an unmapped call must not route");
        } catch (ConfigurationException expected) {
        }
        // An unknown provider fails the same way, and isLoaded stays false for it.
        try {
            map.getQueueToServerNameByCall("Billing", "pay");
            fail("an unknown provider must not route");
        } catch (ConfigurationException expected) {
        }
        assertFalse(map.isLoaded("Billing"));
    }

    @Test
    public void invalidMapIsRefusedAndTheLoadedOneKept() throws Exception {
        try {
            // Dropping the required validator breaks the DTD, so update throws, and the map loaded
            // in load() keeps routing find.
            map.update("Orders", ORDERS.replace("<validator>v.V</validator> ", "").getBytes());
            fail("a map that breaks its DTD must be refused");
        } catch (ConfigurationException expected) {
        }
        assertEquals("shop.OrderFinder", map.getMappedSPNameFor("Orders", "find"));
    }

    @Test
    public void textMapIsReadInItsDeclaredEncoding() throws Exception {
        Map maps = new HashMap();
        // The map goes in through the Map overload as a String whose declaration names ISO-8859-1,
        // with " findOrder " and its spaces replaced by an accented name; the é must come back
        // unchanged.
        maps.put("Orders", ORDERS.replace("<?xml version=\"1.0\"?>",
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>").replace(" findOrder ", "trouv\u00e9Ordre"));
        map.update(maps);
        assertEquals("trouv\u00e9Ordre", map.getMappedNameFor("Orders", "find"));
    }
}

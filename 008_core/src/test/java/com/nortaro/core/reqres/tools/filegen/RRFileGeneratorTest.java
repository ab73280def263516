/*
 * Runs RRFileGenerator.main for a sample provider class, which writes a Java interface and an XML
 * service map named after the -spn value into the -dir folder. Each test compiles the interface
 * with the JDK's compiler, loads it from that folder and checks its methods against the provider
 * class. The first test also validates the map and loads it into a ServiceMap.
 */
package com.nortaro.core.reqres.tools.filegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.reqres.servicemap.ServiceMap;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RRFileGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesInterfaceAndServiceMapForTheProviderClass() throws Exception {
        File dir = tmp.getRoot();
        RRFileGenerator.main(new String[] { "-spn", "Calc", "-dir", dir.getPath(), "-pkg", "gen",
                "-exc", "o", SampleCalculator.class.getName() });

        // The interface compiles and declares the provider's public methods, Object's excluded.
        File src = new File(dir, "Calc.java");
        // run() returns 0 on success, and null streams fall back to System.in, out and err;
        // getSystemJavaCompiler() returns null when no JDK compiler is present.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), src.getPath()));
        // With -d and package gen the class lands in gen/Calc.class under the folder, which this
        // loader searches.
        Class calc = new URLClassLoader(new URL[] { dir.toURI().toURL() }).loadClass("gen.Calc");
        assertTrue(calc.isInterface());
        TreeSet names = new TreeSet();
        for (Method m : calc.getMethods()) {
            // Keys read like add[int, int]; getMethod throws NoSuchMethodException, failing the
            // test, when the provider lacks a method with that signature.
            names.add(m.getName() + Arrays.toString(m.getParameterTypes()));
            SampleCalculator.class.getMethod(m.getName(), m.getParameterTypes());
        }
        assertEquals(new TreeSet(Arrays.asList("add[int, int]", "greet[class java.lang.String]",
                "greet[class java.lang.String, int]")), names);

        // The map is valid and routes each call (overloads share one) to the provider class.
        File xml = new File(dir, "Calc.xml");
        assertTrue(XMLValidator.validate(xml.getPath(), false));
        ServiceMap map = new ServiceMap();
        map.update("Calc", Files.readAllBytes(xml.toPath()));
        // One interface, gen.Calc, one group, Default, and one call per method name, so both greet
        // overloads route through the single call greet; the strategy is the NewInstance one.
        assertArrayEquals(new String[] { "gen.Calc" }, map.getProxyInterfaceNamesFor("Calc"));
        assertArrayEquals(new String[] { "Default" }, map.getServiceCallGroupNames("Calc"));
        for (String scn : new String[] { "add", "greet" }) {
            assertEquals(SampleCalculator.class.getName(), map.getMappedSPNameFor("Calc", scn));
            assertEquals(scn, map.getMappedNameFor("Calc", scn));
        }
        assertEquals("com.nortaro.core.reqres.executor.NewInstanceExecutorStrategy",
                map.getExecutorStrategyFor("Calc", "add"));
    }

    @Test
    public void writesSourceNamesAndModifiersForNestedTypesVarargsAndFinalInNames() throws Exception {
        File dir = tmp.getRoot();
        RRFileGenerator.main(new String[] { "-spn", "Orders", "-dir", dir.getPath(), "-pkg", "gen",
                "-exc", "o", SampleOrders.class.getName() });

        // The interface compiles and keeps every method name as the provider declares it.
        File src = new File(dir, "Orders.java");
        // A zero result shows the generated source compiles with SampleOrders' nested exception
        // type, Map.Entry parameter and varargs; names beginning with modifiers, finalizeOrder and
        // synchronizedCopy, must stay whole.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), src.getPath()));
        Class orders = new URLClassLoader(new URL[] { dir.toURI().toURL() }).loadClass("gen.Orders");
        TreeSet names = new TreeSet();
        for (Method m : orders.getMethods()) {
            names.add(m.getName());
            SampleOrders.class.getMethod(m.getName(), m.getParameterTypes());
        }
        assertEquals(new TreeSet(Arrays.asList("finalizeOrder", "first", "sum", "synchronizedCopy")),
                names);
    }
}

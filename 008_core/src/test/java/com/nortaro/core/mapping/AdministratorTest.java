/*
 * Runs the RRAdmin tool end to end. host() starts one host process for the whole class on a free
 * port; each test then launches the tool in its own JVM against it and checks the printed output;
 * stop() kills the host. host() has to run first, because start reads the working directory and
 * JVM options it sets.
 */
package com.nortaro.core.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RRAdmin (Administrator) as its users start it, in the three-tier configuration of
 * 008_core/rradmin (on a free port): JMS requests to the mapping service provider, hosted with the
 * service locator by the application server stand-in and its ActiveMQ broker.
 */
public class AdministratorTest
{
    /**
     * Set by host() and read by start, the tests and stop.
     */
    private static File sDir;
    private static String sOptions;
    private static Process sHost;

    private static Process start(String mainClass, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>();
        // The same Java binary and class path as the test JVM, plus the JVM options split on
        // whitespace.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.addAll(Arrays.asList(sOptions.trim().split("\\s+")));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        // The temporary directory is the working directory, so a child finds its reqres.properties
        // there; stderr is merged so one stream carries all output.
        return new ProcessBuilder(cmd).directory(sDir).redirectErrorStream(true).start();
    }

    @BeforeClass
    public static void host() throws Exception
    {
        int port;
        // Binding to port 0 gets a free port; the socket is closed so the broker can bind it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        sDir = Files.createTempDirectory("rradmin").toFile();
        String props = new String(Files.readAllBytes(Paths.get("rradmin/reqres.properties")), "UTF-8");
        // Both copies point at the free port: ":61616" becomes, for example, ":53211".
        Files.write(new File(sDir, "reqres.properties").toPath(), props.replace(":61616", ":" + port).getBytes("UTF-8"));
        sOptions = new String(Files.readAllBytes(Paths.get("rradmin/jvm.options")), "UTF-8").replace(":61616", ":" + port);

        sHost = start("org.jboss.Main", "tcp://localhost:" + port, "com.nortaro.core.reqres.mbean.SPLocatorService",
            "com.nortaro.core.reqres.mbean.MappingService");
        BufferedReader out = new BufferedReader(new InputStreamReader(sHost.getInputStream()));
        StringBuilder log = new StringBuilder();
        // Lines are read until the log holds the MappingService start message; if the stream ends
        // first, the host has died and its output is reported.
        for (String line; !log.toString().contains("Started com.nortaro.core.reqres.mbean.MappingService");)
        {
            line = out.readLine();
            if (line == null)
                throw new AssertionError("the host ended:\n" + log);
            log.append(line).append('\n');
        }
        // keep the host's output drained
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } });
        // A daemon, so this reader does not keep the test JVM alive; its errors are ignored, since
        // the stream ends once the host is destroyed.
        drain.setDaemon(true);
        drain.start();
    }

    @AfterClass
    public static void stop()
    {
        // sHost is null if host() failed before the process started.
        if (sHost != null)
            sHost.destroyForcibly();
    }

    private static String rradmin(String... args) throws Exception
    {
        Process p = start(Administrator.class.getName(), args);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All output is read until the tool closes its stream, before waiting, so a full pipe
        // cannot block the child.
        try (InputStream in = p.getInputStream())
        {
            in.transferTo(out);
        }
        // Fails if the tool runs longer than two minutes or exits with a nonzero code.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        return out.toString();
    }

    /** The mapping service provider's own map, under another name. */
    private static File map(String name, String xml) throws Exception
    {
        File f = new File(sDir, name + ".xml");
        // Only the spn attribute changes, so spn="MappingSP" becomes spn="Counter".
        Files.write(f.toPath(), xml.replace("spn=\"MappingSP\"", "spn=\"" + name + "\"").getBytes("UTF-8"));
        return f;
    }

    private static String mappingSP() throws Exception
    {
        // The path is relative to the module directory, the test JVM's working directory.
        return new String(Files.readAllBytes(Paths.get("src/main/resources/MappingSP.xml")), "UTF-8");
    }

    @Test
    public void storedServiceProviderMappingIsListedShownAndRemoved() throws Exception
    {
        File counter = map("Counter", mappingSP());

        String out = rradmin("-store", "service-provider", counter.getPath());
        // Each assertion message is the tool's output, so a failure shows what it printed.
        assertTrue(out, out.contains("\" stored"));
        out = rradmin("-names", "service-provider");
        // The built-in MappingSP entry is expected next to the newly stored one.
        assertTrue(out, out.contains("MappingSP") && out.contains("Counter"));
        out = rradmin("-dump", "service-provider", "Counter");
        assertTrue(out, out.contains("<service-provider spn=\"Counter\">"));
        out = rradmin("-remove", "service-provider", "Counter");
        assertTrue(out, out.contains("successfully removed"));
        out = rradmin("-names", "service-provider");
        assertFalse(out, out.contains("Counter"));
    }

    @Test
    public void mappingWithoutServiceCallsFailsValidation() throws Exception
    {
        String xml = mappingSP();
        // Cuts from the first service-call to just before the group's closing tag, leaving a
        // service-call-group with no service-call.
        File broken = map("Broken", xml.substring(0, xml.indexOf("    <service-call ")) + xml.substring(xml.indexOf("  </service-call-group>")));

        String out = rradmin("-validate", broken.getPath());

        // The DTD requires one or more service-call elements, and the tool is expected to print
        // that rule.
        assertTrue(out, out.contains("MappingException: XML not valid") && out.contains("it must match \"(service-call)+\""));
    }
}

package com.nortaro.core.security;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.fac.impl.ActionGroupImpl;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.fac.impl.ModulePrivImpl;
import com.nortaro.core.security.util.DocumentManagerForFAB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the tests' PostgreSQL database (abcore_test, made by 007_core/db/setup.sh) with the
 * core schema loaded afresh, the system properties of the two-tier configuration, and the core
 * programs started in their own JVM as their users start them.
 */
public class CoreDatabase
{
    private static final String URL = "jdbc:postgresql://localhost:5432/abcore_test";

    /** Holds, for this JVM's life, the lock that keeps other test JVMs (other builds too) off the database. */
    private static Connection s_lock;

    public static String[][] properties()
    {
        return new String[][] {
            { "com.nortaro.core.security.db.ConnectionHandler", "com.nortaro.core.security.db.PropertiesConnectionHandler" },
            { "java.security.auth.login.config", CoreDatabase.class.getClassLoader().getResource("ab-jaas.config").toString() },
            { "ab.home", new File("../007_core/home").getAbsolutePath() } };
    }

    /** Loads the schema afresh and sets the two-tier properties in this JVM. */
    public static void reset() throws Exception
    {
        String schema = new String(Files.readAllBytes(Paths.get("../007_core/db/schema.sql")), "UTF-8");
        if (s_lock == null)
        {
            s_lock = connect();
            try (Statement stmt = s_lock.createStatement())
            {
                stmt.execute("SELECT pg_advisory_lock(7007)");
            }
        }
        try (Connection con = connect(); Statement stmt = con.createStatement())
        {
            stmt.execute(schema);
        }
        String[][] props = properties();
        for (int i = 0; i < props.length; i++)
        {
            System.setProperty(props[i][0], props[i][1]);
        }
        // other tests of this JVM may have put their own factory in place
        ProxyFactory.setInstance(new ProxyFactory() { });
    }

    public static Connection connect()
    {
        try
        {
            return DriverManager.getConnection(URL, "abcore", "abcore");
        }
        catch (SQLException e)
        {
            throw new AssertionError("PostgreSQL with the role abcore and the database abcore_test is needed: run 007_core/db/setup.sh ("
                + e.getMessage() + ")");
        }
    }

    /** The rows of a query, each value as text. */
    public static List<List<String>> rows(String sql, Object... params) throws SQLException
    {
        List<List<String>> rows = new ArrayList<List<String>>();
        try (Connection con = connect(); PreparedStatement stmt = con.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                stmt.setObject(i + 1, params[i]);
            }
            ResultSet res = stmt.executeQuery();
            while (res.next())
            {
                List<String> row = new ArrayList<String>();
                for (int i = 1; i <= res.getMetaData().getColumnCount(); i++)
                {
                    row.add(res.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The security audit setup (21CFR-11 groups, UserMap), then the application Plate Editor (module Plates, function
     * Sign) and its action group Plate signing, installed from a functional access builder file as AppInstaller and
     * ActionGroupInstaller (logged in as the text interactor's administrator) install it, in the default audit group.
     */
    public static void installPlateEditor() throws Exception
    {
        run("com.nortaro.core.security.audit.UserMap");
        AppPrivImpl app = new AppPrivImpl("Plate Editor", "Edits plates");
        ModulePrivImpl module = new ModulePrivImpl("Plates", "Plate documents");
        module.addFunctionPriv(new FuncPrivImpl("Sign", "Sign a plate"));
        app.addModulePriv(module);
        ActionGroupImpl signing = new ActionGroupImpl("Plate signing", "Signing plates");
        signing.addAction("Plate Editor:Plates:Sign");
        File fabFile = File.createTempFile("fab", ".xml");
        fabFile.deleteOnExit();
        new DocumentManagerForFAB().saveThisDocumentToXmlFile(new ArrayList(Arrays.asList(new Object[] { app, signing })), fabFile);
        run("com.nortaro.core.security.fac.impl.AppInstaller", fabFile.getPath());
        String[] admin = { "com.nortaro.core.security.Interactor=" + TextInteractor.class.getName() };
        run(admin, "com.nortaro.core.audit.impl.ActionGroupInstaller", fabFile.getPath());
    }

    /** Runs a program's main in a JVM of its own with the two-tier properties; returns its output. */
    public static String run(String mainClass, String... args) throws Exception
    {
        return run(new String[0], mainClass, args);
    }

    /** As run(mainClass, args), with more -D options (name=value). */
    public static String run(String[] options, String mainClass, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        String[][] props = properties();
        for (int i = 0; i < props.length; i++)
        {
            cmd.add("-D" + props[i][0] + "=" + props[i][1]);
        }
        for (int i = 0; i < options.length; i++)
        {
            cmd.add("-D" + options[i]);
        }
        cmd.add(mainClass);
        for (int i = 0; i < args.length; i++)
        {
            cmd.add(args[i]);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream())
        {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;)
            {
                out.write(buf, 0, n);
            }
        }
        if (!p.waitFor(120, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
        }
        String output = out.toString();
        assertEquals(mainClass + " failed:\n" + output, 0, p.exitValue());
        return output;
    }
}

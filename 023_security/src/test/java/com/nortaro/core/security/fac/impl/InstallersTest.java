package com.nortaro.core.security.fac.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.security.CoreDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The installers as their users start them, from made XML, into the database.
 */
public class InstallersTest
{
    @BeforeClass
    public static void database() throws Exception
    {
        CoreDatabase.reset();
    }

    private static File file(String name, String text) throws Exception
    {
        File f = File.createTempFile(name, ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void securityAppsBootStrapAddsTheApplicationsOfItsFile() throws Exception
    {
        File xml = file("bootstrap", "<?xml version='1.0'?>\n"
            + "<!DOCTYPE SecurityBootstrap [\n"
            + " <!ELEMENT SecurityBootstrap (Application*)>\n"
            + " <!ELEMENT Application (name, desc)>\n"
            + " <!ELEMENT name (#PCDATA)>\n"
            + " <!ELEMENT desc (#PCDATA)>\n"
            + "]>\n"
            + "<SecurityBootstrap>\n"
            + " <Application><name> Security Administration </name><desc>Users and job types</desc></Application>\n"
            + " <Application><name>Audit Trail</name><desc>Audit history</desc></Application>\n"
            + "</SecurityBootstrap>\n");

        String out = CoreDatabase.run("com.nortaro.core.security.install.SecurityAppsBootStrap", xml.getPath());

        assertTrue(out, out.contains("Application <Audit Trail> added."));
        assertEquals(Arrays.asList(Arrays.asList("Audit Trail", "Audit history"),
                                   Arrays.asList("Security Administration", "Users and job types")),
            CoreDatabase.rows("SELECT app_name, description FROM iasec_application ORDER BY app_name"));
    }
}
